/*
 * Creates the 070 Salesforce connection resource and its constraints, passing both the
 * salesforceCommonProperties inherited from the base factory. It also describes the resource to
 * the platform under the name salesforce_connection.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;
import com.appresso.ds.dp.spi.ResourceMetaData;

import java.io.IOException;

import jp.co.vallezo.salesforce.adapter.constant.ResourceConst;
import jp.co.vallezo.salesforce.adapter.constraints.ResourceConstraints070;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

public class Salesforce070AdapterResourceFactory extends AbstractSalesforceAdapterResourceFactory {

    public Salesforce070AdapterResourceFactory(PropertyFile p) {
        super(p);
    }

    @Override
    protected AbstractSalesforceAdapterResource createSalesforceAdapterResource(ResourceConfiguration config, boolean enabled,
            ResourceContext ctx) throws OperationException, IOException {
        return new Salesforce070AdapterResource(config, enabled, ctx, salesforceCommonProperties);
    }

    @Override
    protected ResourceConstraints070 createResourceConstraints(ResourceConfiguration config, ResourceContext ctx) {
        return new ResourceConstraints070(config, ctx, salesforceCommonProperties);
    }

    /**
     * The metadata uses the 070 connection label, sets globalresource as the default type, and
     * marks pooling as both unsupported and disabled.
     */
    public ResourceMetaData getResourceMetaData(ResourceContext ctx) throws Exception {
        ResourceMetaData meta = new ResourceMetaData(this, ctx);
        meta.setLabel(ResourceConst.META_SALESFORCE_CONNECTION_070());
        meta.setDefaultType("globalresource");
        meta.setPoolSupported(false);
        meta.setPoolDisabled(true);
        return meta;
    }

    @Override
    public String getResourceName() {
        return "salesforce_connection";
    }

}
