/*
 * Runs the step whose executer AdapterUtil.createRestPasswordExecuterFromResource builds from the
 * configuration, context and inherited resource; executerInvoke calls its execute(Map) with the
 * parameters.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.lang.reflect.Method;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

public class SalesforceAdapterResetPasswordOperation extends SalesforceAdapterBaseOperation{

	public SalesforceAdapterResetPasswordOperation(OperationConfiguration configuration, OperationContext context) {
		super(configuration, context);
	}
	
	@SuppressWarnings({ "unchecked" })
	@Override
	protected Map executerInvoke(Map parameters) throws Exception {
		
		// Executeの作成
		Object execute = AdapterUtil.createRestPasswordExecuterFromResource(configuration, context, resource );
		
		Class[] methodType = new Class[]{Map.class };
		// The lookup needs a public method named execute that takes exactly one Map. Otherwise
		// NoSuchMethodException leaves this method and no result is returned.
		Method method = execute.getClass().getMethod("execute", methodType );
		Object obj = method.invoke( execute, parameters);
		
		return (Map)obj;
	}
}
