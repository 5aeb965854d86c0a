/*
 * Builds the parameter screen for emptying the recycle bin. It has only a connection resource and
 * an option tab with element type and batch size. It does not call setupSforceManager and adds no
 * observers, handlers or Salesforce constraint setup.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.common.spi.constraint.NaturalNumberFillin;
import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;

public class EmptyRecycliBinConstraints extends BaseConstraints {

	public EmptyRecycliBinConstraints(OperationConfiguration opConfig, OperationContext operationContext) {
		super(opConfig, operationContext);
		// Assigned before createResourceParameter runs. It matches names such as
		// salesforce_40_adapter:main_connection, where the first character after salesforce_ is a
		// digit from 1 to 9.
		this.resourceNameRegex = "salesforce_[1-9].*_adapter:.*_connection";
		configurator.addResourceParameter(createResourceParameter());
		configurator.addGroup(new ParameterGroup("tab_option_properties", OperationConst.LAB_TAB_OPTION_PROPERTIES()));
		configurator.addSimpleParameter("tab_option_properties", createElementTypeParameter());
		configurator.addSimpleParameter("tab_option_properties", createBatchSizeParameter());
	}

	/**
	 * Create parameter "Batch Size".
	 * @return SimpleParameter
	 */
	protected SimpleParameter createBatchSizeParameter() {
		// The range is 1 to 201 with a default of 200, the same as for DeleteConstraints.
		SimpleParameter param = super.createBatchSizeParameter();
		((NaturalNumberFillin)param.getConstraint()).setMinValue(1);
		((NaturalNumberFillin)param.getConstraint()).setMaxValue(201);
    	((NaturalNumberFillin)param.getConstraint()).setInitialValue("200");
		return param;
	}

}
