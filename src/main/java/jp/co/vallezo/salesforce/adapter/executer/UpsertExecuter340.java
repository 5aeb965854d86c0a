/*
 * Binds the upsert logic of AbstractUpsertExecuter to the 3.4.0 manager by forwarding the
 * constructor arguments and then narrowing the inherited sforce field.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager340;

public class UpsertExecuter340  extends AbstractUpsertExecuter{

	public UpsertExecuter340(OperationConfiguration conf,
            OperationContext context,
            Resource resource) throws Exception {
		super(conf, context, resource);
		// Overwrites the parent's value; a manager that is not a SforceManager340 makes the cast
		// throw.
		this.sforce = (SforceManager340) AdapterUtil.getSforceManager(resource);
	}
	
}
