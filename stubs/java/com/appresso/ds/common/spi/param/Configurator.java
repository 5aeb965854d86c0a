// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a property editor description.
package com.appresso.ds.common.spi.param;

public interface Configurator {

    ParameterObject getParameter(String key);
}
