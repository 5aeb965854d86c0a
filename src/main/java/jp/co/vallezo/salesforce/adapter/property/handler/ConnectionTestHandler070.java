/*
 * Connection test handler that supplies a Salesforce070AdapterResource as the resource to test,
 * leaving the rest of the test to AbstractConnectionTestHandler.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResource;
import jp.co.vallezo.salesforce.adapter.Salesforce070AdapterResource;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

public class ConnectionTestHandler070 extends AbstractConnectionTestHandler {

	public ConnectionTestHandler070(PropertyFile salesforceCommonProperties) {
		super(salesforceCommonProperties);
	}

	@Override
	protected AbstractSalesforceAdapterResource createSalesforceAdapterResource(ResourceConfiguration resourceConf, boolean isHttps) throws OperationException, IOException {
		// Passes null as the third constructor argument and the common properties kept by the
		// superclass.
		return new Salesforce070AdapterResource(resourceConf, isHttps, null, salesforceCommonProperties);
	}	
	
}
