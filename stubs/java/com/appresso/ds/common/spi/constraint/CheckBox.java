// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a check box; setChecked is its initial value.
package com.appresso.ds.common.spi.constraint;

public class CheckBox extends PropertyConstraint {

    private boolean checked;

    public CheckBox() {
    }

    /** Also sets the initial value ("true"/"false"). */
    public void setChecked(boolean checked) {
        this.checked = checked;
        setInitialValue(String.valueOf(checked));
    }
}
