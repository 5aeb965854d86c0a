/*
 * Reads an upsert operation's settings once, in the constructor, checks them and keeps them for
 * the getters. After the plain values and a required element_type, one pass over the schema table
 * collects API names, labels and the columns flagged as external keys. When relationship rows are
 * present, loadRelationshipDefinition checks and resolves them and also loads the target
 * structure; without them only the target structure is loaded. The checks shown throw
 * SalesforceAdapterIllegalArgumentException, so no instance is built with an empty table name,
 * element type or schema.
 */
package jp.co.vallezo.salesforce.adapter.property.bean;

import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

/**
 * コンポーネント設定値を格納するＤＴＯです。 <br>
 */
public class UpsertProperty {

	private String tableName;
	private int batch_size;
	private String element_type;
	/**
	 * label_name and api_name are parallel, one entry per schema row.
	 */
	private String[] label_name = null;
	private String[] api_name = null;
	private SObjectStructure target_structure = null;

	/**
	 * Filled in schema row order; getExternal_key copies it out to a fresh array.
	 */
	private List<String> external_key = new ArrayList<String>();

	private String null_setting;

	private String upsert_result_setting;
	private String base64FieldInputForm;

	private boolean largeData = false;

	private String apiVersion;

	/**
	 * Parallel relationship arrays, one slot per relationship row; null when there is no
	 * relationship table.
	 */
	private String[] relationship_base_column_api_name = null;

	private String[] relationship_name = null;

	private String[] relationship_object_api_name = null;

	private String[] relationship_external_key_api = null;

	/**
	 * Slots for rows with an empty external key stay null.
	 */
	private FieldStructure[] relationship_external_key_field_structure = null;

	public UpsertProperty(OperationConfiguration operationConfiguration,
			OperationContext operationContext, Resource resource)
			throws Exception {
		
		tableName = operationConfiguration.getValue("table").toString();
		// An empty table name is rejected before any other setting is read.
		if ("".equals(tableName)) {
			throw new SalesforceAdapterIllegalArgumentException(
					OperationConst.MSG_INVALID_TABLE_PARAM());
		}

		null_setting = operationConfiguration.getValue("null_setting").toString();
		upsert_result_setting = operationConfiguration
				.getValue("upsert_result_setting").toString();
		base64FieldInputForm = operationConfiguration
				.getValue("base64_field_input_form").toString();

		largeData = XmlFrameworkConstraints.isLargeDataSelected(
				operationConfiguration, operationContext);

		// バッチサイズ
		batch_size = AdapterUtil.checkBatchSize(
				operationConfiguration.getValue("batch_size").toString(), 1d,
				201d);

		// element_type
		element_type = operationConfiguration.getValue("element_type").toString();
		// element_type is required; the message is built from the required-parameter text with the
		// element type label filled in.
		if (element_type == null || "".equals(element_type)) {
			throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(
							OperationConst.MSG_INVALID_REQUIRED_PARAM(),
							new String[] { OperationConst
									.LAB_ELEMENT_TYPE() }));
		}

		Configuration.Table schemaTable = operationConfiguration
				.getTable("schema");

		// A schema with no rows is rejected, because the name arrays are sized from its row count.
		if (schemaTable.getRowCount() == 0) {
			throw new SalesforceAdapterIllegalArgumentException(
					OperationConst.MSG_INVALID_SCHEMA_PARAM());
		}

		label_name = new String[schemaTable.getRowCount()];
		api_name = new String[schemaTable.getRowCount()];
		for (int index = 0; index < schemaTable.getRowCount(); index++) {
			api_name[index] = schemaTable.getValue(index,
					"column_api").toString();
			label_name[index] = schemaTable.getValue(index,
					"column_label").toString();
			// 外部キーか判定
			if (schemaTable.getValue(index, "column_external_key").toString().equals("true")) {
				// The flag is matched by its string form, so only the exact text true marks a
				// column; its API name is added once for each flagged row.
				external_key.add(api_name[index]);
			}
		}

		// 関連性入力情報の読み込み
		Configuration.Table table = operationConfiguration
				.getTable("relationship");
		// Without a relationship table the relationship arrays stay null and only the target
		// structure is loaded.
		if (table != null) {
			this.loadRelationshipDefinition(resource, tableName, table);
		} else {
			// targetStructureを作っておく
			target_structure = (SObjectStructure) AdapterUtil.getSObjectStructureFromResource(resource, tableName);
		}
	}

	/**
	 * Fills the relationship arrays and resolves each row's external key field. The first loop
	 * gathers object names and rejects mismatches before the bulk request. The second loop reads
	 * the fetched structures.
	 */
	private void loadRelationshipDefinition(Resource resource, String objectName,
			Configuration.Table table) throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException {

		relationship_base_column_api_name = new String[table.getRowCount()];
		relationship_name = new String[table.getRowCount()];
		relationship_object_api_name = new String[table.getRowCount()];
		relationship_external_key_api = new String[table.getRowCount()];
		relationship_external_key_field_structure = new FieldStructure[table.getRowCount()];

		List<String> catchingObjList = new ArrayList<String>();
		// The target object name goes first; each related object name follows in row order,
		// repeats included.
		catchingObjList.add(tableName);

		// 関連性のテーブル名チェックと関連性フィールド名の設定
		String addObjectName;
		for (int tableIndex = 0; tableIndex < table.getRowCount(); tableIndex++) {

			relationship_base_column_api_name[tableIndex] = table.getValue(tableIndex, "column_relationship_base_column_api_name").toString();
			relationship_name[tableIndex] = table.getValue(tableIndex, "column_relationship_name").toString();
			relationship_object_api_name[tableIndex] = table.getValue(tableIndex, "column_relationship_object_api_name").toString();
			relationship_external_key_api[tableIndex] = table.getValue(tableIndex, "column_relationship_external_key_api").toString();

			// A row with an empty external key keeps its names but skips the check, the request
			// and the field lookup.
			if(CommonUtil.isNullOrEmptyString(relationship_external_key_api[tableIndex])){
				continue;
			}

			// 関連性フィールドの既存Objectに存在する関連オブジェクト名と入力された関連オブジェクト名が一致するか確認
			if(!relationship_object_api_name[tableIndex].equals(relationship_external_key_api[tableIndex]
					.substring(0, relationship_external_key_api[tableIndex].lastIndexOf('.')))){
				// Thrown when the text before the last dot differs from the row's object name.
				// Example: object Account with Account.Code__c passes, Contact.Code__c fails. A
				// key with no dot makes substring throw StringIndexOutOfBoundsException instead.
				throw new SalesforceAdapterIllegalArgumentException(
					OperationConst.MSG_INVALID_RELATIONSHIP_EXTERNAL_KEY_FIELD());
			}
			addObjectName = relationship_object_api_name[tableIndex];			
			catchingObjList.add(addObjectName);
		}

		// 対象Objectの一括取得
		AdapterUtil.getSObjectStructuresFromResource(resource, catchingObjList.toArray(new String[0]));

		// targetStructureを作っておく
		target_structure = (SObjectStructure) AdapterUtil.getSObjectStructureFromResource(resource, tableName);

		// 関連性フィールドの詳細設定
		for (int tableIndex = 0; tableIndex < table.getRowCount(); tableIndex++) {
			if(CommonUtil.isNullOrEmptyString(relationship_external_key_api[tableIndex])){
				continue;
			}

			// ForeignKeyFieldからFieldStructureの設定
			SObjectStructure baseSObjString = (SObjectStructure) AdapterUtil.getSObjectsMapFromResource(resource)
					.get(relationship_object_api_name[tableIndex].toUpperCase());
			// The related object is found by its upper-cased name, then the field by the text
			// after the last dot, upper-cased: Account.Code__c gives ACCOUNT and CODE__C.
			relationship_external_key_field_structure[tableIndex] =
				(FieldStructure) (baseSObjString.getField(relationship_external_key_api[tableIndex].substring(relationship_external_key_api[tableIndex].lastIndexOf('.') + 1)
						.toUpperCase()));

			// フィールドが見つからなかった場合はエラーし終了
			if(relationship_external_key_field_structure[tableIndex] == null){
				// An unknown field stops construction, and the message ends with the external key.
				throw new SalesforceAdapterIllegalArgumentException(
						OperationConst.MSG_FOREIGN_FIELD_NOT_FOUND() + " " +relationship_external_key_api[tableIndex]);
			}

		}

	}

	/**
	 * Unlike getExternal_key, the array getters return the stored arrays themselves, so caller
	 * changes to elements are seen here.
	 */
	public String[] getApi_name() {
		return api_name;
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

	public String getTableName() {
		return tableName;
	}

	public SObjectStructure getTarget_structure() {
		return target_structure;
	}

	/**
	 * Builds a new array on every call, so a caller can't change the stored list through it; with
	 * no flagged columns it is empty.
	 */
	public String[] getExternal_key() {
		return external_key.toArray(new String[0]);
	}

	public String getNull_setting() {
		return null_setting;
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public String[] getRelationship_base_column_api_name() {
		return relationship_base_column_api_name;
	}

	public String[] getRelationship_external_key_api() {
		return relationship_external_key_api;
	}

	public FieldStructure[] getRelationship_external_key_field_structure() {
		return relationship_external_key_field_structure;
	}

	public String[] getRelationship_name() {
		return relationship_name;
	}

	public String[] getRelationship_object_api_name() {
		return relationship_object_api_name;
	}

	public String getUpsert_result_setting() {
		return upsert_result_setting;
	}

	public String getBase64FieldInputForm() {
		return base64FieldInputForm;
	}

	public boolean isLargeData() {
		return largeData;
	}
}
