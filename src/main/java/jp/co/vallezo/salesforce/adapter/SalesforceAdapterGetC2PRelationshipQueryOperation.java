/*
 * Gets a child-to-parent relationship query by creating an executer object from the configuration,
 * context and resource, then calling its execute(Map) method through reflection. The map that
 * execute returns becomes the output parameters.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.lang.reflect.Method;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

/**
 * ＜概要＞
 * 子から親へのリレーションクエリを取得する操作クラスです。
 *
 */
public class SalesforceAdapterGetC2PRelationshipQueryOperation extends
		SalesforceAdapterBaseOperation {
	/**
	 * コンストラクタです。
	 */
	public SalesforceAdapterGetC2PRelationshipQueryOperation(OperationConfiguration configuration, OperationContext context) {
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
        // 実行クラスの execute メソッドをリフレクションで呼び出します
		Object executer =
			AdapterUtil.createGetC2PRelationshipQueryExecuterFromResource(this.configuration, this.context,this.resource);
		// Because the executer is only known at runtime, it must expose a public execute method
		// that takes exactly one Map, or NoSuchMethodException is thrown.
		Method method =
			executer.getClass().getMethod("execute",new Class[]{Map.class});
		// An exception thrown inside execute reaches the caller wrapped in an
		// InvocationTargetException, and the result must be a Map for the cast to succeed.
		Map resultOutput = (Map)method.invoke(executer, new Object[]{inputParameters});
        return resultOutput;
    }
}
