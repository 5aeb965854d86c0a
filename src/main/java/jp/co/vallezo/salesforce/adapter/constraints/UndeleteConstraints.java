/*
 * Builds the undelete screen with a resource selector and an option tab holding the element type
 * and a batch size bounded by the override below.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.common.spi.constraint.NaturalNumberFillin;
import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;

/**
 *  <br>
 *
 *  undelete処理
 *
 *
 */
public class UndeleteConstraints extends BaseConstraints {

	public UndeleteConstraints(OperationConfiguration configuration, OperationContext context) {
		super(configuration, context);

		// Restricts the resource choices with the same name pattern as the other Salesforce
		// operations.
		this.resourceNameRegex = "salesforce_[1-9].*_adapter:.*_connection";

		this.configurator.addResourceParameter(this.createResourceParameter());
		// The option group is created before the two parameters that are placed on it.
		this.configurator.addGroup(new ParameterGroup(OperationConst.TAB_OPTION_PROPERTIES, OperationConst.LAB_TAB_OPTION_PROPERTIES()));
		this.configurator.addSimpleParameter(OperationConst.TAB_OPTION_PROPERTIES, this.createElementTypeParameter());
		this.configurator.addSimpleParameter(OperationConst.TAB_OPTION_PROPERTIES, this.createBatchSizeParameter());


	}

	@Override
	protected SimpleParameter createBatchSizeParameter() {
		// Narrows the base-class batch size to a minimum of 1 and a maximum of 201, with "200" as
		// the initial value.
		SimpleParameter sp = super.createBatchSizeParameter();
		((NaturalNumberFillin)sp.getConstraint()).setMinValue(1);
		((NaturalNumberFillin)sp.getConstraint()).setMaxValue(201);
		((NaturalNumberFillin)sp.getConstraint()).setInitialValue("200");
		return sp;
	}
}
