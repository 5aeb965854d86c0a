/*
 * Runs the send_single_email operation. Each executerInvoke call builds a new executer from the
 * inherited configuration, context and resource and passes the input map to its execute(Map).
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.lang.reflect.Method;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

/**
 * SalesforceAdapterSendSingleEmailOperation
 * @see jp.co.vallezo.salesforce.adapter.util.AdapterUtil#createSendSingleEmailExecuterFromResource(OperationConfiguration,OperationContext, Resource)
 */
public class SalesforceAdapterSendSingleEmailOperation extends SalesforceAdapterBaseOperation{

    public SalesforceAdapterSendSingleEmailOperation(OperationConfiguration conf, OperationContext ctx){
        super(conf, ctx);
    }

    @Override
    protected Map executerInvoke(Map vparams) throws Exception{
        Object executer = AdapterUtil.createSendSingleEmailExecuterFromResource(configuration, context, resource);
        // The method is found by reflection, so the executer needs only a public execute(Map); if
        // it is missing, NoSuchMethodException is thrown, and a non-Map result fails the cast.
        Method method = executer.getClass().getMethod("execute", new Class[]{Map.class});
        return (Map)method.invoke(executer, new Object[]{vparams});
    }
}
