// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): the host's file access.
package com.appresso.ds.common.kernel.modules;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.sql.SQLException;

public interface FileManager {

    boolean exists(String path) throws IOException, GeneralSecurityException, SQLException;

    boolean isDirectory(String path) throws IOException, GeneralSecurityException, SQLException;

    boolean canRead(String path) throws IOException, GeneralSecurityException, SQLException;

    InputStream getInputStream(String path) throws IOException, GeneralSecurityException, SQLException;

    OutputStream getOutputStream(String path) throws IOException, GeneralSecurityException, SQLException;

    void checkGetOutputStream(String path, Object context) throws IOException, GeneralSecurityException, SQLException;

    ManagedFile getFileFor(String path) throws IOException, GeneralSecurityException, SQLException;

    void close() throws IOException, GeneralSecurityException, SQLException;
}
