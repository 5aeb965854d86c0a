/*
 * Ties the inherited multi-data-file generation logic to the SforceManager230 client for the
 * resource. The constructor passes the FileConnection to the superclass unchanged and adds only
 * the client binding.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.share.adapter.file.FileConnection;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager230;

/**
 * GenerateMultiDataFileExecuterクラス
 *
 */
public class GenerateMultiDataFileExecuter230 extends AbstractGenerateMultiDataFileExcecuter {

    /**
     * コンストラクタ
     * @param config OperationConfiguration
     * @param context OperationContext
     * @throws Exception 
     */
    public GenerateMultiDataFileExecuter230(OperationConfiguration config,
                                            OperationContext context,
                                            Resource resource,
                                            FileConnection conn) throws Exception {

        // Java runs the superclass constructor first, with the file connection, and during it
        // sforce still has its inherited value.
        super(config, context, resource, conn);

        // The cast throws ClassCastException if AdapterUtil returns a manager of another type for
        // this resource.
        super.sforce = (SforceManager230) AdapterUtil.getSforceManager(resource);
    }

}
