/*
 * Runs the parent-to-child relationship query by building an executer from the resource and
 * reflectively calling its execute(Map) method, returning that Map as the operation's result.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.lang.reflect.Method;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

/**
 * 親子リレーションクエリによるデータ取得Operationクラスです.
 *
 */
public class SalesforceAdapterGetP2CRelationshipQueryOperation extends
		SalesforceAdapterBaseOperation {
	/**
	 * コンストラクタ.
	 * @param configuration Operation設定
	 * @param context コンテキスト
	 */
	public SalesforceAdapterGetP2CRelationshipQueryOperation(
			OperationConfiguration configuration, OperationContext context) {
		super(configuration, context);
	}

	/**
	 * 呼び出し先の条件エグゼキュータを実行する.
	 */
	@Override
	protected Map executerInvoke(Map params) throws Exception {

		Object executer = null;

		// The configuration, context and the resource field inherited from
		// SalesforceAdapterBaseOperation determine the executer that is built.
		executer = AdapterUtil.createGetP2CRelationshipQueryExecuterFromResource(configuration, context, resource);

		Class[] paramClassType = new Class[1];
		paramClassType[0] = Map.class;

		// Only a public execute method taking one Map is required; if it is missing,
		// NoSuchMethodException propagates.
		Method method = executer.getClass().getMethod("execute", paramClassType);

		// Exceptions thrown inside execute reach the caller wrapped in InvocationTargetException.
		return (Map) method.invoke(executer, params);
	}
}
