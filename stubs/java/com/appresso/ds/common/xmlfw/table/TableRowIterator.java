// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): reads the rows of an input table.
package com.appresso.ds.common.xmlfw.table;

public interface TableRowIterator {

    boolean hasNext() throws Exception;

    Row next() throws Exception;

    void close() throws Exception;
}
