/*
 * Supplies the 340 resource to the connection-test logic inherited from
 * AbstractConnectionTestHandler by overriding its factory method; everything else comes from the
 * parent.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResource;
import jp.co.vallezo.salesforce.adapter.Salesforce340AdapterResource;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

public class ConnectionTestHandler340 extends AbstractConnectionTestHandler {

	public ConnectionTestHandler340(PropertyFile propertyFile) {
		super(propertyFile);
	}

	@Override
	protected AbstractSalesforceAdapterResource createSalesforceAdapterResource(
			ResourceConfiguration conf, boolean newlyInstalled) 
					throws OperationException, IOException {
		
		// The third and fifth arguments are passed as null, and salesforceCommonProperties is the
		// field inherited from the parent handler.
		return new Salesforce340AdapterResource(conf, newlyInstalled, null, salesforceCommonProperties, null);
	}

}
