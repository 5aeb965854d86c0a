// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): called when a parameter value changes.
package com.appresso.ds.common.spi.param;

public interface ParameterObserver {

    /** Returns the keys of the parameters it changed. */
    String[] valueChanged(ParameterObject changed, Configurator configurator) throws Exception;
}
