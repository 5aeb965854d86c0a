/*
 * Provides sendEmail for the 3.4.0 API through AbstractSendEmailExecuter. The constructor forwards
 * its arguments and then replaces the inherited sforce field with the manager held by the
 * resource.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager340;

/**
 * Salesforceアダプタで提供するsendEmail()をExecuteMethodインタフェースを
 * 実装して動作します。
 */
public class SendEmailExecuter340 extends AbstractSendEmailExecuter {

	/**
	 * @param conf
	 * @param context
	 * @param resource
	 * @throws Exception
	 */
	public SendEmailExecuter340(OperationConfiguration conf,
			OperationContext context, Resource resource) throws Exception {
		super(conf, context, resource);
        // Fails with ClassCastException for any other manager class; null passes through.
        this.sforce = (SforceManager340) AdapterUtil.getSforceManager(resource);
	}

}
