// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): the rows of an input table.
package com.appresso.ds.common.xmlfw.table;

public interface TableRowList {

    int getRowCount();
}
