/*
 * Builds the setPassword screen with a resource selector, an element type, an API-error skip
 * setting and the XML framework table-data parameter.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

/**
 * description:setPasswordのコンフィグを生成します。
 */
public class SetPasswordConstraints extends BaseConstraints {
	public SetPasswordConstraints(OperationConfiguration configuration,OperationContext context) {
		super(configuration, context);

		// Limits the resource choices to names like "salesforce_9_adapter:x_connection", with a
		// digit from 1 to 9 after "salesforce_".
		this.resourceNameRegex =  "salesforce_[1-9].*_adapter:.*_connection";

		this.configurator.addResourceParameter(this.createResourceParameter());
		this.configurator.addSimpleParameter(this.createElementTypeParameter());
		this.configurator.addSimpleParameter(this.createSetPasswordSkipApiErrorSetting());
		// The table-data parameter is added by the XML framework helper, after this class's own
		// parameters.
		XmlFrameworkConstraints.addTableDataParameter(this.configurator);
	}

}
