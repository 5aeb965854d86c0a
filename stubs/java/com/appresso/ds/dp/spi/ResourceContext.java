// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): what a resource sees of the host.
package com.appresso.ds.dp.spi;

public interface ResourceContext {

    Log log();
}
