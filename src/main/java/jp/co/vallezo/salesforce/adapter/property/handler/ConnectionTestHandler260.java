/*
 * Builds the version 26.0 adapter resource for connection tests; the inherited connection-test
 * handling in AbstractConnectionTestHandler is reached through this subclass, whose override
 * returns a Salesforce260AdapterResource.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResource;
import jp.co.vallezo.salesforce.adapter.Salesforce260AdapterResource;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

/**
 * ConnectionTestHandler for Salesforce.com ver.26.0
 * 接続テストの処理を実装する。<br>
 */
public class ConnectionTestHandler260 extends AbstractConnectionTestHandler {
    /**
     * ConnectionTestHandler for Salesforce.com ver.26.0
     */
    public ConnectionTestHandler260(final PropertyFile propertyFile) {
        super(propertyFile);
    }

    @Override
    protected AbstractSalesforceAdapterResource createSalesforceAdapterResource(
            final ResourceConfiguration resourceConfig, final boolean debug)
            throws OperationException, IOException {
        // A new resource is made on every call from the given configuration and debug flag, with
        // null as the third argument and the salesforceCommonProperties field inherited from the
        // base handler.
        final AbstractSalesforceAdapterResource resource =
            new Salesforce260AdapterResource(resourceConfig, debug, null, salesforceCommonProperties);
        return resource;
    }

}
