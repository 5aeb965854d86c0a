/*
 * SendSingleEmail executer that relies on its superclass for all behaviour except binding sforce
 * to an SforceManager260.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager260;

/**
 * Salesforceのoperation SendSingleEmail 処理
 *
 */
public class SendSingleEmailExecuter260 extends AbstractSendSingleEmailExecuter {

    public SendSingleEmailExecuter260(OperationConfiguration configuration,
            OperationContext context, Resource resource)
        throws Exception {
        super(configuration, context, resource);
        // Must come after super; the run-time cast throws ClassCastException if the resource's
        // manager has another type.
        this.sforce = (SforceManager260) AdapterUtil.getSforceManager(resource);
    }
}
