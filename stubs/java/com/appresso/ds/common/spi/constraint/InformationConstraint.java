// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): an information text.
package com.appresso.ds.common.spi.constraint;

public class InformationConstraint extends PropertyConstraint {

    private String title;
    private String message;
    private int type;

    public InformationConstraint(String title, String message) {
        this.title = title;
        this.message = message;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
