/*
 * UpdateByMultiKey executer that binds sforce to an SforceManager260 after the superclass
 * constructor and makes checkInterrupted a no-op.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager260;

/**
 * Salesforceのoperation UpdateByMultiKey 処理
 *
 */
public class UpdateByMultiKeyExecuter260 extends AbstractUpdateByMultiKeyExecuter {

    public UpdateByMultiKeyExecuter260(OperationConfiguration config, OperationContext context, Resource res) throws Exception {
        super(config, context, res);
        // Overwrites any sforce value set during super; the cast throws ClassCastException on
        // another manager type.
        this.sforce = (SforceManager260) AdapterUtil.getSforceManager(res);
    }

	@Override
	protected void checkInterrupted() {}
}
