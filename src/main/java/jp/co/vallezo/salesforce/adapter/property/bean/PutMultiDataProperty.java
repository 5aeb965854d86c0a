/*
 * Reads the settings of a multi-record write from an operation configuration, checks the commit
 * count, charset and extra column count along the way, and exposes the results through getters.
 * All reading happens once in the constructor, so a bad setting makes construction fail with a
 * SalesforceAdapterIllegalArgumentException whose message names that setting. Checks run in the
 * order the settings are read, so the first bad setting is the one reported.
 */
package jp.co.vallezo.salesforce.adapter.property.bean;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;

public class PutMultiDataProperty {
	private String fileName;		//読込みファイル
	private String operationType;	//操作種別
	private String nullSetting;		//Nullを空文字扱いにする
	/**
	 * Records per commit; after successful construction it is always between 1 and 200 inclusive.
	 */
	private int commitDataLimit;	//コミット件数
	private String charset;//文字コード

	/**
	 * Must parse as an int, but no range is enforced for it here.
	 */
	private int addInputValueColumnCount;
	private String base64FieldInputForm;
	private boolean largeData;
	public PutMultiDataProperty(OperationConfiguration config, OperationContext ctx, Resource resource) throws Exception{
		fileName = config.getValue("read_multi_file_path").toString();
		operationType = config.getValue("operation_type").toString();
		nullSetting = config.getValue("null_setting").toString();
		String count = config.getValue("commit_data_limit").toString();
		// An empty commit count is reported as a missing required setting before any number
		// parsing is tried.
		if(count == null || "".equals(count)){
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{OperationConst.LAB_COMMIT_DATA_LIMIT()}));
		}
		try {
			commitDataLimit = Integer.parseInt(count);
		} catch (NumberFormatException e) {
			// Non-numeric text such as "10a" becomes an invalid-number error instead of escaping
			// as a NumberFormatException.
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_NUMERICAL_VALUE(), new String[]{OperationConst.LAB_COMMIT_DATA_LIMIT()}));
		}
		Double minvalue = 1.0;
		Double defaultValue = 201.0;
		int min = minvalue.intValue();
		int max = defaultValue.intValue();
		// The lower bound is inclusive and the upper bound exclusive: min is 1 and max is 201, so
		// 200 passes while 0 and 201 are rejected, and the message reports the range as 1 to 200
		// through max-1.
		if(commitDataLimit < min || commitDataLimit >= max){
			throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(OperationConst.MSG_RANGE_VALUE_IS(), new String[]{OperationConst.LAB_COMMIT_DATA_LIMIT(), String.valueOf(min), String.valueOf(max-1)}));
		}
		charset = config.getValue("file_charset").toString();
		// Only the empty string is rejected; the charset name itself is not checked here.
		if("".equals(charset)){
			throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{OperationConst.LAB_FILE_CHARSET()}));
		}
		base64FieldInputForm = config.getValue("base64_field_input_form").toString();
		count = config.getValue("add_input_value_column_count").toString();
		if(count == null || "".equals(count)){
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{OperationConst.LAB_ADD_INPUT_VALUE_COLUMN_COUNT()}));
		}
		try {
			addInputValueColumnCount = Integer.parseInt(count);
		} catch (NumberFormatException e) {
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_NUMERICAL_VALUE(), new String[]{OperationConst.LAB_ADD_INPUT_VALUE_COLUMN_COUNT()}));
		}
		// Large-data mode is decided by the XML framework from the configuration and context, not
		// by any setting read in this constructor.
		largeData = XmlFrameworkConstraints.isLargeDataSelected(config, ctx);
	}

	public String getOperationType() {
		return operationType;
	}

	public String getNullSetting() {
		return nullSetting;
	}

	public int getCommitDataLimit() {
		return commitDataLimit;
	}

	public String getFileName() {
		return fileName;
	}

	public int getAddInputValueColumnCount() {
		return addInputValueColumnCount;
	}

	public String getBase64FieldInputForm() {
		return base64FieldInputForm;
	}

	public boolean isLargeData() {
		return largeData;
	}

	public String getCharset() {
		return charset;
	}
}
