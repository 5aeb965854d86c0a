/*
 * Turns the file-output parameters of a data setting on or off based on the base64 field output
 * form. When the form is "file_output", all thirteen parameters are enabled; any other value
 * disables all of them. Only data_field and directory also have their required flag switched. The
 * same thirteen keys are returned on every call, whichever branch ran.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;

/**
 * フィールドのbase64出力設定による、パラメータの活性制御を行うObserver
 * The observer class which control enable or disable of parameters by base64 field output setting
 * 
 */
public class Base64FieldOutputFormObserver implements ParameterObserver{

    /**
     * データ設定のbase64出力設定が<br>
     * "ファイル出力"の場合、出力パラメータを活性化させるObserver
     */
    public String[] valueChanged(ParameterObject pObject, Configurator configurator) throws Exception {
        
        // フィールドのbase64出力設定
        // base64 field output form setting
        String base64_field_output_form = pObject.getConfiguration().getValue("base64_field_output_form").toString();
        
        // Each parameter is looked up by its key string. From the extension lookups on, several
        // local names differ from the key they hold: file_extention_enter holds
        // "file_extention_select" and file_ex_enter holds "specify_file_name_append". When editing
        // a branch, go by the key and not the variable name.
        SimpleParameter dataType = (SimpleParameter) configurator.getParameter("data_field");
        SimpleParameter directory = (SimpleParameter) configurator.getParameter("directory");
        SimpleParameter specify_file_name = (SimpleParameter) configurator.getParameter("specify_file_name");
        SimpleParameter file_name_select = (SimpleParameter) configurator.getParameter("file_name_select");
        SimpleParameter file_name_enter = (SimpleParameter) configurator.getParameter("file_name_enter");
        SimpleParameter file_extention_select = (SimpleParameter) configurator.getParameter("specify_file_extention");
        SimpleParameter file_extention_enter = (SimpleParameter) configurator.getParameter("file_extention_select");
        SimpleParameter file_extention_option = (SimpleParameter) configurator.getParameter("file_extention_enter");
        SimpleParameter file_ex_enter = (SimpleParameter) configurator.getParameter("specify_file_name_append");
        SimpleParameter file_ex_select = (SimpleParameter) configurator.getParameter("specify_append_position");
        SimpleParameter file_ex_option = (SimpleParameter) configurator.getParameter("append_separator");
        SimpleParameter file_ex_text = (SimpleParameter) configurator.getParameter("append_char_select");
        SimpleParameter file_ex_pull = (SimpleParameter) configurator.getParameter("append_char_enter");

        // ファイル出力の場合のみ、出力パラメータを活性化する
        // enable output parameters only for file output
        if("file_output".equals(base64_field_output_form)) {
            // Only the data field and directory become mandatory here. The file name, append and
            // extension parameters become editable, but their required flag is left as it was.
            dataType.getConstraint().setEnabled(true);
            dataType.getConstraint().setRequired(true);
            directory.getConstraint().setEnabled(true);
            directory.getConstraint().setRequired(true);
            specify_file_name.getConstraint().setEnabled(true);
            file_name_select.getConstraint().setEnabled(true);
        	file_name_enter.getConstraint().setEnabled(true);
        	file_ex_enter.getConstraint().setEnabled(true);
        	file_ex_select.getConstraint().setEnabled(true);
          	file_ex_option.getConstraint().setEnabled(true);
          	file_ex_text.getConstraint().setEnabled(true);
            file_ex_pull.getConstraint().setEnabled(true);
            file_extention_select.getConstraint().setEnabled(true);
        	file_extention_enter.getConstraint().setEnabled(true);
        	file_extention_option.getConstraint().setEnabled(true);
        }else{
        	// Any value other than "file_output", including an empty one, lands here. The required
        	// flag is cleared together with enabled, so the data field and directory are no longer
        	// demanded while disabled.
        	dataType.getConstraint().setEnabled(false);
        	dataType.getConstraint().setRequired(false);
            directory.getConstraint().setEnabled(false);
            directory.getConstraint().setRequired(false);
            specify_file_name.getConstraint().setEnabled(false);
            file_name_select.getConstraint().setEnabled(false);
        	file_name_enter.getConstraint().setEnabled(false);
          	file_ex_enter.getConstraint().setEnabled(false);
          	file_ex_select.getConstraint().setEnabled(false);
          	file_ex_option.getConstraint().setEnabled(false);
          	file_ex_text.getConstraint().setEnabled(false);
            file_ex_pull.getConstraint().setEnabled(false);
            file_extention_select.getConstraint().setEnabled(false);
        	file_extention_enter.getConstraint().setEnabled(false);
    		file_extention_option.getConstraint().setEnabled(false);

        }
        // This fixed list matches the thirteen parameters fetched above. A parameter added to
        // either branch must also be listed here for its change to be reported.
        return new String[]{    
        			"data_field",
        			"directory",
        			"specify_file_name",
        			"file_name_select",
        			"file_name_enter",
        			"specify_file_name_append",
        			"specify_append_position",
        			"append_separator",
        			"append_char_select",
        			"append_char_enter",
        			"specify_file_extention",
        			"file_extention_select",
        			"file_extention_enter"
        		};
    }

}
