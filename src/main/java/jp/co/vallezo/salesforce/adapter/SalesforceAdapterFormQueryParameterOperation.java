/*
 * Builds query parameters at runtime by creating an executer object from the configuration,
 * context and resource, then calling its execute(Map) method reflectively. The map that execute
 * returns is passed back as the output parameters.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.lang.reflect.Method;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

/**
 * ＜概要＞
 * 問合せパラメータを組み立てる操作クラスです。
 *
 */
public class SalesforceAdapterFormQueryParameterOperation extends SalesforceAdapterBaseOperation
{
	/**
	 * コンストラクタです。
	 */
	public SalesforceAdapterFormQueryParameterOperation(OperationConfiguration configuration, OperationContext context) {
		super(configuration, context);
	}

	/**
	 * Operationの処理を実行します。
	 * @param inputParameters Operationの入力パラメータ
	 * @return 出力パラメータ
	 * @throws Exception
	 */
	@Override
    protected Map executerInvoke(Map inputParameters) throws Exception {
        // Methodを実行します。
		Object executer =
				AdapterUtil.createFormQueryParameterExecuterFromResource(this.configuration, this.context,this.resource);
			// The executer's type is known only at runtime, so execute must be a public method
			// that takes a single Map.
			Method method = executer.getClass().getMethod("execute",new Class[]{Map.class});
			// Any exception thrown by execute reaches the caller wrapped in an
			// InvocationTargetException.
			Map result = (Map)method.invoke(executer, new Object[]{inputParameters});
        return result;
    }
}
