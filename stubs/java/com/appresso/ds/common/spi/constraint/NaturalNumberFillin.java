// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a natural number field.
package com.appresso.ds.common.spi.constraint;

public class NaturalNumberFillin extends NumberFillin {

    public NaturalNumberFillin() {
    }
}
