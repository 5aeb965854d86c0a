/*
 * GenerateMultiDataFile executer that also receives a FileConnection, passes it with the
 * configuration, context and resource to the superclass, then binds sforce to an SforceManager260.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.share.adapter.file.FileConnection;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager260;

/**
 * Salesforceのoperation GenerateMultiDataFile 処理
 *
 */
public class GenerateMultiDataFileExecuter260 extends AbstractGenerateMultiDataFileExcecuter {

    public GenerateMultiDataFileExecuter260(OperationConfiguration config, OperationContext context,
            Resource res, FileConnection con)
        throws Exception {
        super(config, context, res, con);
        // Taken from the resource, not the file connection; a manager that is not an
        // SforceManager260 throws ClassCastException.
        this.sforce = (SforceManager260) AdapterUtil.getSforceManager(res);
    }
}
