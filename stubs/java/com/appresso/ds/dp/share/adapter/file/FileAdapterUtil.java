// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): connection to a local file.
package com.appresso.ds.dp.share.adapter.file;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.TransactionResource;

public class FileAdapterUtil {

    public static FileConnection getConnection(String path, OperationContext context, OperationConfiguration configuration) throws Exception {
        return new LocalFileConnection(new File(path));
    }

    private static class LocalFileConnection implements FileConnection {

        private final File file;
        private final List<Closeable> opened = new ArrayList<Closeable>();

        LocalFileConnection(File file) {
            this.file = file;
        }

        public InputStream getInputStream() throws Exception {
            InputStream in = new FileInputStream(file);
            opened.add(in);
            return in;
        }

        public OutputStream getOutputStream(boolean append) throws Exception {
            OutputStream out = new FileOutputStream(file, append);
            opened.add(out);
            return out;
        }

        public TransactionResource getTransactionResource() throws Exception {
            return new TransactionResource() {
            };
        }

        /** Closes the streams it handed out. */
        public void close() throws Exception {
            for (Closeable c : opened) {
                c.close();
            }
            opened.clear();
        }
    }
}
