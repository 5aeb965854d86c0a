// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a global resource (connection).
package com.appresso.ds.dp.spi;

public interface Resource {

    void setup() throws Exception;

    void cleanup() throws Exception;

    void destroy() throws Exception;
}
