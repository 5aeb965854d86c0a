/*
 * Binds AbstractUndeleteExecuter to the 3.4.0 manager. Its constructor runs the parent setup and
 * then narrows the inherited sforce field.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager340;

public class UndeleteExecuter340 extends AbstractUndeleteExecuter{

	public UndeleteExecuter340 (OperationConfiguration conf,
            OperationContext context,
            Resource resource) throws Exception {
		super(conf, context, resource);
		// Throws ClassCastException if the resource's manager is not a SforceManager340.
		this.sforce = (SforceManager340) AdapterUtil.getSforceManager(resource);
	}

}
