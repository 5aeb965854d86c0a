// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a boolean output.
package com.appresso.ds.common.spi.constraint;

public class BooleanOutput extends OutputValueConstraint {

    public BooleanOutput(String name) {
        super(name);
    }
}
