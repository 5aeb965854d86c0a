// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a tab/group of a property editor.
package com.appresso.ds.common.spi.constraint;

public class ParameterGroup {

    private final String key;
    private final String label;

    public ParameterGroup(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }
}
