/*
 * Runs the SOQL held by the superclass through the SforceManager230 client, and a property flag
 * picks between a normal query and a query-all. The class also strips a leading WHERE keyword from
 * a clause.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.sforce.soap.partner.w2j.QueryResult;

import java.rmi.RemoteException;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager230;

/**
 * GetDataExecuter230クラス
 *
 */
public class GetDataExecuter230 extends AbstractGetDataExecuter {

    /**
     * コンストラクタ
     * @param config OperationConfiguration
     * @param context OperationContext
     * @throws Exception
     */
    public GetDataExecuter230(OperationConfiguration config, OperationContext context, Resource resource) throws Exception {
        super(config, context, resource);

        // doGetData uses this client, so it must be set before any query runs, and the cast throws
        // ClassCastException on another manager type.
        super.sforce = (SforceManager230) AdapterUtil.getSforceManager(resource);
    }

    /**
     * クエリ実行
     * @return クエリ結果オブジェクト
     * @throws RemoteException
     * @throws Exception
     */
    protected QueryResult doGetData() throws RemoteException, Exception {
    	// Query All Get
    	if (super.property.isQueryAllGet()) {
    		// Both branches pass the same soql and batch size, so the flag only changes which
    		// client call is used.
    		return this.sforce.doQueryAll(super.soql, super.property.getBatch_size());
    	}
    	// Query Get
        return this.sforce.doQuery(super.soql, super.property.getBatch_size());

    }

	/**
	 * WHERE句の文字列からWHEREを除いたカラムの文字列取得
	 * @param whereClause WHERE句の文字列
	 * @return カラム文字列
	 */
    public String getSQLWhereColumnNames(String whereClause) {
		// Null or empty input returns null before any string work is done.
		if (whereClause == null || whereClause.equals(""))  return null;
		// Only CRLF pairs become spaces, so a lone LF stays: "WHERE\nName" does not match the
		// prefix and comes back unchanged.
		String sql = whereClause.replaceAll("\r\n", " ").trim();
		if (sql == null || sql.equals(""))  return null;

        String colnames = "";
		String prefix;
		// A string shorter than 6 characters cannot hold "WHERE ", so the prefix falls back to the
		// whole string, which never matches. The match ignores case, so "where Name = 'A'" gives
		// the prefix "WHERE ".
		if(sql.length()>=6){
			prefix = sql.toUpperCase().trim().substring(0, 6);
		} else {
			prefix = sql;
		}
		// The cut at index 5 keeps the space after WHERE, so "where Name = 'A'" returns " Name =
		// 'A'".
		if ("WHERE ".equals(prefix)) {
        	//WHEREがある場合取り除く
            colnames = sql.substring(5, sql.length());
        } else {
        	colnames = sql;
        }

        return colnames;
    }
}
