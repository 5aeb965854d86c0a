/*
 * Runs SOQL-based getData through AbstractGetDataSoqlExecuter with the 3.4.0 manager. Construction
 * has two fixed steps: the parent constructor takes conf, context and resource, and then the
 * manager held by that resource replaces the inherited sforce value.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager340;

/**
 * 3.4.0用のgetDataSoqlメソッドの処理を実行するクラスです。
 * クエリ文字列をSoqlとして検索します。(※パラメータも含む)
 * また、クエリオブジェクトのリレーション(１⇔N,N⇔１)のリレーション的な
 * 一括取得はできません。
 *
 */
public class GetDataSoqlExecuter340 extends AbstractGetDataSoqlExecuter {


    /**
     * コンストラクタ
     * 
     * @param conf
     * @param context
     * @param resource
     * 
     * @throws Exception
     */
	public GetDataSoqlExecuter340(OperationConfiguration conf,
            OperationContext context,
            Resource resource ) throws Exception {
        super(conf, context, resource);
        // Fails with ClassCastException when the resource's manager is of any other class.
        this.sforce = (SforceManager340) AdapterUtil.getSforceManager(resource);
	}


}
