// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a column of a table parameter.
package com.appresso.ds.common.spi.param;

import com.appresso.ds.common.spi.constraint.PropertyConstraint;

public class TableColumn {

    private final String key;
    private final PropertyConstraint constraint;

    public TableColumn(String key, PropertyConstraint constraint) {
        this.key = key;
        this.constraint = constraint;
    }

    public String getKey() {
        return key;
    }

    public PropertyConstraint getConstraint() {
        return constraint;
    }
}
