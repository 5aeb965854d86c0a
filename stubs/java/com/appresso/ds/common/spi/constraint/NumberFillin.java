// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a number field.
package com.appresso.ds.common.spi.constraint;

public class NumberFillin extends PropertyConstraint {

    private double minValue;
    private double maxValue;
    private boolean allowMin;
    private boolean allowMax;

    public NumberFillin() {
    }

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public boolean isAllowMin() {
        return allowMin;
    }

    public void setAllowMin(boolean allowMin) {
        this.allowMin = allowMin;
    }

    public boolean isAllowMax() {
        return allowMax;
    }

    public void setAllowMax(boolean allowMax) {
        this.allowMax = allowMax;
    }
}
