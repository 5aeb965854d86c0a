/*
 * Turns the file-name append options on or off, depending on whether the base64 field output form
 * is file_output and on how the appended text is specified. In file output mode, select_field
 * shows a required field selector and hides and clears the direct-entry box, and direct_enter does
 * the reverse. Any other value disables the position and separator and clears both inputs. Outside
 * file output mode, all four are disabled and made optional without changing their values.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;

/**
 * ファイル名の追記用文字の有効無効切り替え
 * Salesforceアダプタ用
 * 
 *
 */
public class SpecifyFileAppendCharObserver implements ParameterObserver {

	/**
	 * {@inheritDoc}
	 */
	public String[] valueChanged(ParameterObject obj,
			Configurator config) throws Exception {
		String specifyFileNameAppend 	= obj.getConfiguration().getValue("specify_file_name_append").toString();
		SimpleParameter sp1 = (SimpleParameter)config.getParameter("specify_append_position");
		SimpleParameter sp2 = (SimpleParameter)config.getParameter("append_separator");
		SimpleParameter sp3 = (SimpleParameter)config.getParameter("append_char_select");
		SimpleParameter sp4 = (SimpleParameter)config.getParameter("append_char_enter");

		SimpleParameter baseFieldVal = (SimpleParameter)config.getParameter("base64_field_output_form");

		// The current value is compared with equals, so a null value falls into the disabling
		// branch.
		Object baseVal = baseFieldVal.getCurrentValue();

		if("file_output".equals(baseVal)){
			// Both inputs are enabled first; the inner branches then decide which one is visible
			// and required.
			sp3.getConstraint().setEnabled(true);
			sp4.getConstraint().setEnabled(true);
			if("select_field".equals(specifyFileNameAppend)){
				sp1.getConstraint().setEnabled(true);
				sp2.getConstraint().setEnabled(true);
				sp3.getConstraint().setVisible(true);
				sp3.getConstraint().setRequired(true);

				sp4.getConstraint().setVisible(false);
				sp4.getConstraint().setRequired(false);
				sp4.setNewValue("");

			}else if("direct_enter".equals(specifyFileNameAppend)){
				sp1.getConstraint().setEnabled(true);
				sp2.getConstraint().setEnabled(true);
				sp3.getConstraint().setVisible(false);
				sp3.getConstraint().setRequired(false);
				sp3.setNewValue("");

				sp4.getConstraint().setVisible(true);
				sp4.getConstraint().setRequired(true);
			}else{
				// With no append method, the selector stays visible but disabled, while the entry
				// box is hidden but still enabled.
				sp1.getConstraint().setEnabled(false);
				sp2.getConstraint().setEnabled(false);
				sp3.getConstraint().setEnabled(false);

				sp3.getConstraint().setVisible(true);
				sp3.getConstraint().setRequired(false);
				sp3.setNewValue("");

				sp4.getConstraint().setVisible(false);
				sp4.getConstraint().setRequired(false);
				sp4.setNewValue("");

			}
		}else{
			// Values and visibility stay as they were; only the enabled and required flags change.
			sp1.getConstraint().setEnabled(false);
			sp2.getConstraint().setEnabled(false);
			sp3.getConstraint().setEnabled(false);
			sp4.getConstraint().setEnabled(false);

			sp3.getConstraint().setRequired(false);
			sp4.getConstraint().setRequired(false);
		}
		
		// The same key list is returned whichever branch ran.
		return new String[] {"specify_append_position", "append_separator", "append_char_select", "append_char_select", "append_char_enter", "append_char_enter"};
	}

}
