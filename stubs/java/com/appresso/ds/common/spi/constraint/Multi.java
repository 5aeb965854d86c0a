// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a combo box or radio buttons.
package com.appresso.ds.common.spi.constraint;

public class Multi extends PropertyConstraint {

    private int style;

    public Multi() {
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
