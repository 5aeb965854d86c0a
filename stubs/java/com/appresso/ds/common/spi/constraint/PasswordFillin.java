// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a password field.
package com.appresso.ds.common.spi.constraint;

public class PasswordFillin extends PropertyConstraint {

    public PasswordFillin() {
    }
}
