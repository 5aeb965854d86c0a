// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): base of the parameters of a property editor.
package com.appresso.ds.common.spi.param;

public abstract class ParameterObject {

    private final String key;
    private Configuration configuration;

    protected ParameterObject(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    /** The configuration of the configurator the parameter was added to (null before). */
    public Configuration getConfiguration() {
        return configuration;
    }

    /** Host side: set by the configurator when the parameter is added. */
    public void setConfiguration(Configuration configuration) {
        this.configuration = configuration;
    }
}
