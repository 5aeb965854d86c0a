/*
 * Gathers the settings for a child-to-parent relationship query: table, base SQL plus an added
 * condition, batch size, element type, a query-all flag, and schema rows that give each column's
 * label, API name, type and function. Shared file-output settings come from
 * AbstractFileOutputProperty. super(config) runs first and setFileOutputParameters() runs last,
 * after every check here has passed. Invalid input throws
 * SalesforceAdapterIllegalArgumentException.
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

public class GetC2PRelationshipQueryProperty extends AbstractFileOutputProperty {

	private boolean largeData = false;
	private String tableName; 									// テーブル
	private String sql;
	/**
	 * Read as is alongside sql; neither is checked, so empty values are kept.
	 */
	private String sqlAddCondition;
	private int batchSize;
	private String elementType;										// ベーススキーマ（SObject指定のElementType)
	private String[] labelName = null;							// 取得データのスキーマ 項目の論理名指定
	private String[] apiName = null;							// 取得データのスキーマ 項目のAPI名指定
	private String[] dataType = null;							// リテラル型指定
	private String[] function = null;							// 取得データ項目毎に指定するファンクション

	/**
	 * True only when the setting's text equals either QUERY_ALL_TRUE or the second fixed escaped
	 * string; it stays false when the setting is absent.
	 */
	private boolean queryAllGet = false;

	/**
	 * largeData is worked out before any check. The batch-size text is passed with 1.0 and 2001.0
	 * to AdapterUtil.checkBatchSize, whose int result becomes batchSize.
	 */
	public GetC2PRelationshipQueryProperty(OperationConfiguration config, OperationContext oc, Resource res) throws Exception {
		super(config);

		// 大量データ
		this.largeData = XmlFrameworkConstraints.isLargeDataSelected(config, oc);
		// Table
		this.tableName = config.getValue("table").toString();
		if("".equals(tableName)) {
			throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_TABLE_PARAM());

		}
		// sql
		this.sql = config.getValue("sql").toString();
		// 追加条件
		this.sqlAddCondition = config.getValue("sql_add_condition").toString();

		// 取得バッチサイズ
		this.batchSize = AdapterUtil.checkBatchSize(config.getValue("batch_size").toString(), 1.0, 2001.0);

		// SObjectType
		this.elementType = config.getValue("element_type").toString();
		// 必須チェック
		if(elementType == null || "".equals(elementType)) {
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{OperationConst.LAB_ELEMENT_TYPE()}));
		}

		// 削除済みのレコードを対象に含めるか
		if(null == config.getValue("query_all_get"))
			this.queryAllGet = false;
		else
			this.queryAllGet = "QUERY_ALL_TRUE".equals(config.getValue("query_all_get").toString())
						| "\u8aad\u307f\u53d6\u308a\u3059\u308b".equals(config.getValue("query_all_get").toString());


		// テーブル
		Configuration.Table schemaTable = config.getTable("schema");

		// 最低1行は必須
		if(schemaTable.getRowCount() == 0) {
			// At least one schema row is required, so the four column arrays are never empty after
			// construction.
			throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_SCHEMA_PARAM());
		}

		// The four arrays are parallel by row: index r holds the label, API name, type and
		// function of schema row r.
		this.labelName = new String[schemaTable.getRowCount()];
		this.apiName = new String[schemaTable.getRowCount()];
		this.dataType = new String[schemaTable.getRowCount()];
		this.function = new String[schemaTable.getRowCount()];
		for (int row = 0; row < schemaTable.getRowCount(); row++) {
			// 項目の論理名指定
			this.labelName[row] = schemaTable.getValue(row, "column_label").toString();
			// 項目のAPI名指定
			this.apiName[row] = schemaTable.getValue(row, "column_api").toString();
			// 型指定
			this.dataType[row] = schemaTable.getValue(row, "column_type").toString();
			// ファンクション
			this.function[row] = schemaTable.getValue(row, "column_function").toString();
		}

		// Called last, so it runs only once all settings above have been read and have passed
		// their checks.
		setFileOutputParameters();
	}

	/**
	 * Returns the internal array itself, not a copy.
	 */
	public String[] getApiName() {
		return apiName;
	}
	public String[] getDataType() {
		return dataType;
	}
	public int getBatchSize() {
		return batchSize;
	}
	public String getElementType() {
		return elementType;
	}
	public String[] getLabelName() {
		return labelName;
	}
	public String[] getFunction() {
		return function;
	}
	public boolean isLargeData() {
		return largeData;
	}

	public String getSql() {
		return sql;
	}

	public String getSqlAddCondition() {
		return sqlAddCondition;
	}

	public String getTableName() {
		return tableName;
	}

	public boolean isQueryAllGet() {
		return queryAllGet;
	}
}
