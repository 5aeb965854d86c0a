// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): builds an output table document.
package com.appresso.ds.common.xmlfw.table;

public interface TableDataBuilder {

    void startConstruction() throws Exception;

    void startRow() throws Exception;

    void column(Object value) throws Exception;

    void endRow() throws Exception;

    void endConstruction() throws Exception;

    int[] getColumnTypes();

    /** The table document (a String holding the XML). */
    Object getResult();
}
