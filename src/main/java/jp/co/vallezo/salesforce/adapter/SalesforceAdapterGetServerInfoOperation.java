/*
 * Runs get_server_info by creating an executer through AdapterUtil from the inherited
 * configuration, context and resource, then passing it the input map.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.lang.reflect.Method;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

public class SalesforceAdapterGetServerInfoOperation extends SalesforceAdapterBaseOperation {
	
	public SalesforceAdapterGetServerInfoOperation(OperationConfiguration config, OperationContext context) {
		super(config, context);
	}
	
	protected Map executerInvoke(Map doc) throws Exception{
		Object obj = AdapterUtil.createGetServerInfoExecuterFromResource(configuration, context, resource);
		// execute(Map) is resolved by reflection; if absent, NoSuchMethodException is thrown, and
		// its own exceptions come wrapped in InvocationTargetException.
		Method m = obj.getClass().getMethod("execute", new Class[] {Map.class});
		return (Map)(m.invoke(obj, new Object[]{doc}));
	}
}
