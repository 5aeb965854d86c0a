/*
 * Collects the settings for writing multiple data files: output path, write method, table,
 * charset, element type, a field schema table and an optional parent-child relationship table. The
 * constructor checks the table name, charset, element type and that the schema has at least one
 * row, and throws SalesforceAdapterIllegalArgumentException at the first failure. Table rows are
 * copied into parallel arrays indexed by row number. Getters return the stored values and arrays
 * without copying them.
 */
package jp.co.vallezo.salesforce.adapter.property.bean;

import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;

public class GenerateMultiDataFileProperty {
	/**
	 * Stored as read; an empty path is not rejected here.
	 */
	private String filePath;
	private String tableName; 	 		// 取得するSalesforceのSObjectの指定をする
	private String element_type;	// ベーススキーマ（SObject指定のElementType)
	private String[] label_name = null;		// 取得データのスキーマ 項目の論理名指定
	private String[] api_name = null;		// 取得データのスキーマ 項目のAPI名指定
	/**
	 * Stored without any check of its value.
	 */
	private String writeFileMethod;
	private String charset;							// キャラセット指定

	// 親子関係
	private String[] relationship_base_column_api_name = null;
	/**
	 * Parallel with the base-column array: index r of all four relationship arrays holds row r of
	 * the relationship table.
	 */
	private String[] relationship_name = null;
	private String[] relationship_object_api_name = null;
	private String[] relationship_external_key_api = null;

	/* コンストラクタ */
	public GenerateMultiDataFileProperty(OperationConfiguration config, OperationContext oc, Resource res) throws Exception {
		// Output File
		this.filePath = config.getValue("write_multi_file_path").toString();

		// Table
		this.tableName = config.getValue("table").toString();
		// Checked before charset and element type, so a missing table is reported first even when
		// those are empty too.
		if("".equals(this.tableName)) {
			throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_TABLE_PARAM());
		}

		// Write File Method
		this.writeFileMethod = config.getValue("write_multi_file_method").toString();

		// CharSet
		this.charset = config.getValue("file_charset").toString();
		// 必須チェック
		if("".equals(charset)) {
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{OperationConst.LAB_FILE_CHARSET()}));
		}

		// SObjectType
		this.element_type = config.getValue("element_type").toString();
		// 必須チェック
		if(element_type == null || "".equals(element_type)) {
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{OperationConst.LAB_ELEMENT_TYPE()}));
		}

		// テーブル
		Configuration.Table schemaTable = config.getTable("schema");

		// 最低1行は必須
		if(schemaTable.getRowCount() == 0) {
			// A schema with no rows is rejected, so label_name and api_name always have at least
			// one element after construction.
			throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_SCHEMA_PARAM());
		}

		// The two arrays are parallel: row r fills index r of both, pairing each API name with its
		// label.
		this.label_name = new String[schemaTable.getRowCount()];
		this.api_name = new String[schemaTable.getRowCount()];
		for (int row = 0; row < schemaTable.getRowCount(); row++) {
			// 項目のAPI名指定
			this.api_name[row] = schemaTable.getValue(row, "column_api").toString();
			// 項目の論理名指定
			this.label_name[row] = schemaTable.getValue(row, "column_label").toString();
		}

		// 親子関係情報
		Configuration.Table relationshipTable = config.getTable("relationship");
		// The relationship table is optional: when it is null the four relationship arrays stay
		// null, while an empty table gives four zero-length arrays, so callers must allow for
		// both.
		if(relationshipTable != null){
			this.relationship_base_column_api_name = new String[relationshipTable.getRowCount()];
			this.relationship_name = new String[relationshipTable.getRowCount()];
			this.relationship_object_api_name = new String[relationshipTable.getRowCount()];
			this.relationship_external_key_api = new String[relationshipTable.getRowCount()];

			for (int row = 0; row < relationshipTable.getRowCount(); row++) {
				this.relationship_base_column_api_name[row] = relationshipTable.getValue(row, "column_relationship_base_column_api_name").toString();
				this.relationship_name[row] = relationshipTable.getValue(row, "column_relationship_name").toString();
				this.relationship_object_api_name[row] = relationshipTable.getValue(row, "column_relationship_object_api_name").toString();
				this.relationship_external_key_api[row] = relationshipTable.getValue(row, "column_relationship_external_key_api").toString();
			}
		}
	}


	public String getFilePath() {
		return filePath;
	}

	public String getWriteFileMethod() {
		return writeFileMethod;
	}

	/**
	 * Returns the internal array; changes made by a caller change this object's schema too.
	 */
	public String[] getApi_name() {
		return api_name;
	}

	public String getElement_type() {
		return element_type;
	}

	public String[] getLabel_name() {
		return label_name;
	}

	public String getTableName() {
		return tableName;
	}

	public String[] getRelationship_base_column_api_name() {
		return relationship_base_column_api_name;
	}

	public String[] getRelationship_external_key_api() {
		return relationship_external_key_api;
	}

	public String[] getRelationship_name() {
		return relationship_name;
	}

	public String[] getRelationship_object_api_name() {
		return relationship_object_api_name;
	}

	public String getCharset() {
		return charset;
	}
}
