// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): an information text parameter.
package com.appresso.ds.common.spi.param;

import com.appresso.ds.common.spi.constraint.InformationConstraint;

public class InformationParameter extends ParameterObject {

    private final InformationConstraint constraint;

    public InformationParameter(String key, InformationConstraint constraint) {
        super(key);
        this.constraint = constraint;
    }

    public InformationConstraint getConstraint() {
        return constraint;
    }
}
