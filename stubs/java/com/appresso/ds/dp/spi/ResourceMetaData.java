// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): registration data of a global resource.
package com.appresso.ds.dp.spi;

public class ResourceMetaData {

    private final ResourceFactory factory;
    private final ResourceContext context;
    private String label;
    private String defaultType;
    private boolean poolSupported;
    private boolean poolDisabled;

    public ResourceMetaData(ResourceFactory factory, ResourceContext context) {
        this.factory = factory;
        this.context = context;
    }

    public ResourceFactory getFactory() {
        return factory;
    }

    public ResourceContext getContext() {
        return context;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDefaultType() {
        return defaultType;
    }

    public void setDefaultType(String defaultType) {
        this.defaultType = defaultType;
    }

    public boolean isPoolSupported() {
        return poolSupported;
    }

    public void setPoolSupported(boolean poolSupported) {
        this.poolSupported = poolSupported;
    }

    public boolean isPoolDisabled() {
        return poolDisabled;
    }

    public void setPoolDisabled(boolean poolDisabled) {
        this.poolDisabled = poolDisabled;
    }
}
