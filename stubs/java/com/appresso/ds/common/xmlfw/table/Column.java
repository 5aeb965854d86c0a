// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a cell of table data.
package com.appresso.ds.common.xmlfw.table;

public class Column {

    private final int type;
    private Object data;

    public Column(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /** The value as text, null for a null cell. */
    public String getStringValue() {
        return TableXml.format(data);
    }
}
