/*
 * Runs the delete logic of AbstractDeleteExecuter against the 070 Salesforce manager that is taken
 * from the resource passed in.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager070;

public class DeleteExecuter070 extends AbstractDeleteExecuter {

	public DeleteExecuter070(OperationConfiguration configuration, OperationContext context, Resource resource) throws Exception {
		super(configuration, context, resource);
		// Runs after the base constructor; the cast fails if the resource holds another manager
		// type.
		sforce = (SforceManager070)AdapterUtil.getSforceManager(resource);
	}
}
