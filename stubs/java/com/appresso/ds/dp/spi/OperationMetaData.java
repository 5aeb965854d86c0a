// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): registration data of an operation.
package com.appresso.ds.dp.spi;

public class OperationMetaData {

    private final OperationFactory factory;
    private final OperationContext context;
    private String label;
    private String baseName;
    private String description;
    private boolean editSchemaSupported;

    public OperationMetaData(OperationFactory factory, OperationContext context) {
        this.factory = factory;
        this.context = context;
    }

    public OperationContext getContext() {
        return context;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setBaseName(String baseName) {
        this.baseName = baseName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEditSchemaSupported(boolean editSchemaSupported) {
        this.editSchemaSupported = editSchemaSupported;
    }
}
