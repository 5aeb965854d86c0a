/*
 * Holds the settings of a password-set operation: the element type and result handling read from
 * the configuration, the large-data flag, and a fixed two-column input schema of user id and
 * password. No setting is validated here.
 */
package jp.co.vallezo.salesforce.adapter.property.bean;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;

public class SetPasswordProperty {
	private String element_type;
	/**
	 * Parallel to input_schema_api_name: index 0 is the user id column and index 1 is the password
	 * column.
	 */
	private String[] input_schema_label_name = {OperationConst.LAB_COLUMN_PASSWORDSET_USER_ID(),OperationConst.LAB_COLUMN_PASSWORDSET_PASSWORD()};
	private String[] input_schema_api_name = {"id","password"};
	private String setpassword_result;
	private boolean largeData =false;

	public SetPasswordProperty(OperationConfiguration config, OperationContext ctx, Resource resource) throws Exception{
		element_type = config.getValue("element_type").toString();
		setpassword_result = config.getValue("setpassword_result_setting").toString();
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
	 * Returns the value read from the setpassword_result_setting key.
	 */
	public String getSetpassword_skip_api_error() {
		return setpassword_result;
	}

	public boolean isLargeData() {
		return largeData;
	}

}
