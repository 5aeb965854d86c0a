// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a table editor.
package com.appresso.ds.common.spi.constraint;

public class TableConstraint extends PropertyConstraint {

    private boolean displayEditButtons;
    private int maxRows;
    private String[][] initialValues;

    public TableConstraint() {
    }

    public void setDisplayEditButtons(boolean displayEditButtons) {
        this.displayEditButtons = displayEditButtons;
    }

    public void setMaxRows(int maxRows) {
        this.maxRows = maxRows;
    }

    /** The initial rows of the table. */
    public void setInitialValue(String[][] rows) {
        this.initialValues = rows;
    }

    public String[][] getInitialValues() {
        return initialValues;
    }
}
