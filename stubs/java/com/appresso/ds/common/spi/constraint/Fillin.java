// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a one-line text field.
package com.appresso.ds.common.spi.constraint;

public class Fillin extends PropertyConstraint {

    public Fillin() {
    }
}
