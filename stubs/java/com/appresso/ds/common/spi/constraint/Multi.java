// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a combo box or radio buttons.
package com.appresso.ds.common.spi.constraint;

public class Multi extends PropertyConstraint {

    private int style;

    public Multi() {
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
