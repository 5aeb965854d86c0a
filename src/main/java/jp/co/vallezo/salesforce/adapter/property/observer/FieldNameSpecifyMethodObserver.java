/*
 * Switches the target-field and AND/OR-condition inputs between a combo-box pair and a free-text
 * pair when the field name specify method changes. For "choose_entry", the combo inputs become
 * visible and take the values stored for the text inputs, while the text inputs are emptied and
 * hidden. Any other method swaps those roles. Within the visible pair, the parameter type decides
 * which input is active: "and_or_parameter" enables the condition table and disables the single
 * target field, and any other type does the reverse. Each parameter is null-checked, and only keys
 * of parameters that were found are returned.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * フィールド名指定タイプのコンボボックスの切り替え処理を行うObserver
 * The observer class to change the combo box of field name specify type
 * 
 */
public class FieldNameSpecifyMethodObserver implements ParameterObserver{

	/**
	 * フィールド名指定タイプのコンボボックスの切り替え処理を行うObserver
	 * Observer of changing the combo box of field name specify type
	 */
	public String[] valueChanged(ParameterObject pObject, Configurator configurator)
	throws Exception {

		List<String> keyList = new ArrayList<String>();
		
		// These two settings drive both branches: the specify method picks combo versus text, and
		// the parameter type picks field versus condition table.
		String fieldNameSpecifyMethod = pObject.getConfiguration().getValue("field_name_specify_method").toString();
		String parameterType = pObject.getConfiguration().getValue("parameter_type").toString();

		// p and tp are the combo inputs; p_ and tp_ are their text counterparts.
		SimpleParameter p = (SimpleParameter) configurator.getParameter("in_target_field_combo");
		TableParameter tp = (TableParameter) configurator.getParameter("and_or_conditions_combo");
		SimpleParameter p_ = (SimpleParameter) configurator.getParameter("in_target_field_text");
		TableParameter tp_ = (TableParameter) configurator.getParameter("and_or_conditions_text");

		// choose entry: show combo boxes and hide text inputs, otherwise the reverse
		if("choose_entry".equals(fieldNameSpecifyMethod)) {
	           // in target field -------------------------------
		       if(p != null){
		    	   p.getConstraint().setVisible(true);
		    	   // The combo takes the value saved for the text field, carrying the entry across
		    	   // the switch. The text field itself is blanked just below.
		    	   p.setNewValue(pObject.getConfiguration().getValue("in_target_field_text").toString());
		    	   // if parameter type is "and_or parameter", the combo box is disabled.
		    	   if("and_or_parameter".equals(parameterType)){
		    		   // With "and_or_parameter", the single target field is shown but is neither
		    		   // editable nor required, because the condition table below is the one
		    		   // enabled in that case.
		    		   p.getConstraint().setEnabled(false);
		    		   p.getConstraint().setRequired(false);
		    	   }else{
		    		   p.getConstraint().setEnabled(true);
		    		   p.getConstraint().setRequired(true);
		    	   }
		    	   keyList.add("in_target_field_combo");
		       }
		       if(p_ != null) {
		    	   p_.setNewValue("");
		    	   p_.getConstraint().setVisible(false);
		    	   p_.getConstraint().setEnabled(false);
		    	   p_.getConstraint().setRequired(false);
		    	   keyList.add("in_target_field_text");
		       }
		       // and or conditions -------------------------------
		       if(tp != null){
		    	   tp.getConstraint().setVisible(true);
		    	   // The combo condition table copies the rows saved for the text table, converted
		    	   // to a string array.
		    	   tp.setNewValues(pObject.getConfiguration().getTable("and_or_conditions_text").toStringArray());
		    	   // if parameter type is "and_or parameter", the combo box is enabled.
		    	   if("and_or_parameter".equals(parameterType)){
		    		   tp.getConstraint().setEnabled(true);
		    		   tp.getConstraint().setRequired(true);
		    	   }else{
		    		   tp.getConstraint().setEnabled(false);
		    		   tp.getConstraint().setRequired(false);
		    	   }
		    	   keyList.add("and_or_conditions_combo");
		    	   keyList.add("and_or_conditions_combo");
		       }
		       if(tp_ != null){
			       // The hidden inputs are emptied as well as disabled, so only the visible
			       // variant keeps a value.
			       tp_.setNewValues(new String[][]{});
		    	   tp_.getConstraint().setVisible(false);
			       tp_.getConstraint().setEnabled(false);
			       tp_.getConstraint().setRequired(false);
			       keyList.add("and_or_conditions_text");
			       keyList.add("and_or_conditions_text");
		       }
	        }else{
	           // in target field -------------------------------
		        if(p_ != null){
	    		   p_.getConstraint().setVisible(true);
	    		   // This mirrors the branch above: the text field takes the value saved for the
	    		   // combo, and the combo is blanked after it.
	    		   p_.setNewValue(pObject.getConfiguration().getValue("in_target_field_combo").toString());
		    	   // if parameter type is "and_or parameter", the text input is disabled.
		    	   if("and_or_parameter".equals(parameterType)){
		    		   p_.getConstraint().setEnabled(false);
		    		   p_.getConstraint().setRequired(false);
		    	   }else{
		    		   p_.getConstraint().setEnabled(true);
		    		   p_.getConstraint().setRequired(true);
		    	   }
		    	   keyList.add("in_target_field_text");
		        }
		        if(p != null) {
		    	   p.setNewValue("");
			       p.getConstraint().setVisible(false);
			       p.getConstraint().setEnabled(false);
			       p.getConstraint().setRequired(false);
			       keyList.add("in_target_field_combo");
	           }
		       // and or conditions -------------------------------
		       if(tp_ != null){
		    	   tp_.getConstraint().setVisible(true);
		    	   // The text condition table copies the rows saved for the combo table.
		    	   tp_.setNewValues(pObject.getConfiguration().getTable("and_or_conditions_combo").toStringArray());
		    	   // if parameter type is "and_or parameter", the text table is enabled.
		    	   if("and_or_parameter".equals(parameterType)){
		    		   tp_.getConstraint().setEnabled(true);
		    		   tp_.getConstraint().setRequired(true);
		    	   }else{
		    		   tp_.getConstraint().setEnabled(false);
		    		   tp_.getConstraint().setRequired(false);
		    	   }
		    	   keyList.add("and_or_conditions_text");
		    	   keyList.add("and_or_conditions_text");
		       }
		       if(tp != null){
		    	   tp.setNewValues(new String[][]{});
			       tp.getConstraint().setVisible(false);
		           tp.getConstraint().setEnabled(false);
		           tp.getConstraint().setRequired(false);
		           keyList.add("and_or_conditions_combo");
		           keyList.add("and_or_conditions_combo");
		       }
	        }

	        return (String[])keyList.toArray(new String[0]); 
	    }
}
