// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a dialog shown after an action (type 0 = information, 1 = error).
package com.appresso.ds.common.dp.action;

public class DialogResponse {

    private final int type;
    private String title;
    private String message;
    private Throwable throwable;

    public DialogResponse(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }
}
