// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a string output.
package com.appresso.ds.common.spi.constraint;

public class StringOutput extends OutputValueConstraint {

    public StringOutput(String name) {
        super(name);
    }
}
