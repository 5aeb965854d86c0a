/*
 * Builds the send_email operation screen. It adds the resource selector, then an option tab
 * holding the element type, batch size and attachment-path checkbox. Two base-class factories are
 * overridden: one to bound the batch size, and one to pre-check the attachment checkbox when an
 * element type is already stored.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.common.spi.constraint.CheckBox;
import com.appresso.ds.common.spi.constraint.NaturalNumberFillin;
import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;

/**
 *<br/>
 *
 *	send_emailのコンフィグ画面を作成する。
 *
 **/
public class SendEmailConstraints extends BaseConstraints {

	public SendEmailConstraints(OperationConfiguration configuration,
			OperationContext context) {
		super(configuration, context);

		this.operationType = "send_email";
		// Only resources whose name starts with "salesforce_" plus a digit from 1 to 9 and ends in
		// "_connection" match. For example, "salesforce_9_adapter:a_connection" matches, but a
		// name with 0 right after "salesforce_" does not.
		this.resourceNameRegex = "salesforce_[1-9].*_adapter:.*_connection";

		configurator.addResourceParameter(this.createResourceParameter());
		// The group must be added before the parameters that name TAB_OPTION_PROPERTIES as their
		// tab.
		configurator.addGroup(
				new ParameterGroup(
						OperationConst.TAB_OPTION_PROPERTIES,
						OperationConst.LAB_TAB_OPTION_PROPERTIES()));


		configurator.addSimpleParameter(OperationConst.TAB_OPTION_PROPERTIES, this.createElementTypeParameter());
		configurator.addSimpleParameter(OperationConst.TAB_OPTION_PROPERTIES, this.createBatchSizeParameter());
		configurator.addSimpleParameter(OperationConst.TAB_OPTION_PROPERTIES, this.createSpecifyOSPathAttachmentFileParameter());


	}

	@Override
	protected SimpleParameter createBatchSizeParameter() {
		// Sets a minimum of 1, a maximum of 11 and an initial value of "10" on the base-class
		// batch-size field.
		SimpleParameter sp = super.createBatchSizeParameter();
		((NaturalNumberFillin)sp.getConstraint()).setMinValue(1);
		((NaturalNumberFillin)sp.getConstraint()).setMaxValue(11);
		((NaturalNumberFillin)sp.getConstraint()).setInitialValue("10");
		return sp;
	}

	@Override
	protected SimpleParameter createSpecifyOSPathAttachmentFileParameter() {
		SimpleParameter sp = super.createSpecifyOSPathAttachmentFileParameter();
		// The null test comes first, so toString is reached only for a stored value. A null or
		// empty element type leaves the checkbox as the base class built it, and any other value
		// checks it.
		if(this.configurator.getConfiguration().getValue(OperationConst.PAR_ELEMENT_TYPE) == null
				||
				"".equals(this.configurator.getConfiguration().getValue(OperationConst.PAR_ELEMENT_TYPE).toString())){
		}else{
			((CheckBox)sp.getConstraint()).setChecked(true);
		}
		return sp;
	}
}
