/*
 * Builds a configurator for the reset-password operation with a resource, an element type and a
 * setting to skip API errors, plus the table data parameter.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

public class ResetPasswordConstraints extends BaseConstraints {

    public ResetPasswordConstraints(
            OperationConfiguration configuration, OperationContext context) {
        super(configuration, context);
        // Accepts any version starting with 1 through 9, so salesforce_1_adapter:a_connection and
        // salesforce_45_adapter:a_connection both match.
        resourceNameRegex = "salesforce_[1-9].*_adapter:.*_connection";
        configurator.addResourceParameter(createResourceParameter());
        configurator.addSimpleParameter(createElementTypeParameter());
        configurator.addSimpleParameter(createResetPasswordSkipApiErrorSetting());
        XmlFrameworkConstraints.addTableDataParameter(configurator);
    }

}
