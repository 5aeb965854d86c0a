/*
 * Undelete executer that adds only the binding of sforce to the resource's SforceManager260 to its
 * superclass.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager260;

/**
 * Salesforceのoperation Undelete 処理
 *
 */
public class UndeleteExecuter260 extends AbstractUndeleteExecuter {

    /**
     * コンストラクタ
     *
     * @param configuration
     * @param context
     * @param resource
     * @throws Exception
     */
    public UndeleteExecuter260(OperationConfiguration configuration,
            OperationContext context, Resource resource) throws Exception {
        super(configuration, context, resource);
        // Written after the superclass constructor finishes, so it overrides any sforce it set; a
        // different manager type throws ClassCastException.
        this.sforce = (SforceManager260) AdapterUtil.getSforceManager(resource);
    }
}
