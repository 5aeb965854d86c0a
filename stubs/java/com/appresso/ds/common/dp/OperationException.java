// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): failure of an operation with its result map.
package com.appresso.ds.common.dp;

import java.util.Map;

public class OperationException extends Exception {

    private final Map result;

    public OperationException(Throwable cause, Map result) {
        super(cause);
        this.result = result;
    }

    public Map getResult() {
        return result;
    }
}
