// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a button parameter.
package com.appresso.ds.common.spi.param;

import com.appresso.ds.common.spi.constraint.ActionConstraint;

public class ActionParameter extends ParameterObject {

    private final ActionConstraint constraint;

    public ActionParameter(String key, ActionConstraint constraint) {
        super(key);
        this.constraint = constraint;
    }

    public ActionConstraint getConstraint() {
        return constraint;
    }
}
