/*
 * Holds the settings of a password-reset operation: the element type and result handling setting
 * read from the configuration, the large-data flag, and a fixed one-column input schema. Nothing
 * is validated, so empty settings are kept as they are.
 */
package jp.co.vallezo.salesforce.adapter.property.bean;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;

public class ResetPasswordProperty {
	private String element_type;
	/**
	 * The label and API name arrays are parallel, and index 0 of both describes the user id
	 * column.
	 */
	private String[] input_schema_label_name = {OperationConst.LAB_COLUMN_PASSWORDRESET_USER_ID()};
	private String[] input_schema_api_name = {"id"};
	private String resetpassword_result;
	private boolean largeData =false;

	public ResetPasswordProperty(OperationConfiguration config, OperationContext ctx, Resource resource) throws Exception{
		element_type = config.getValue("element_type").toString();
		resetpassword_result = config.getValue("resetpassword_result_setting").toString();
		largeData = XmlFrameworkConstraints.isLargeDataSelected(config, ctx);
	}

	public String getElement_type() {
		return element_type;
	}

	public String[] getInput_schema_label_name() {
		return input_schema_label_name;
	}

	public String[] getInput_schema_api_name() {
		return input_schema_api_name;
	}

	/**
	 * Returns the value read from the resetpassword_result_setting key.
	 */
	public String getResetpassword_skip_api_error() {
		return resetpassword_result;
	}

	public boolean isLargeData() {
		return largeData;
	}

}
