/*
 * Runs the file upload operation by building an executer object from the configuration, context
 * and resource, then calling its execute(Map) method through reflection. The returned map becomes
 * the operation's output parameters.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.lang.reflect.Method;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

/**
 * ＜概要＞
 * ファイルアップロード操作部品
 *
 */
public class SalesforceAdapterFileUploadOperation extends
		SalesforceAdapterBaseOperation {
	/**
	 *
	 * @param configuration OperationConfiguration
	 * @param context OperationContext
	 */
	public SalesforceAdapterFileUploadOperation(OperationConfiguration configuration,
			OperationContext context) {
		super(configuration, context);
	}

	@Override
	protected Map executerInvoke(Map inputParameters) throws Exception {
        // 実行クラスの execute メソッドをリフレクションで呼び出します

		Object executer =
			AdapterUtil.createFileUploadExecuterFromResource(
				this.configuration,this.context,this.resource);
		// The executer is resolved only at runtime, so execute must be public and take exactly one
		// Map parameter, or getMethod throws NoSuchMethodException.
		Method method =
			executer.getClass().getMethod("execute",new Class[]{Map.class});
		// Whatever execute throws arrives wrapped in an InvocationTargetException. The cast
		// expects execute to return a Map.
		Map result = (Map)method.invoke(executer, new Object[]{inputParameters});
        return result;
   	}
}
