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

    public ResourceContext getContext() {
        return context;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDefaultType(String defaultType) {
        this.defaultType = defaultType;
    }

    public void setPoolSupported(boolean poolSupported) {
        this.poolSupported = poolSupported;
    }

    public void setPoolDisabled(boolean poolDisabled) {
        this.poolDisabled = poolDisabled;
    }
}
