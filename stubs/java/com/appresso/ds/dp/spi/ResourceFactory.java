// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): factory of a global resource (connection).
package com.appresso.ds.dp.spi;

public interface ResourceFactory {

    ResourceConfigurator createResourceConfigurator(ResourceConfiguration configuration, ResourceContext context) throws Exception;

    Resource createResource(ResourceConfiguration configuration, ResourceContext context) throws Exception;

    ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception;

    String getResourceName();
}
