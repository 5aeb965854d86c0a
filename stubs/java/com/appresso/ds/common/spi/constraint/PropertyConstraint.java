// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): base of the property editor widgets; holds what is set on it.
package com.appresso.ds.common.spi.constraint;

public abstract class PropertyConstraint {

    private String label;
    private boolean required;
    private String shortcut;
    private boolean visible = true;
    private boolean enabled = true;
    private boolean editable = true;
    private String initialValue;
    private Item[] items;
    private int indentDepth;
    private boolean selective;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public String getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(String initialValue) {
        this.initialValue = initialValue;
    }

    public Item[] getItems() {
        return items;
    }

    public void setItems(Item[] items) {
        this.items = items;
    }

    public void setIndentDepth(int indentDepth) {
        this.indentDepth = indentDepth;
    }

    public void setSelective(boolean selective) {
        this.selective = selective;
    }
}
