// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): an editable combo box of charset names.
package com.appresso.ds.common.spi.constraint;

public class CharsetNameFillinMulti extends FillinMulti {

    public CharsetNameFillinMulti() {
    }
}
