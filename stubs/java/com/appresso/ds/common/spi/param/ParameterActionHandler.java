// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): called when an action parameter is used.
package com.appresso.ds.common.spi.param;

public interface ParameterActionHandler {

    ParameterActionResponse actionPerformed(Object value, ParameterObject parameter, Configurator configurator) throws Exception;
}
