/*
 * Reads an update operation's settings once, in the constructor, checks them and keeps them for
 * the getters. The constructor reads the plain values first. It then walks the schema table twice:
 * once for column names and the position of an Id column, once to split key columns from non-key
 * columns. When a relationship table is present, loadRelationshipDefinition checks each row,
 * requests the structures of every named object and resolves each external key field; otherwise
 * only the target object's structure is loaded. The checks shown throw
 * SalesforceAdapterIllegalArgumentException, so a built instance has passed them all.
 */
package jp.co.vallezo.salesforce.adapter.property.bean;

import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

/**
 * コンポーネント設定値格納用ＤＴＯです。 <br>
 */
public class UpdateProperty {

	/**
	 * API name of the target object; must not be empty, and it is the first name in the structure
	 * request.
	 */
	private String tableName;
	private String output_type;
	private String null_setting;
	private int batch_size;
	private boolean largeData;
	/**
	 * Set on both constructor paths: directly when there is no relationship table, or inside
	 * loadRelationshipDefinition after the bulk request.
	 */
	private SObjectStructure target_structure = null;

	private boolean include_id = false;

	private String[] api_name = new String[0];
	private String[] key_api_name = new String[0];
	private String[] key_false_field = new String[0];
	/**
	 * Maps every schema row index to whether that row is a key column, so a caller can tell from a
	 * position which of the two name arrays holds it.
	 */
	private Map<Integer, Boolean> key_column_number = new HashMap<Integer, Boolean>();
	/**
	 * Index of the last schema row whose API name is ID in any case; stays 0 when include_id is
	 * false, so read include_id first.
	 */
	private int id_position;
	private String update_result_setting;
	private String base64FieldInputForm;

	private String apiVersion;

	/**
	 * The five relationship arrays are parallel, one slot per relationship row, and stay null when
	 * the configuration has no relationship table.
	 */
	private String[] relationship_base_column_api_name = null;

	private String[] relationship_name = null;

	private String[] relationship_object_api_name = null;

	private String[] relationship_external_key_api = null;

	/**
	 * Slots for rows with an empty external key stay null.
	 */
	private FieldStructure[] relationship_external_key_field_structure = null;

	public UpdateProperty(OperationConfiguration operationConfiguration,
			OperationContext operationContext, Resource resource)
			throws Exception {

		// An empty table name is rejected before any other setting is read.
		tableName = operationConfiguration.getValue("table").toString();
		if ("".equals(tableName)) {
			throw new SalesforceAdapterIllegalArgumentException(
					OperationConst.MSG_INVALID_TABLE_PARAM());
		}

		output_type = operationConfiguration.getValue("output_type").toString();
		null_setting = operationConfiguration.getValue("null_setting").toString();
		update_result_setting = operationConfiguration
				.getValue("update_result_setting").toString();
		base64FieldInputForm = operationConfiguration
				.getValue("base64_field_input_form").toString();

		// バッチサイズ
		batch_size = AdapterUtil.checkBatchSize(
				operationConfiguration.getValue("batch_size").toString(), 1d,
				201d);

		largeData = XmlFrameworkConstraints.isLargeDataSelected(
				operationConfiguration, operationContext);

		Configuration.Table schemaTable = operationConfiguration
				.getTable("schema");

		// A schema with no rows is rejected; every later array is sized from this row count.
		if (schemaTable.getRowCount() == 0) {
			throw new SalesforceAdapterIllegalArgumentException(
					OperationConst.MSG_INVALID_SCHEMA_PARAM());
		}

		api_name = new String[schemaTable.getRowCount()];
		for (int index = 0; index < schemaTable.getRowCount(); index++) {
			api_name[index] = schemaTable
					.getValue(index, "column_api").toString();
			// Compared upper-cased, so Id, ID and id all match; with several such rows the last
			// index wins. Example: rows Name, Id, Email give include_id true and id_position 1.
			if (api_name[index].toUpperCase().equals("ID")) {
				include_id = true;
				id_position = index;
			}
		}

		List<String> indexList = new ArrayList<String>();
		List<String> falseList = new ArrayList<String>();
		Map<Integer, Boolean> keyNumMap = new HashMap<Integer, Boolean>();
		// The second pass splits rows by the column_key flag and keeps row order in each list.
		// Example: rows Id(key), Name, Email(key) give key_api_name [Id, Email], key_false_field
		// [Name] and key_column_number {0=true, 1=false, 2=true}.
		for (int index = 0; index < schemaTable.getRowCount(); index++) {
			if (schemaTable.getValue(index, "column_key").toBoolean()) {
				if (schemaTable.getValue(index, "column_api") != null) {
					indexList.add(schemaTable.getValue(index,
							"column_api").toString());

				} else {
					indexList.add(null);
				}
				keyNumMap.put(index, true);
			} else {
				if (schemaTable.getValue(index, "column_api") != null) {
					falseList.add(schemaTable.getValue(index,
							"column_api").toString());

				} else {
					falseList.add(null);
				}
				keyNumMap.put(index, false);
			}
		}

		key_api_name = (String[]) indexList.toArray(new String[0]);
		key_false_field = (String[]) falseList.toArray(new String[0]);
		key_column_number = keyNumMap;

		// 関連性入力情報の読み込み
		Configuration.Table table = operationConfiguration
				.getTable("relationship");
		// With no relationship table only the target structure is loaded and the relationship
		// arrays stay null.
		if (table != null) {
			this.loadRelationshipDefinition(resource, tableName, table);
		} else {
			// targetStructureを作っておく
			target_structure = (SObjectStructure) AdapterUtil.getSObjectStructureFromResource(resource, tableName);
		}
	}

	/**
	 * Fills the relationship arrays from the table, then resolves each external key field. The
	 * first loop gathers the names to request and rejects a mismatched row before anything is
	 * requested. The second loop runs after the bulk request and reads structures from the
	 * resource.
	 */
	private void loadRelationshipDefinition(Resource resource, String objectName,
			Configuration.Table table) throws SecurityException,
			NoSuchMethodException, IllegalArgumentException,
			IllegalAccessException, InvocationTargetException {

		relationship_base_column_api_name = new String[table.getRowCount()];
		relationship_name = new String[table.getRowCount()];
		relationship_object_api_name = new String[table.getRowCount()];
		relationship_external_key_api = new String[table.getRowCount()];
		relationship_external_key_field_structure = new FieldStructure[table
				.getRowCount()];

		List<String> catchingObjList = new ArrayList<String>();
		// The target object goes first; related object names follow in row order, repeats
		// included.
		catchingObjList.add(tableName);

		// 関連性のテーブル名チェックと関連性フィールド名の設定
		String addObjectName;
		for (int tableIndex = 0; tableIndex < table.getRowCount(); tableIndex++) {
			relationship_base_column_api_name[tableIndex] = table
					.getValue(tableIndex, "column_relationship_base_column_api_name").toString();
			relationship_name[tableIndex] = table.getValue(tableIndex,
					"column_relationship_name").toString();
			relationship_object_api_name[tableIndex] = table.getValue(tableIndex,
					"column_relationship_object_api_name").toString();
			relationship_external_key_api[tableIndex] = table.getValue(tableIndex,
					"column_relationship_external_key_api").toString();

			// A row with no external key keeps its names in the arrays but is left out of the
			// request and of field resolution.
			if (CommonUtil
					.isNullOrEmptyString(relationship_external_key_api[tableIndex])) {
				continue;
			}

			// 関連性フィールドの既存Objectに存在する関連オブジェクト名と入力された関連オブジェクト名が一致するか確認
			if (!relationship_object_api_name[tableIndex].equals(
					relationship_external_key_api[tableIndex].substring(0,
							relationship_external_key_api[tableIndex].lastIndexOf('.')))) {
				// Thrown when the text before the last dot of the external key differs from the
				// row's object name. Example: object Account with key Account.ExtKey__c passes,
				// Contact.ExtKey__c fails. A key with no dot makes substring(0, -1) throw
				// StringIndexOutOfBoundsException instead.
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
			if (CommonUtil
					.isNullOrEmptyString(relationship_external_key_api[tableIndex])) {
				continue;
			}

			// ForeignKeyFieldからFieldStructureの設定
			SObjectStructure baseSObjString = (SObjectStructure) AdapterUtil.getSObjectsMapFromResource(resource)
					.get(relationship_object_api_name[tableIndex].toUpperCase());
			// The related object is found by its upper-cased name, then the field by the text
			// after the last dot, upper-cased. Example: Account.ExtKey__c looks up ACCOUNT, then
			// field EXTKEY__C.
			relationship_external_key_field_structure[tableIndex] = (FieldStructure) baseSObjString
					.getField(relationship_external_key_api[tableIndex]
							.substring(relationship_external_key_api[tableIndex]
									.lastIndexOf('.') + 1).toUpperCase());

			// フィールドが見つからなかった場合はエラーし終了
			if (relationship_external_key_field_structure[tableIndex] == null) {
				// A field missing from the related object stops construction, and the message ends
				// with the external key.
				throw new SalesforceAdapterIllegalArgumentException(
						OperationConst.MSG_FOREIGN_FIELD_NOT_FOUND() + " "
								+ relationship_external_key_api[tableIndex]);
			}
		}
	}

	/**
	 * The array getters return the arrays held by this instance, not copies, so a caller that
	 * changes an element changes it here too.
	 */
	public String[] getApi_name() {
		return api_name;
	}

	public int getBatch_size() {
		return batch_size;
	}

	public boolean isInclude_id() {
		return include_id;
	}

	public boolean isLargeData() {
		return largeData;
	}

	public String getNull_setting() {
		return null_setting;
	}

	public String getOutput_type() {
		return output_type;
	}

	public String getTableName() {
		return tableName;
	}

	public SObjectStructure getTarget_structure() {
		return target_structure;
	}

	public String[] getKey_api_name() {
		return key_api_name;
	}

	public String[] getKey_false_field() {
		return key_false_field;
	}

	public Map<Integer, Boolean> getKey_column_number() {
		return key_column_number;
	}

	public int getId_position() {
		return id_position;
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

	public String getUpdate_result_setting() {
		return update_result_setting;
	}

	public String getBase64FieldInputForm() {
		return base64FieldInputForm;
	}
}
