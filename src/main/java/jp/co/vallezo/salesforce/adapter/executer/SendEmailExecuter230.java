/*
 * Ties the inherited email-sending logic to the SforceManager230 client that AdapterUtil returns
 * for the resource.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager230;

/**
 * SendEmailExecuter230クラス
 *
 */
public class SendEmailExecuter230 extends AbstractSendEmailExecuter {

    /**
     * コンストラクタ
     * @param config OperationConfiguration
     * @param context OperationContext
     * @param resource Resource
     * @throws Exception 
     */
    public SendEmailExecuter230(OperationConfiguration config, OperationContext context, Resource resource) throws Exception {
        // Java runs the superclass constructor first, so any work it does sees the sforce value in
        // place before the next line.
        super(config, context, resource);

        // The cast throws ClassCastException if the resource's manager is not a SforceManager230.
        super.sforce = (SforceManager230) AdapterUtil.getSforceManager(resource);
    }
}
