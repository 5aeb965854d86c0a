// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a row of table data.
package com.appresso.ds.common.xmlfw.table;

public class Row {

    private final Column[] columns;

    public Row(Column[] columns) {
        this.columns = columns;
    }

    public int getColumnCount() {
        return columns.length;
    }

    public Column getColumn(int index) {
        return columns[index];
    }
}
