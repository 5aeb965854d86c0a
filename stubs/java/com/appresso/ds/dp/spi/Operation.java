// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): an operation run by the host.
package com.appresso.ds.dp.spi;

import java.util.Map;

public interface Operation {

    Map execute(Map input) throws Exception;

    void destroy() throws Exception;
}
