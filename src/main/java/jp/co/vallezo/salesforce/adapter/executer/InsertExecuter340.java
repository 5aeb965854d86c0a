/*
 * Performs insert through AbstractInsertExecuter with the 3.4.0 manager. Building the objects and
 * making the call are both inherited; this constructor passes conf, context and resource upward
 * and then takes the manager from the resource.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager340;

/**
 * 3.4.0用のinsertメソッドの処理を実行するクラスです。
 * SObjectデータオブジェクトに値を入れ込み、
 * insertメソッドを実行するクラスです。
 *
 */
public class InsertExecuter340 extends AbstractInsertExecuter {
	

    /**
     * コンストラクタ。
     * @param conf
     * @param context
     * @param resource
     * @throws Exception
     */
    public InsertExecuter340(OperationConfiguration conf,
            OperationContext context,
            Resource resource ) throws Exception {
        super(conf, context, resource);
        // Throws ClassCastException when the resource's manager is not a SforceManager340; null is
        // stored as it is.
        this.sforce = (SforceManager340) AdapterUtil.getSforceManager(resource);
    }
}
