// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): an XML output with its schema.
package com.appresso.ds.common.spi.constraint;

public class XMLOutput extends OutputValueConstraint {

    private String schema;

    public XMLOutput(String name) {
        super(name);
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }
}
