// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): an integer output.
package com.appresso.ds.common.spi.constraint;

public class IntegerOutput extends OutputValueConstraint {

    public IntegerOutput(String name) {
        super(name);
    }
}
