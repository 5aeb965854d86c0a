/*
 * Ties the inherited multi-data put logic to the SforceManager230 client that AdapterUtil returns
 * for the resource.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager230;

/**
 * PutMultiDataExecuter230クラス
 *
 */
public class PutMultiDataExecuter230 extends AbstractPutMultiDataExecuter {

    /**
     * コンストラクタ
     * @param config OperationConfiguration
     * @param context OperationContext
     * @throws Exception
     */
    public PutMultiDataExecuter230(OperationConfiguration config, OperationContext context, Resource resource) throws Exception{
        // Java runs the superclass constructor first, so any work it does sees the sforce value in
        // place before the next line.
        super(config, context, resource);
        // The cast throws ClassCastException if the resource's manager is of another type.
        super.sforce = (SforceManager230) AdapterUtil.getSforceManager(resource);
    }

}
