// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a global resource selector.
package com.appresso.ds.common.spi.constraint;

public class ResourceConstraint extends PropertyConstraint {

    private String resourceNameRegex;

    public ResourceConstraint() {
    }

    public void setResourceNameRegex(String resourceNameRegex) {
        this.resourceNameRegex = resourceNameRegex;
    }
}
