/*
 * Constructs the upsert executer for the 290 resource variant. Setup is left to the superclass,
 * and the constructor then stores the resource's manager in sforce.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager290;

public class UpsertExecuter290 extends AbstractUpsertExecuter {

    public UpsertExecuter290(OperationConfiguration config, OperationContext context, Resource resource)
            throws Exception {
        super(config, context, resource);
        // Because this follows super(...), it replaces any earlier sforce value; a manager that is
        // not SforceManager290 fails the cast with ClassCastException.
        sforce = (SforceManager290) AdapterUtil.getSforceManager(resource);

    }

}
