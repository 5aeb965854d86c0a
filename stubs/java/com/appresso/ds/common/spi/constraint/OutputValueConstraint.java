// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): base of an operation output declaration.
package com.appresso.ds.common.spi.constraint;

public abstract class OutputValueConstraint {

    private final String name;

    protected OutputValueConstraint(String name) {
        this.name = name;
    }
}
