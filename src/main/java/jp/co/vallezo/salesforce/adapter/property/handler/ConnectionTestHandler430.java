/*
 * Connection test handler for API 43.0: the inherited test flow asks this class for an adapter
 * resource, and it answers with the 43.0 resource built from the given configuration and shared
 * common properties.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResource;
import jp.co.vallezo.salesforce.adapter.Salesforce430AdapterResource;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

/**
 * 設定したアカウントでの接続確認を行う
 */
public class ConnectionTestHandler430 extends AbstractConnectionTestHandler {

    public ConnectionTestHandler430(PropertyFile salesforceCommonProperties) {
        super(salesforceCommonProperties);
    }

    @Override
    protected AbstractSalesforceAdapterResource createSalesforceAdapterResource(
            final ResourceConfiguration configuration,
            final boolean autoCommitEnabled)
                    throws OperationException, IOException {
        // The common properties are the ones given to the constructor; the third and fifth
        // arguments are passed as null, so only the configuration, auto-commit flag and properties
        // feed this resource.
        return new Salesforce430AdapterResource(configuration
                            , autoCommitEnabled
                            , null
                            , salesforceCommonProperties
                            , null);
    }
}
