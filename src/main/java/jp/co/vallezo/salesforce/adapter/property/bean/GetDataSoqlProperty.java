package jp.co.vallezo.salesforce.adapter.property.bean;

import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

/**
 * Reads and checks the SOQL fetch settings. Unlike the table-based fetch, there is no table or
 * element type check here.
 */
public class GetDataSoqlProperty extends AbstractFileOutputProperty {

	private String soql; 											// Salesforceソクルの指定をする
	private String[] schema_name = null; 								// 取得データのスキーマ
	private String[] child_relationship_name = null;						// 取得データのスキーマ 子リレーションシップ名
	private String[] column_data_type = null;							// リテラル型指定
	private int batch_size;
	private boolean queryAllGet = false;

	private boolean largeData = false;

	/**
	 * The SOQL text is taken as given, with no empty check. Batch size bounds are passed as 1.0
	 * and 2001.0 to checkBatchSize. queryAllGet is false when the setting is absent, and true only
	 * for "QUERY_ALL_TRUE" or the one other exact string tested.
	 */
	public GetDataSoqlProperty(OperationConfiguration config, OperationContext oc, Resource res) throws Exception {
		super(config);
		this.largeData = XmlFrameworkConstraints.isLargeDataSelected(config, oc);
		// SOQL
		soql = config.getValue("soql").toString();
		// 取得バッチサイズ
		this.batch_size = AdapterUtil.checkBatchSize(config.getValue("batch_size").toString(), 1.0, 2001.0);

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
			// At least one schema row is required before the arrays are built and checked.
			throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_SCHEMA_PARAM());
		}

		// schema_name, child_relationship_name and column_data_type are parallel arrays, with
		// index i from schema row i.
		this.schema_name = new String[schemaTable.getRowCount()];
		this.child_relationship_name = new String[schemaTable.getRowCount()];
		this.column_data_type = new String[schemaTable.getRowCount()];
		for (int row = 0; row < schemaTable.getRowCount(); row++) {
			// 項目のAPI名指定
			this.schema_name[row] = schemaTable.getValue(row, "column_schema_name").toString();
			// 子リレーションシップ名
			this.child_relationship_name[row] = schemaTable.getValue(row, "column_child_relationship_name").toString();
			// 型指定
			this.column_data_type[row] = schemaTable.getValue(row, "column_type").toString();
		}

		// The file output values are set before the schema check below. A failed check still
		// throws, so no object is returned.
		setFileOutputParameters();

		// スキーマ妥当性チェック
		checkParamterForExecSoql(this.schema_name, this.column_data_type, this.child_relationship_name);
	}

	public String[] getSchema_name() {
		return schema_name;
	}
	public String[] getColumn_type() {
		return column_data_type;
	}
	public int getBatch_size() {
		return batch_size;
	}
	public String[] getChild_relationship_name() {
		return child_relationship_name;
	}


	public boolean isLargeData() {
		return largeData;
	}


	public String getSoql() {
		return soql;
	}

	public boolean isQueryAllGet() {
		return queryAllGet;
	}

}
