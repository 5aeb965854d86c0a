/*
 * A thin 340 variant of AbstractSforceManager that only hands its resource property and logger to
 * the parent constructor.
 */
package jp.co.vallezo.salesforce.api.commons;

import jp.co.vallezo.salesforce.adapter.logging.LogWriter;
import jp.co.vallezo.salesforce.adapter.property.bean.ResourceProperty;

public class SforceManager340  extends AbstractSforceManager {

	public SforceManager340(ResourceProperty proNode, LogWriter logger) {
		super(proNode, logger);
	}

}
