// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): an editable combo box.
package com.appresso.ds.common.spi.constraint;

public class FillinMulti extends PropertyConstraint {

    public FillinMulti() {
    }
}
