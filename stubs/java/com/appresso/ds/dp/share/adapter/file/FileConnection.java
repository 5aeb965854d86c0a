// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): connection to a file.
package com.appresso.ds.dp.share.adapter.file;

import java.io.InputStream;
import java.io.OutputStream;

import com.appresso.ds.dp.spi.TransactionResource;

public interface FileConnection {

    InputStream getInputStream() throws Exception;

    OutputStream getOutputStream(boolean append) throws Exception;

    TransactionResource getTransactionResource() throws Exception;

    void close() throws Exception;
}
