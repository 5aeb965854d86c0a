/*
 * Executes by creating a new executer on each call through
 * AdapterUtil.createSetPasswordExecuterFromResource from the configuration, context and resource
 * inherited from SalesforceAdapterBaseOperation. The input map is then handed to the executer's
 * execute(Map).
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.lang.reflect.Method;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

/**
 * SalesforceAdapterSetPasswordOperation
 * @see jp.co.vallezo.salesforce.adapter.util.AdapterUtil#createSetPasswordExecuterFromResource(OperationConfiguration,OperationContext, Resource)
 */
public class SalesforceAdapterSetPasswordOperation extends SalesforceAdapterBaseOperation {

    public SalesforceAdapterSetPasswordOperation(OperationConfiguration conf, OperationContext ctx){
        super(conf, ctx);
    }

    @Override
    protected Map executerInvoke(Map vparams) throws Exception{
        Object executer = AdapterUtil.createSetPasswordExecuterFromResource(configuration, context, resource);
        // The method is looked up by reflection, so only a public execute(Map) qualifies, and the
        // result is cast to Map.
        Method method = executer.getClass().getMethod("execute", new Class[]{Map.class});
        return (Map)method.invoke(executer, new Object[]{vparams});
    }
}
