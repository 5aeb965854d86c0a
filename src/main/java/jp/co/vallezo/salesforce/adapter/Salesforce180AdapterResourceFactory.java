/*
 * Binds the abstract resource factory to API version 18.0: resources and resource constraints are
 * both built with the common properties held by the superclass, and the metadata labels the
 * connection and turns pooling off.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;
import com.appresso.ds.dp.spi.ResourceMetaData;

import java.io.IOException;

import jp.co.vallezo.salesforce.adapter.constant.ResourceConst;
import jp.co.vallezo.salesforce.adapter.constraints.ResourceConstraints180;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

public class Salesforce180AdapterResourceFactory extends AbstractSalesforceAdapterResourceFactory {

    public Salesforce180AdapterResourceFactory(PropertyFile salesforceCommonProperties) {
        super(salesforceCommonProperties);
    }

    @Override
    protected AbstractSalesforceAdapterResource createSalesforceAdapterResource(ResourceConfiguration config,
            boolean isMulti, ResourceContext context) throws OperationException, IOException {
        // A new resource is created per call, sharing the same common properties object with every
        // other resource from this factory.
        return new Salesforce180AdapterResource(config, isMulti, context, salesforceCommonProperties);
    }


    /* (非 Javadoc)
     * @see jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResourceFactory#createResourceConstraints(com.appresso.ds.dp.spi.ResourceConfiguration, com.appresso.ds.dp.spi.ResourceContext)
     */
    @Override
    protected ResourceConstraints180 createResourceConstraints(ResourceConfiguration config,
            ResourceContext context) {

        return new ResourceConstraints180(config, context, salesforceCommonProperties);
    }

    @Override
    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
        // Pool support is declared false and the pool is disabled, so both flags agree; the
        // default type is set to globalresource.
        ResourceMetaData metaData = new ResourceMetaData(this, context);
        metaData.setLabel(ResourceConst.META_SALESFORCE_CONNECTION_180());
        metaData.setDefaultType("globalresource");
        metaData.setPoolSupported(false);
        metaData.setPoolDisabled(true);
        return metaData;
    }

    /**
     * Get resource name.<br>
     * 
     * @return resource name
     */
    public String getResourceName() {
        // Returned as a fixed constant, independent of the context and configuration.
        return "salesforce_connection";
    }
    
}
