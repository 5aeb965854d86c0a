/*
 * Holds the checked settings for a plain data-retrieval query: table, SQL, batch size, element
 * type, a query-all flag, and schema rows of label, API name and literal type. Construction
 * follows the same order as GetC2PRelationshipQueryProperty, but with no added condition and no
 * per-column function. super(config) runs first, then checks that throw
 * SalesforceAdapterIllegalArgumentException, and setFileOutputParameters() only after they all
 * pass.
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

public class GetDataProperty extends AbstractFileOutputProperty {

	private boolean largeData = false;
	private String tableName; 									// テーブル 取得するSalesforceのSObjectの指定をする
	private String sql;
	private int batch_size;
	private String element_type;									// ベーススキーマ（SObject指定のElementType)
	private String[] label_name = null;							// 取得データのスキーマ 項目の論理名指定
	private String[] api_name = null;							// 取得データのスキーマ 項目のAPI名指定
	private String[] data_type = null;							// リテラル型指定

	/**
	 * True only when the setting's text equals either QUERY_ALL_TRUE or the second fixed escaped
	 * string; it stays false when the setting is absent.
	 */
	private boolean queryAllGet = false;

	/**
	 * The batch-size text goes to AdapterUtil.checkBatchSize with 1.0 and 2001.0, and its int
	 * result is stored; sql is kept unchecked, even when empty.
	 */
	public GetDataProperty(OperationConfiguration config, OperationContext oc, Resource res) throws Exception {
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

		// 取得バッチサイズ
		this.batch_size = AdapterUtil.checkBatchSize(config.getValue("batch_size").toString(), 1.0, 2001.0);

		// SObjectType
		this.element_type = config.getValue("element_type").toString();
		// 必須チェック
		if(element_type == null || "".equals(element_type)) {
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
			// No schema rows means nothing to map, so construction stops here and the arrays are
			// never zero-length.
			throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_SCHEMA_PARAM());
		}

		// Parallel arrays: index r of each holds the label, API name and type of schema row r.
		this.label_name = new String[schemaTable.getRowCount()];
		this.api_name = new String[schemaTable.getRowCount()];
		this.data_type = new String[schemaTable.getRowCount()];
		for (int row = 0; row < schemaTable.getRowCount(); row++) {
			// 項目の論理名指定
			this.label_name[row] = schemaTable.getValue(row, "column_label").toString();
			// 項目のAPI名指定
			this.api_name[row] = schemaTable.getValue(row, "column_api").toString();
			// 型指定
			this.data_type[row] = schemaTable.getValue(row, "column_type").toString();
		}

		// Runs last, after every setting above has been read and checked.
		setFileOutputParameters();
	}

	/**
	 * Returns the internal array itself, so a caller's changes affect this object.
	 */
	public String[] getApi_name() {
		return api_name;
	}
	public String[] getData_type() {
		return data_type;
	}
	public int getBatch_size() {
		return batch_size;
	}
	public String getElement_type() {
		return element_type;
	}
	public String[] getLabel_name() {
		return label_name;
	}

	public boolean isLargeData() {
		return largeData;
	}

	public String getSql() {
		return sql;
	}

	public String getTableName() {
		return tableName;
	}

	public boolean isQueryAllGet() {
		return queryAllGet;
	}
}
