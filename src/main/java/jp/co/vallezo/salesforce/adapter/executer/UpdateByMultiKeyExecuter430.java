/*
 * Multi-key update executer bound to API 43.0: the inherited update logic, matching records on
 * several keys, runs against the Salesforce manager stored here.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager430;

/**
 * 複数キー指定による更新
 */
public class UpdateByMultiKeyExecuter430 extends AbstractUpdateByMultiKeyExecuter {

    public UpdateByMultiKeyExecuter430(final OperationConfiguration oc,
            final OperationContext oca, final Resource resource)
            throws Exception {
        super(oc, oca, resource);
        // This is assigned after the superclass constructor finishes, so that constructor cannot
        // use it; a resource with another manager type fails here with ClassCastException.
        sforce = (SforceManager430)AdapterUtil.getSforceManager(resource);
    }

}
