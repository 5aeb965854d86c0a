/*
 * Runs updateByMultiKey through AbstractUpdateByMultiKeyExecuter with the 3.4.0 manager.
 * Construction takes two steps in a fixed order: parent setup, then replacing the inherited sforce
 * field with the manager the resource holds.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager340;

/**
 * updateByMultiKeyメソッドの実行クラスです。
 * API3.4用にコーディングされたクラスです。
 * 実装メソッドの内部でupdateメソッドを実行します。
 */
public class UpdateByMultiKeyExecuter340 extends AbstractUpdateByMultiKeyExecuter{

	
	/**
	 * コンストラクタ
	 * 
	 * @param conf
	 * @param context
	 * @param resource
	 * 
	 * @throws Exception
	 */
	public UpdateByMultiKeyExecuter340(OperationConfiguration conf,
            OperationContext context,
            Resource resource) throws Exception {
        super(conf, context, resource);
        // Throws ClassCastException and stops construction when that manager is of another class.
        this.sforce = (SforceManager340) AdapterUtil.getSforceManager(resource);
	}
	

}
