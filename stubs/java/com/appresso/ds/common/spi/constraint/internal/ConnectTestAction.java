// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): the connection test button.
package com.appresso.ds.common.spi.constraint.internal;

import com.appresso.ds.common.spi.constraint.ActionConstraint;

public class ConnectTestAction extends ActionConstraint {

    public ConnectTestAction() {
    }
}
