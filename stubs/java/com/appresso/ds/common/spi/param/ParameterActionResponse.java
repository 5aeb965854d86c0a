// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): answer of an action handler.
package com.appresso.ds.common.spi.param;

import com.appresso.ds.common.dp.action.DialogResponse;

public class ParameterActionResponse {

    private String[] updatedParameterKeys;
    private DialogResponse actionResponse;

    public ParameterActionResponse() {
    }

    public String[] getUpdatedParameterKeys() {
        return updatedParameterKeys;
    }

    public void setUpdatedParameterKeys(String[] keys) {
        this.updatedParameterKeys = keys;
    }

    public DialogResponse getActionResponse() {
        return actionResponse;
    }

    public void setActionResponse(DialogResponse response) {
        this.actionResponse = response;
    }
}
