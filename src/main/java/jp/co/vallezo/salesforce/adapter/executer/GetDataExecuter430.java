/*
 * Connects the inherited data retrieval executer to the 43.0 manager, which is assigned to sforce
 * once super returns.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager430;

public class GetDataExecuter430 extends AbstractGetDataExecuter {

  public GetDataExecuter430(OperationConfiguration operationConfiguration, OperationContext operationContext,
      Resource resource) throws Exception {
    super(operationConfiguration, operationContext, resource);
    // The parent constructor runs before this line, so sforce is not yet this manager inside it.
    this.sforce = (SforceManager430) AdapterUtil.getSforceManager(resource);
  }

}
