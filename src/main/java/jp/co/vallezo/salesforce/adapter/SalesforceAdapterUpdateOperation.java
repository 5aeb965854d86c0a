package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.util.Map;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

/**
 * Update operation. The base class supplies configuration, context and resource to executerInvoke.
 */
public class SalesforceAdapterUpdateOperation extends SalesforceAdapterBaseOperation{

    /**
     * Constructor.
     *
     * @param conf configuration
     * @param context context
     */
    public SalesforceAdapterUpdateOperation(OperationConfiguration conf,
            OperationContext context) {
        super(conf, context);
    }

    /**
     * Creates the update executer from the resource and runs it with the input map.
     */
    @Override
    protected Map executerInvoke(Map inputMap) throws Exception     {

        Object obj = AdapterUtil.createUpdateExecuterFromResource(configuration, context, resource);
        // The executer is called by reflection, so it needs a public execute(Map) that returns a
        // Map. Anything thrown inside execute arrives wrapped in InvocationTargetException.
        Map resultMap = (Map)obj.getClass().getMethod("execute", new Class[]{Map.class}).invoke(obj, new Object[]{inputMap});
        return resultMap;

    }
}
