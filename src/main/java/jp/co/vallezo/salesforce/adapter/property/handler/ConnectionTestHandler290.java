/*
 * Connection-test handler for the 290 variant. It hands the common properties to the abstract
 * handler and supplies a factory hook that builds a Salesforce290AdapterResource from the
 * configuration under test.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResource;
import jp.co.vallezo.salesforce.adapter.Salesforce290AdapterResource;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

public class ConnectionTestHandler290 extends AbstractConnectionTestHandler {

    public ConnectionTestHandler290(PropertyFile commonProperties) {

        super(commonProperties);
    }

    /**
     * Override of the superclass hook; the saveConnection flag is passed through to the new
     * resource unchanged, and any OperationException or IOException from its constructor reaches
     * the caller.
     */
    @Override
    protected AbstractSalesforceAdapterResource createSalesforceAdapterResource(ResourceConfiguration config,
            boolean saveConnection)
            throws OperationException,
            IOException {
        // The second and fifth constructor arguments are passed as null here, and the inherited
        // salesforceCommonProperties field is used for the common properties.
        return new Salesforce290AdapterResource(config, saveConnection, null, salesforceCommonProperties, null);
    }

}
