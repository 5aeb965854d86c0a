// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a button.
package com.appresso.ds.common.spi.constraint;

public class ActionConstraint extends PropertyConstraint {

    private int buttonType;

    public ActionConstraint() {
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
    }
}
