/*
 * Switches the enabled and required states of the condition-entry parameters according to the
 * parameter type and the field-name specification method. For the in_parameter type, the target
 * field inputs and the enclose, escape and ignore-null options are enabled, while the AND/OR
 * condition tables, the logical operation and the review form are disabled. Any other type
 * reverses this. In both cases the combo form is used when the method is choose_entry, and the
 * text form otherwise. Each parameter is checked for presence; only the ones present are updated
 * and reported in the returned key list.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableParameter;

import java.util.ArrayList;
import java.util.List;

public class ParameterTypeObserver implements ParameterObserver {

	@Override
	public String[] valueChanged(ParameterObject obj, Configurator config) throws Exception {

		List changedKeyList = new ArrayList();

		// Both values are read with toString, so a missing value throws and both keys must be
		// present in the configuration.
		String parameterType=obj.getConfiguration().getValue("parameter_type").toString();
		String fieldNameSpecifyMethod=obj.getConfiguration().getValue("field_name_specify_method").toString();


		// Any of these may be absent from the configurator; each one is null-checked before use.
		SimpleParameter input_target_field_combo = (SimpleParameter)config.getParameter("in_target_field_combo");
		SimpleParameter input_target_field_text = (SimpleParameter)config.getParameter("in_target_field_text");
		SimpleParameter input_enclose_char = (SimpleParameter)config.getParameter("in_enclose_char");
		SimpleParameter input_escape_char = (SimpleParameter)config.getParameter("in_escape_char");
		SimpleParameter input_ignore_null = (SimpleParameter)config.getParameter("in_ignore_null");

		TableParameter and_or_conditions_combo =(TableParameter)config.getParameter("and_or_conditions_combo");
		TableParameter and_or_conditions_text =(TableParameter)config.getParameter("and_or_conditions_text");
		SimpleParameter and_or_logical_operation = (SimpleParameter)config.getParameter("and_or_logical_operation");

		ActionParameter reviewForm = (ActionParameter)config.getParameter("KEY_REVIEW_FORM");



		// Example: type in_parameter with method choose_entry enables and requires the field
		// combo, disables the field text box and disables both condition tables.
		if("in_parameter".equals(parameterType)){
			if(input_target_field_combo!=null){
				if("choose_entry".equals(fieldNameSpecifyMethod)){
				
					input_target_field_combo.getConstraint().setEnabled(true);
					input_target_field_combo.getConstraint().setRequired(true);

				}else{
					input_target_field_combo.getConstraint().setEnabled(false);
					input_target_field_combo.getConstraint().setRequired(false);

				}
				changedKeyList.add("in_target_field_combo");
			}
			if(input_target_field_text!=null){
				if("choose_entry".equals(fieldNameSpecifyMethod)){
					
					input_target_field_text.getConstraint().setEnabled(false);
					input_target_field_text.getConstraint().setRequired(false);

				}else{
					input_target_field_text.getConstraint().setEnabled(true);
					input_target_field_text.getConstraint().setRequired(true);
				}
				changedKeyList.add("in_target_field_text");
			}
			if(input_enclose_char!=null){
				input_enclose_char.getConstraint().setEnabled(true);
				changedKeyList.add("in_enclose_char");
			}
			if(input_escape_char!=null){
				input_escape_char.getConstraint().setEnabled(true);
				changedKeyList.add("in_escape_char");
			}
			if(input_ignore_null!=null){
				input_ignore_null.getConstraint().setEnabled(true);
				changedKeyList.add("in_ignore_null");
			}
			// Condition tables are made not required as well as disabled, so neither demands
			// entries while switched off.
			if(and_or_conditions_combo!=null){
				and_or_conditions_combo.getConstraint().setRequired(false);
				and_or_conditions_combo.getConstraint().setEnabled(false);
				changedKeyList.add("and_or_conditions_combo");
			}
			if(and_or_conditions_text!=null){
				and_or_conditions_text.getConstraint().setRequired(false);
				and_or_conditions_text.getConstraint().setEnabled(false);
				changedKeyList.add("and_or_conditions_text");
			}
			if(and_or_logical_operation!=null){
				and_or_logical_operation.getConstraint().setEnabled(false);
				changedKeyList.add("and_or_logical_operation");
			}
			if(reviewForm!=null){
				reviewForm.getConstraint().setEnabled(false);
				changedKeyList.add("KEY_REVIEW_FORM");
			}
		}else{
			// Any other type, including an empty value, disables every in-parameter input and
			// clears the required flags on the target field inputs.
			if(input_target_field_combo!=null){
				input_target_field_combo.getConstraint().setEnabled(false);
				input_target_field_combo.getConstraint().setRequired(false);
				changedKeyList.add("in_target_field_combo");
			}
			if(input_target_field_text!=null){
				input_target_field_text.getConstraint().setEnabled(false);
				input_target_field_text.getConstraint().setRequired(false);
				changedKeyList.add("in_target_field_text");
			}
			if(input_enclose_char!=null){
				input_enclose_char.getConstraint().setEnabled(false);
				changedKeyList.add("in_enclose_char");
			}
			if(input_escape_char!=null){
				input_escape_char.getConstraint().setEnabled(false);
				changedKeyList.add("in_escape_char");
			}
			if(input_ignore_null!=null){
				input_ignore_null.getConstraint().setEnabled(false);
				changedKeyList.add("in_ignore_null");
			}
			//「選択肢」の場合、有効にする。
			if(and_or_conditions_combo!=null){
				if("choose_entry".equals(fieldNameSpecifyMethod)){
					and_or_conditions_combo.getConstraint().setRequired(true);
					and_or_conditions_combo.getConstraint().setEnabled(true);
				}else{
					and_or_conditions_combo.getConstraint().setRequired(false);
					and_or_conditions_combo.getConstraint().setEnabled(false);
				}
				changedKeyList.add("and_or_conditions_combo");
			}
			// The text table mirrors the combo: it is required and enabled only when the method is
			// anything other than choose_entry.
			if(and_or_conditions_text!=null){
				if("choose_entry".equals(fieldNameSpecifyMethod)){
					and_or_conditions_text.getConstraint().setRequired(false);
					and_or_conditions_text.getConstraint().setEnabled(false);

				}else{
					and_or_conditions_text.getConstraint().setRequired(true);
					and_or_conditions_text.getConstraint().setEnabled(true);
				}
				changedKeyList.add("and_or_conditions_text");
			}
			// The logical operation and the review form are enabled whatever the method is.
			if(and_or_logical_operation!=null){
				and_or_logical_operation.getConstraint().setEnabled(true);
				changedKeyList.add("and_or_logical_operation");
			}
			if(reviewForm!=null){
				reviewForm.getConstraint().setEnabled(true);
				changedKeyList.add("KEY_REVIEW_FORM");
			}

		}

		// Keys come out in a fixed order, each at most once.
		return (String[]) changedKeyList.toArray(new String[0]);
	}

}
