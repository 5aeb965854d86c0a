/*
 * Builds the Ver 50.0 update-by-multiple-keys executer, keeping all inherited update behaviour and
 * only filling the inherited sforce field with the manager that belongs to the given resource.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager500;

/**
 * <P>
 * 複数キー条件による行の更新アダプター(Ver 50.0用)クラス
 * </P>
 * 
 * 
 */
public class UpdateByMultiKeyExecuter500 extends AbstractUpdateByMultiKeyExecuter {

    /**
     * コンストラクタ
     * 
     * @param configuration
     *            オペレーションの実行に必要な設定情報
     * @param operationContext
     *            連携アダプタが処理すべきコマンド
     * @param resource
     *            接続先情報
     * @throws Exception
     */
    public UpdateByMultiKeyExecuter500(OperationConfiguration configuration,
            OperationContext operationContext, Resource resource) throws Exception {
        super(configuration, operationContext, resource);
        // This is set only after the superclass constructor has finished, so that constructor
        // cannot use it. The cast throws ClassCastException when the resource holds a manager of
        // another type.
        this.sforce = (SforceManager500) AdapterUtil.getSforceManager(resource);
    }

}
