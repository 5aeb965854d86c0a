/*
 * Builds the upsert executer for the 400 connection: superclass setup runs first, then the
 * inherited sforce field is taken from the resource's manager.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager400;

/**
 * Upsert操作を実行するクラスです。
 * 
 */
public class UpsertExecuter400 extends AbstractUpsertExecuter {

	/**
	 * コンストラクタです。
	 * 
	 * @param conf
	 * @param context
	 * @param res
	 * @throws Exception
	 */
	public UpsertExecuter400(final OperationConfiguration conf
							, final OperationContext context
							, final Resource res) throws Exception {
		super(conf, context, res);

        // SforceManagerの再設定
		SforceManager400 sforceManager = (SforceManager400) AdapterUtil.getSforceManager(res);
		// Assigned after super, so it overrides any value set there; a manager of another type
		// makes the cast fail.
		this.sforce = sforceManager;
	}
}
