/*
 * Builds a configurator with just a connection resource and a limit-info type choice for the
 * server-info operation.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;

public class GetServerInfoConstraints extends BaseConstraints {

    public GetServerInfoConstraints(
            OperationConfiguration configuration, OperationContext context)
            throws Exception {
        super(configuration, context);
        setupSforceManager();
        // Matches names such as salesforce_29_adapter:x_connection or
        // salesforce_30_adapter:x_connection, but not salesforce_28_adapter:x_connection. It is
        // set before createResourceParameter runs.
        resourceNameRegex = "salesforce_(29|[3-9].).*_adapter:.*_connection";
        configurator.addResourceParameter(createResourceParameter());
        configurator.addSimpleParameter(createLimitInfoTypeConstraint());
    }
    
    @Override
    public OperationConfigurator getOperationConfigurator() throws Exception {
        return configurator;
    }
}
