// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): FileManager on local files (relative paths from the working directory).
package com.appresso.ds.host;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.appresso.ds.common.kernel.modules.FileManager;
import com.appresso.ds.common.kernel.modules.ManagedFile;

public class LocalFileManager implements FileManager {

    public boolean exists(String path) {
        return new File(path).exists();
    }

    public boolean isDirectory(String path) {
        return new File(path).isDirectory();
    }

    public boolean canRead(String path) {
        return new File(path).canRead();
    }

    public InputStream getInputStream(String path) throws IOException {
        return new FileInputStream(path);
    }

    public OutputStream getOutputStream(String path) throws IOException {
        return new FileOutputStream(path);
    }

    /** Refuses a directory or a file that exists and cannot be written. */
    public void checkGetOutputStream(String path, Object context) throws IOException {
        File file = new File(path);
        if (file.isDirectory() || (file.exists() && !file.canWrite())) {
            throw new IOException("cannot write " + path);
        }
    }

    public ManagedFile getFileFor(String path) {
        final File file = new File(path);
        return new ManagedFile() {
            public String getName() {
                return file.getName();
            }

            public long getSize() {
                return file.length();
            }
        };
    }

    public void close() {
    }
}
