/*
 * Manager for the 290 variant that adds nothing of its own; it only passes the resource property
 * and log writer to AbstractSforceManager.
 */
package jp.co.vallezo.salesforce.api.commons;

import jp.co.vallezo.salesforce.adapter.logging.LogWriter;
import jp.co.vallezo.salesforce.adapter.property.bean.ResourceProperty;

public class SforceManager290 extends AbstractSforceManager {

    public SforceManager290(ResourceProperty resourceProperty, final LogWriter _LOGWriter) {
        super(resourceProperty, _LOGWriter);
    }

}
