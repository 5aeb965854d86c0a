/*
 * Supplies the connection-test handler with a Salesforce140AdapterResource, built from the given
 * configuration and multi-providers flag together with the inherited common properties.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResource;
import jp.co.vallezo.salesforce.adapter.Salesforce140AdapterResource;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

public class ConnectionTestHandler140 extends AbstractConnectionTestHandler {
	/**
	 * Hands the property file straight to the parent constructor; this class keeps no state of its
	 * own.
	 */
	public ConnectionTestHandler140(PropertyFile _propertyFile){
		super(_propertyFile);
	}

	@Override
	protected AbstractSalesforceAdapterResource createSalesforceAdapterResource(
			ResourceConfiguration configuration,
			boolean multiProvidersMode)
			throws OperationException, IOException {

		// The third constructor argument is passed as null, and salesforceCommonProperties is the
		// field inherited from the parent handler.
		return new Salesforce140AdapterResource(configuration, multiProvidersMode, null, salesforceCommonProperties);
	}
}
