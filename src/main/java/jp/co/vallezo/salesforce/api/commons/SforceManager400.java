/*
 * Connection manager type for the 400 API that adds nothing beyond its parent; the 400 executers
 * cast the resource's manager to it.
 */
package jp.co.vallezo.salesforce.api.commons;

import jp.co.vallezo.salesforce.adapter.logging.LogWriter;
import jp.co.vallezo.salesforce.adapter.property.bean.ResourceProperty;

/**
 * Salesforceコネクション管理クラスです。
 */
public class SforceManager400 extends AbstractSforceManager{
	
	public SforceManager400(ResourceProperty property, LogWriter logWriter) {
		super(property, logWriter);
	}
}
