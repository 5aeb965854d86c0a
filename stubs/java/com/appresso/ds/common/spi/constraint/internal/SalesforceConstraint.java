// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): button opening one of the adapter's dialogs; keeps the data handed to it.
package com.appresso.ds.common.spi.constraint.internal;

import java.util.Map;

import com.appresso.ds.common.spi.constraint.ActionConstraint;

public class SalesforceConstraint extends ActionConstraint {

    private final String dialogClassName;
    private Map sObjectsMap;
    private String sObjectsMapSerializeString;
    private Object sObjectStructure;
    private String sObjectStructureSerializeString;
    private String[] currentApiFields;

    public SalesforceConstraint(String label, String dialogClassName) {
        setLabel(label);
        this.dialogClassName = dialogClassName;
    }

    public String getDialogClassName() {
        return dialogClassName;
    }

    public Map getSObjectsMap() {
        return sObjectsMap;
    }

    public void setSObjectsMap(Map map) {
        this.sObjectsMap = map;
    }

    public void setSObjectsMapSerializeString(String json) {
        this.sObjectsMapSerializeString = json;
    }

    public Object getSObjectStructure() {
        return sObjectStructure;
    }

    public void setSObjectStructure(Object structure) {
        this.sObjectStructure = structure;
    }

    public void setSObjectStructureSerializeString(String json) {
        this.sObjectStructureSerializeString = json;
    }

    public String[] getCurrentApiFields() {
        return currentApiFields;
    }

    public void setCurrentApiFields(String[] apiFields) {
        this.currentApiFields = apiFields;
    }
}
