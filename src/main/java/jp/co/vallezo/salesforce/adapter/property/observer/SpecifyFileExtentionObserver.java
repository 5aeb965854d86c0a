/*
 * Drives the file-extension inputs of a Base64 file output from the chosen way of giving the
 * extension. When "base64_field_output_form" is "file_output", both inputs are enabled and the
 * "specify_file_extention" choice decides which one is shown, required and kept. "select_field"
 * keeps the field picker, "direct_enter" keeps the free-text input, and any other value leaves the
 * picker visible but disabled and empties both. For any other output form both inputs are disabled
 * and made optional, and their visibility and values are left as they were.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;

public class SpecifyFileExtentionObserver implements ParameterObserver {

	/**
	 * 入力値変更時処理
	 *
	 * @param obj
	 * @param configurator
	 * @return
	 * @throws Exception
	 */
	public String[] valueChanged(ParameterObject obj,Configurator configurator) throws Exception {

		// The choice is read from the configuration, while the output form below is read from its
		// parameter's current value.
		String specify_file_extention = obj.getConfiguration().getValue("specify_file_extention").toString();
		SimpleParameter simpleParameter1 = (SimpleParameter)configurator.getParameter("file_extention_select");
		SimpleParameter simpleParameter2 = (SimpleParameter)configurator.getParameter("file_extention_enter");

		// Base64フィールドの出力形態がファイル出力形態の場合のみ、表示制御を実行する。
		if("file_output".equals(((SimpleParameter)configurator.getParameter("base64_field_output_form")).getCurrentValue())){

			simpleParameter1.getConstraint().setEnabled(true);
			simpleParameter2.getConstraint().setEnabled(true);

			// フィールドから選択を選択した場合
			if ("select_field".equals(specify_file_extention)) {
				simpleParameter1.getConstraint().setVisible(true);
				simpleParameter1.getConstraint().setRequired(true);
				simpleParameter2.getConstraint().setVisible(false);
				simpleParameter2.getConstraint().setRequired(false);
				// The hidden text input is emptied, so the selected field is the only extension
				// source left set.
				simpleParameter2.setNewValue("");
				// 直接入力を選択した場合
			} else if ("direct_enter".equals(specify_file_extention)) {
				simpleParameter1.getConstraint().setVisible(false);
				simpleParameter1.getConstraint().setRequired(false);
				// The same applies the other way round: the hidden picker is emptied so only the
				// typed extension remains.
				simpleParameter1.setNewValue("");
				simpleParameter2.getConstraint().setVisible(true);
				simpleParameter2.getConstraint().setRequired(true);
					// 指定しないを選択した場合
			} else{
				// Neither way was chosen. The picker stays on screen but greyed out, and both
				// values are wiped.
				simpleParameter1.getConstraint().setEnabled(false);
				simpleParameter1.getConstraint().setVisible(true);

				simpleParameter1.getConstraint().setRequired(false);
				simpleParameter1.setNewValue("");
				simpleParameter2.getConstraint().setVisible(false);
				simpleParameter2.getConstraint().setRequired(false);
				simpleParameter2.setNewValue("");
			}

		}else {
			// Visibility is not touched here, so whichever input was last shown stays shown, but
			// disabled and optional.
			simpleParameter1.getConstraint().setEnabled(false);
			simpleParameter2.getConstraint().setEnabled(false);

			simpleParameter1.getConstraint().setRequired(false);
			simpleParameter2.getConstraint().setRequired(false);
		}

		// 設定値変更されたパラメータを返す
		return new String[]{
						"file_extention_select",
						"file_extention_select",
						"file_extention_enter",
						"file_extention_enter"
		};
	}
}
