/*
 * Runs a delete by creating the delete executer for the current resource through AdapterUtil and
 * calling its public execute(Map) by reflection. Executer failures therefore reach the base
 * execute wrapped in InvocationTargetException.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.lang.reflect.Method;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

public class SalesforceAdapterDeleteOperation extends SalesforceAdapterBaseOperation {

    public SalesforceAdapterDeleteOperation(OperationConfiguration cfg, OperationContext ctx) {
        super(cfg, ctx);
    }

    protected Map executerInvoke(Map input) throws Exception {
        Object executer = AdapterUtil.createDeleteExecuterFromResource(configuration, context, resource);
        Class cls = executer.getClass();
        Method method = cls.getMethod("execute", new Class[] { Map.class });
        return (Map) method.invoke(executer, new Object[] { input });
    }

}
