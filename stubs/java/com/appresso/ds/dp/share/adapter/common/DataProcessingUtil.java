// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): cancellation check.
package com.appresso.ds.dp.share.adapter.common;

public class DataProcessingUtil {

    public static void checkInterrupted() throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
    }
}
