// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a text area.
package com.appresso.ds.common.spi.constraint;

public class MultipleLineFillin extends PropertyConstraint {

    private int rows;
    private int labelPosition;

    public MultipleLineFillin() {
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public void setLabelPosition(int labelPosition) {
        this.labelPosition = labelPosition;
    }
}
