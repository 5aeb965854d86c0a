// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): an entry of a choice: value = stored key, label = display text.
package com.appresso.ds.common.spi.constraint;

public class Item {

    private final String value;
    private final String label;

    public Item(String value) {
        this(value, value);
    }

    public Item(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }
}
