// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a global resource selection parameter.
package com.appresso.ds.common.spi.param;

import com.appresso.ds.common.spi.constraint.ResourceConstraint;

public class ResourceParameter extends ParameterObject {

    private final ResourceConstraint constraint;

    public ResourceParameter(String key, ResourceConstraint constraint) {
        super(key);
        this.constraint = constraint;
    }

    public ResourceConstraint getConstraint() {
        return constraint;
    }
}
