/*
 * Runs the SOQL data retrieval by building an executer from the resource and reflectively calling
 * its execute(Map) method, returning that Map as the result.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.lang.reflect.Method;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

/**
 * SOQLによるデータ取得Operationクラスです.
 *
 */
public class SalesforceAdapterGetDataSoqlOperation extends
		SalesforceAdapterBaseOperation {
	/**
	 * コンストラクタ.
	 * @param configuration Operation設定
	 * @param context コンテキスト
	 */
	public SalesforceAdapterGetDataSoqlOperation(
			OperationConfiguration configuration, OperationContext context) {
		super(configuration, context);
	}

	/**
	 * 呼び出し先の条件エグゼキュータを実行する.
	 */
	@Override
	protected Map executerInvoke(Map params) throws Exception {

		Object executer = null;

		// The configuration, context and the inherited resource field select and set up the
		// executer.
		executer = AdapterUtil.createGetDataSoqlExecuterFromResource(configuration, context, resource);

		Class[] paramClassType = new Class[1];
		paramClassType[0] = Map.class;

		// Only a public execute method taking one Map is needed; if it is missing,
		// NoSuchMethodException propagates.
		Method method = executer.getClass().getMethod("execute", paramClassType);

		// Exceptions thrown inside execute arrive wrapped in InvocationTargetException.
		return (Map) method.invoke(executer, params);
	}
}
