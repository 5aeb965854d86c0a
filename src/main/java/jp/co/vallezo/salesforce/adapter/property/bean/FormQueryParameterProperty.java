/*
 * Reads a form-query operation's settings from OperationConfiguration once, in the constructor,
 * checks them, and exposes them through getters only. The constructor checks the table name and
 * then loads the target SObject structure from the resource. It parses and range-checks the return
 * limit, and takes the target field and the AND/OR condition table from either the text or the
 * combo settings, depending on the field-name method. The large-data flag is recorded last. A
 * failed check throws SalesforceAdapterIllegalArgumentException, so an instance is built only when
 * every check passes.
 */
package jp.co.vallezo.salesforce.adapter.property.bean;

import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.adapter.util.bean.AndOrConditionBean;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

public class FormQueryParameterProperty {
	private String tableName;					// テーブル
	/**
	 * Cast from what AdapterUtil.getSObjectStructureFromResource returns for the already checked
	 * table name.
	 */
	private SObjectStructure target_structure = null;	// スキーマ（対象SObjectの）
	private String parameterType;				// パラメータ種別
	private int returnLimit;					// リターンリミット
	private String fieldNameSpecifyMethod;		// フィールド名指定方法
	private String inTargetField;				// 対象フィールド
	private boolean inEncloseChar;				// エンクロージングキャラクタ
	private boolean inEscapeChar;				// エスケープキャラクタ
	private boolean inIgnoreNull;				// Nullの場合指定しない
	/**
	 * One bean per row of the chosen condition table, in row order; an empty table gives a
	 * zero-length array rather than null.
	 */
	private AndOrConditionBean[] andOrConditions; // AND・OR条件
	private String andOrLogicalOperation;		// AND・OR条件論理演算子

	private boolean largeData = false;						// 大量データを取得

	/**
	 * Order matters here: the table name is checked before it is used for the schema lookup, and
	 * the field-name method is read before the target field and the condition table because it
	 * picks which setting keys both come from.
	 */
	public FormQueryParameterProperty(OperationConfiguration config, OperationContext oc, Resource resource) throws Exception {
		// Table
		this.tableName = config.getValue("table").toString();
		// An empty table name is rejected before the schema lookup runs.
		if("".equals(this.tableName)) {
			throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_TABLE_PARAM());
		}

		// Schema
		this.target_structure = (SObjectStructure) AdapterUtil.getSObjectStructureFromResource(resource, tableName);

		// パラメータ種別
		this.parameterType = config.getValue("parameter_type").toString();

		// リターンリミット
		String sReturnLimit = config.getValue("return_limit").toString();
		// A blank return limit fails as a missing required value, a different message from the
		// non-numeric case below.
		if(sReturnLimit == null || "".equals(sReturnLimit)) {
			// 必須チェック
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(),new String[]{OperationConst.LAB_RETURN_LIMIT()}));
		}
		// Text such as "abc" or "1.5" makes parseInt throw, and that is reported as a non-numeric
		// value.
		try{
			this.returnLimit = Integer.parseInt(sReturnLimit);
		}catch(NumberFormatException nfe) {
			// 数字チェック
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_NUMERICAL_VALUE(),new String[]{OperationConst.LAB_RETURN_LIMIT()}));
		}
		// 範囲チェック
		Integer outValue = Double.valueOf(20.0).intValue();
		Integer inValue = Double.valueOf(99951.0).intValue();
		// The accepted range is 20 to 99950: the upper test is exclusive, so 99950 passes and
		// 99951 fails, and 19 fails the lower test.
		if(this.returnLimit < outValue || this.returnLimit >= inValue) {
			String sOutValue = String.valueOf(outValue);
			// One is subtracted so the message shows the inclusive range, 20 to 99950.
			String sInValue = String.valueOf(inValue -1);
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_RANGE_VALUE_IS(),new String[]{OperationConst.LAB_RETURN_LIMIT(),sOutValue,sInValue}));

		}

		// フィールド指定方法
		this.fieldNameSpecifyMethod = config.getValue("field_name_specify_method").toString();
		// 対象フィールド
		if("direct_entry".equals(this.fieldNameSpecifyMethod)) {
			// Only the exact value direct_entry reads the free-text key; any other method value,
			// including an empty one, falls through to the combo key.
			this.inTargetField =  config.getValue("in_target_field_text").toString();
		} else {
			// テキスト以外の場合は、入力値とコンボで選択したラベルをバインドするので取り出すのみ
			this.inTargetField =  config.getValue("in_target_field_combo").toString();
		}

		// 必須チェック
		if(this.parameterType.equals("in_parameter")) {
			// Only the in_parameter type requires a target field; other parameter types accept an
			// empty one.
			if("".equals(inTargetField)) {
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{OperationConst.LAB_IN_TARGET_FIELD_TEXT()}));
			}
		}

		// エンクロージングキャラクタ
		this.inEncloseChar = config.getValue("in_enclose_char").toBoolean();

		// エスケープキャラクタ
		this.inEscapeChar = config.getValue("in_escape_char").toBoolean();

		// Nullの場合指定しない
		this.inIgnoreNull = config.getValue("in_ignore_null").toBoolean();

		// AND・OR条件
		this.andOrLogicalOperation = config.getValue("and_or_logical_operation").toString();

		// AND・OR条件 - テーブル（直接入力の場合と、フィールドラベルを指定する方法とで保存先が違う）
		Configuration.Table paramtable = null;
		// Same switch as for the target field, so the field and the conditions always come from
		// the same entry mode.
		if("direct_entry".equals(this.fieldNameSpecifyMethod)) {
			paramtable = config.getTable("and_or_conditions_text");
		} else {
			paramtable = config.getTable("and_or_conditions_combo");
		}
		this.andOrConditions = new AndOrConditionBean[paramtable.getRowCount()];

		for(int i = 0; i < this.andOrConditions.length; i++) {
			AndOrConditionBean bean = new AndOrConditionBean();
			// Each column is copied as read; no per-row check is made here.
			bean.setNot(paramtable.getValue(i, "column_not").toString());
			bean.setaHead(paramtable.getValue(i, "column_ahead").toString());
			bean.setField(paramtable.getValue(i, "column_api").toString());
			bean.setOperator(paramtable.getValue(i, "column_operator").toString());
			bean.setBack(paramtable.getValue(i, "column_back").toString());
			bean.setAndOr(paramtable.getValue(i, "column_and_or").toString());
			bean.setEncloseChar(paramtable.getValue(i, "column_enclose_char").toBoolean());
			bean.setEscapeChar(paramtable.getValue(i, "column_escape_char").toBoolean());

			this.andOrConditions[i] = bean;
		}

		// Worked out from both the configuration and the operation context.
		this.largeData = XmlFrameworkConstraints.isLargeDataSelected(config, oc);
	}

	public String getTableName() {
		return tableName;
	}

	public SObjectStructure getTarget_structure() {
		return target_structure;
	}

	public String getParameterType() {
		return parameterType;
	}


	public int getReturnLimit() {
		return returnLimit;
	}

	public String getFieldNameSpecifyMethod() {
		return fieldNameSpecifyMethod;
	}

	public String getInTargetField() {
		return inTargetField;
	}

	public boolean isInEncloseChar() {
		return inEncloseChar;
	}

	public boolean isInEscapeChar() {
		return inEscapeChar;
	}

	public boolean isInIgnoreNull() {
		return inIgnoreNull;
	}

	/**
	 * Returns the internal array itself, so a caller's changes to it are seen by every other user
	 * of this object.
	 */
	public AndOrConditionBean[] getAndOrConditions() {
		return andOrConditions;
	}

	public String getAndOrLogicalOperation() {
		return andOrLogicalOperation;
	}

	public boolean isLargeData() {
		return largeData;
	}

}
