/*
 * Switches a group of inputs between template mode and free-text mode, based on the boolean
 * "template" setting. In template mode the template ID becomes enabled and required, while the
 * form type, subject and body are disabled. Otherwise the template ID is disabled, optional and
 * emptied, and the other three are enabled. Both modes reset the form type to "FORM_TYPE_TEXT",
 * rebuild its two choices and empty subject and body. A parameter that is missing is skipped, and
 * only the parameters present are changed and reported.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;

public class TemplateUseObserver implements ParameterObserver {

	public TemplateUseObserver() {}

    /**
     * 入力値変更時処理
     *
     * @param obj
     * @param configurator
     * @return
     * @throws Exception
     */
    public String[] valueChanged(ParameterObject obj,Configurator configurator) throws Exception {

        List<String> result = new ArrayList<String>();

        // The "template" setting must be present, since toBoolean() is called on it without a null
        // check.
        boolean isUseTemplatevalue = obj.getConfiguration().getValue("template").toBoolean();

        SimpleParameter templateIdParameter = (SimpleParameter) configurator.getParameter("template_id");
        SimpleParameter formParameter = (SimpleParameter) configurator.getParameter("form");
        SimpleParameter subjectParameter = (SimpleParameter) configurator.getParameter("subject");
        SimpleParameter bodyParameter = (SimpleParameter) configurator.getParameter("body");

        if(isUseTemplatevalue){

        	if (templateIdParameter != null) {
        		templateIdParameter.getConstraint().setEnabled(true);
        		// In template mode the template ID keeps any value already entered; only the other
        		// mode empties it.
        		templateIdParameter.getConstraint().setRequired(true);
        		result.add("template_id");
            }

        	if (formParameter != null) {
        		formParameter.getConstraint().setEnabled(false);
        		formParameter.setNewValue("FORM_TYPE_TEXT");
        		Map<String,String> mapItems = OperationConst.MAP_FORM_TYPE();
        		Object[] keys = mapItems.keySet().toArray(new String[]{});
        		// Only the first two entries of OperationConst.MAP_FORM_TYPE() become choices,
        		// each as key and label, in the map's iteration order. The map needs at least two
        		// entries, or reading keys[1] throws.
        		formParameter.getConstraint().setItems(new Item[]{new Item(keys[0].toString(), mapItems.get(keys[0]).toString()),new Item(keys[1].toString(), mapItems.get(keys[1]).toString())});
        		result.add("form");
            }

        	if (subjectParameter != null) {
        		subjectParameter.getConstraint().setEnabled(false);
        		// Turning template mode on discards any subject and body typed earlier.
        		subjectParameter.setNewValue("");
        		result.add("subject");
            }

        	if (bodyParameter != null) {
        		bodyParameter.getConstraint().setEnabled(false);
        		bodyParameter.setNewValue("");
        		result.add("body");
            }

        }else {
        	if (templateIdParameter != null) {
        		templateIdParameter.getConstraint().setEnabled(false);
        		templateIdParameter.getConstraint().setRequired(false);
        		templateIdParameter.setNewValue("");
        		result.add("template_id");
            }

        	if (formParameter != null) {
        		formParameter.getConstraint().setEnabled(true);
        		// Switching back also forces the form type to text and leaves subject and body
        		// empty, so nothing from before template mode is restored.
        		formParameter.setNewValue("FORM_TYPE_TEXT");
        		Map<String,String> mapItems = OperationConst.MAP_FORM_TYPE();
        		Object[] keys = mapItems.keySet().toArray(new String[]{});
        		formParameter.getConstraint().setItems(new Item[]{new Item(keys[0].toString(), mapItems.get(keys[0]).toString()),new Item(keys[1].toString(), mapItems.get(keys[1]).toString())});

        		result.add("form");
            }

        	if (subjectParameter != null) {
        		subjectParameter.getConstraint().setEnabled(true);
        		subjectParameter.setNewValue("");
        		result.add("subject");
            }

        	if (bodyParameter != null) {
        		bodyParameter.getConstraint().setEnabled(true);
        		bodyParameter.setNewValue("");
        		result.add("body");
            }

        }

        // 設定値変更されたパラメータを返す
        return result.toArray(new String[0]);
    }
}
