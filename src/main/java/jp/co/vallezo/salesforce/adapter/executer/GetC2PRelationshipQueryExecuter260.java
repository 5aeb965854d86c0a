/*
 * Child-to-parent relationship query executer for the SforceManager260 client: it binds sforce,
 * treats any non-empty key as an aggregate function and disables the interrupt check.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager260;

public class GetC2PRelationshipQueryExecuter260 extends AbstractGetC2PRelationshipQueryExecuter {

    public GetC2PRelationshipQueryExecuter260(OperationConfiguration config, OperationContext context,
            Resource res) throws Exception {
        super(config, context, res);
        this.sforce = (SforceManager260) AdapterUtil.getSforceManager(res);
    }

    /**
     * 集計関数か否かの判別を実装する
     * SalesForceの場合には、明示的にエイリアスが必要で存在する場合は集計関数と判定する
     *
     * @param key キー名
     * @return true:集計関数、false:非集計関数
     *
     */
    protected boolean isAggregateFunction(String key) {
        // The result is just the negation of CommonUtil.isNullOrEmptyString; the key's text is not
        // examined further, so a key such as "Id" gets the same answer as "cnt".
        if (!CommonUtil.isNullOrEmptyString(key)) {
            return true;
        }
        return false;
    }

    @Override
    protected void checkInterrupted() {}

}
