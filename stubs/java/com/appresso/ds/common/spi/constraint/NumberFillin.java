// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a number field.
package com.appresso.ds.common.spi.constraint;

public class NumberFillin extends PropertyConstraint {

    private double minValue;
    private double maxValue;
    private boolean allowMin;
    private boolean allowMax;

    public NumberFillin() {
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public void setAllowMin(boolean allowMin) {
        this.allowMin = allowMin;
    }

    public void setAllowMax(boolean allowMax) {
        this.allowMax = allowMax;
    }
}
