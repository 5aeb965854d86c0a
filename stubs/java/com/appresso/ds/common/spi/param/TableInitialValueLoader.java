// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): gives the initial rows of a table parameter.
package com.appresso.ds.common.spi.param;

public interface TableInitialValueLoader {

    String[][] loadInitialValues(TableParameter table, Configurator configurator) throws Exception;
}
