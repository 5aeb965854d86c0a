// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a one-value parameter.
package com.appresso.ds.common.spi.param;

import com.appresso.ds.common.spi.constraint.PropertyConstraint;

public class SimpleParameter extends ParameterObject {

    private final PropertyConstraint constraint;

    public SimpleParameter(String key, PropertyConstraint constraint) {
        super(key);
        this.constraint = constraint;
    }

    public PropertyConstraint getConstraint() {
        return constraint;
    }

    /** The configuration's value for the key, or null. */
    public String getCurrentValue() {
        if (getConfiguration() == null) {
            return null;
        }
        Configuration.Value value = getConfiguration().getValue(getKey());
        return value.isNull() ? null : value.toString();
    }

    /** Stores the value into the configuration. */
    public void setNewValue(String value) {
        if (getConfiguration() != null) {
            getConfiguration().setValue(getKey(), value);
        }
    }
}
