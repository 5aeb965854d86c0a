/*
 * Ties the inherited multi data file generator to the 43.0 manager. The file connection passes
 * straight through to the parent constructor.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.share.adapter.file.FileConnection;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager430;

public class GenerateMultiDataFileExecuter430 extends AbstractGenerateMultiDataFileExcecuter {

  public GenerateMultiDataFileExecuter430(OperationConfiguration operationConfiguration, OperationContext operationContext,
      Resource resource, FileConnection connection) throws Exception {
    super(operationConfiguration, operationContext, resource, connection);
    // The manager is fetched for the same resource given to super; if it is not an
    // SforceManager430, the cast throws ClassCastException.
    this.sforce = (SforceManager430) AdapterUtil.getSforceManager(resource);
  }

}
