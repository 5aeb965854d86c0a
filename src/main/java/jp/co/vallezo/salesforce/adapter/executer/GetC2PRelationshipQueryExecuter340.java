/*
 * Runs the child-to-parent relationship query defined in AbstractGetC2PRelationshipQueryExecuter
 * against the 3.4.0 manager. The subclass adds no logic of its own: it forwards its three
 * arguments and then narrows the inherited sforce field.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager340;

/**
 * 3.4.0用のgetC2PRelationshipQueryメソッドの処理を実行するクラスです。
 * 本クラスはSFDC3.4用のバージョンです。(Collectionを組み合わせた取り方をします)
 *
 */
public class GetC2PRelationshipQueryExecuter340 extends AbstractGetC2PRelationshipQueryExecuter{


	/**
	 * コンストラクタ
	 * 
	 * @param conf
	 * @param context
	 * @param resource
	 * 
	 * @throws Exception
	 */
	public GetC2PRelationshipQueryExecuter340(OperationConfiguration conf,
            OperationContext context,
            Resource resource ) throws Exception {
        super(conf, context, resource);
        // A null from the lookup is stored as null, since casting null never throws; a manager of
        // another class throws ClassCastException.
        this.sforce = (SforceManager340) AdapterUtil.getSforceManager(resource);
	}
}
