/*
 * Ties the inherited query-parameter logic to the SforceManager230 client that AdapterUtil returns
 * for the resource.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager230;

/**
 * FormQueryParameterExecuter230クラス
 *
 */
public class FormQueryParameterExecuter230 extends AbstractFormQueryParameterExecuter {

    /**
     * コンストラクタ
     * @param config OperationConfiguration オペレーションコンフィグオブジェクト
     * @param context OperationContext オペレーションコンテキストオブジェクト
     * @param resource Resource
     * @throws Exception
     */
    public FormQueryParameterExecuter230(OperationConfiguration config, OperationContext context, Resource resource) throws Exception {
        // Java runs the superclass constructor first, so any work it does sees the sforce value in
        // place before the assignment below.
        super(config, context, resource);

        // Every later call through sforce uses this manager; the cast throws ClassCastException if
        // the resource holds another type.
        super.sforce = (SforceManager230) AdapterUtil.getSforceManager(resource);
    }
}
