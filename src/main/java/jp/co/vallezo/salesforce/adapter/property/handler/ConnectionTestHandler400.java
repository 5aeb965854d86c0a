/*
 * Provides the connection test handler for the 400 adapter: the property file goes to the
 * superclass, and the overridden factory method builds a Salesforce400AdapterResource from a
 * resource configuration.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResource;
import jp.co.vallezo.salesforce.adapter.Salesforce400AdapterResource;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

/**
 * 接続テスト用のクラスです。
 * 
 */
public class ConnectionTestHandler400 extends AbstractConnectionTestHandler {
	
	/**
	 * コンストラクタです。
	 * 
	 * @param propertyFile
	 */
	public ConnectionTestHandler400(PropertyFile propertyFile){
		super(propertyFile);
	}
	/**
	 * configurationより、SalesforceAdapterResourceを生成します。
	 * @param configuration
	 * @param envirStrict
	 * @return
	 * @throws OperationException
	 * @throws IOException 
	 */
	@Override
	protected AbstractSalesforceAdapterResource createSalesforceAdapterResource(
			ResourceConfiguration configuration, boolean envirStrict) throws  OperationException, IOException {
		// The configuration, the strictness flag and the inherited common properties are passed
		// through, while the two other constructor arguments are given as null.
		return new Salesforce400AdapterResource(configuration,envirStrict, null, super.salesforceCommonProperties, null);
	}
}
