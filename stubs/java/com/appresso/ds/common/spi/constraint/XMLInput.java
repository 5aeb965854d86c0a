// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): an XML input with its schema.
package com.appresso.ds.common.spi.constraint;

public class XMLInput {

    private final String name;
    private String schema;

    public XMLInput(String name) {
        this.name = name;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }
}
