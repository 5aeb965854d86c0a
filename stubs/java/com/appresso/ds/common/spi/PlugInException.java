// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): failure reported by the host around a plug-in.
package com.appresso.ds.common.spi;

public class PlugInException extends Exception {

    public PlugInException() {
    }

    public PlugInException(String message, Throwable cause) {
        super(message, cause);
    }
}
