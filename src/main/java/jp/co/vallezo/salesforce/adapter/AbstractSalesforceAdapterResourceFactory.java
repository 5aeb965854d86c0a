/*
 * Abstract factory base that only passes the property file on to its parent factory.
 */
package jp.co.vallezo.salesforce.adapter;

import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

public abstract class AbstractSalesforceAdapterResourceFactory extends AbstractBaseSalesforceAdapterResourceFactory {
	
	public AbstractSalesforceAdapterResourceFactory(PropertyFile propertyFile){
		super(propertyFile);
	}
}
