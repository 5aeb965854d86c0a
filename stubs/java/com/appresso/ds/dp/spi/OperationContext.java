// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): what an operation sees of the host.
package com.appresso.ds.dp.spi;

public interface OperationContext {

    Resource getResource(String name) throws Exception;

    Object getProxy(Class type);

    Log log();
}
