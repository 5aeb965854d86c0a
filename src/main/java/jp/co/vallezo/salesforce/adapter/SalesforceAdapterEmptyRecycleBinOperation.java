/*
 * Runs the empty-recycle-bin operation by getting its executer through AdapterUtil and calling the
 * public execute(Map) by reflection. It relies on the base execute to turn any failure, including
 * one raised while creating the executer, into an OperationException.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.lang.reflect.Method;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

public class SalesforceAdapterEmptyRecycleBinOperation extends SalesforceAdapterBaseOperation {

    public SalesforceAdapterEmptyRecycleBinOperation(OperationConfiguration cfg, OperationContext ctx) {
        super(cfg, ctx);
    }

    @SuppressWarnings("rawtypes")
    protected Map executerInvoke(Map input) throws Exception {
        Object executer = AdapterUtil.createEmptyRecycleBinExecuterFromResource(configuration, context, resource);
        Class cls = executer.getClass();
        // getMethod looks up execute(Map) on the executer's runtime class. The method must
        // therefore be public and take exactly a Map.
        Method method = cls.getMethod("execute", new Class[] { Map.class });
        return (Map) method.invoke(executer, new Object[] { input });
    }
}
