/*
 * Rebuilds the "schema" table from a string of selected API fields for the object named by
 * "table". If a "relationship" table exists, it also rebuilds that table, keeping external key
 * choices already entered. It either disables the relationship table and empties it when the
 * resource reports API version "7.0", or refills its object and external key drop-downs. Field
 * selectors and the create_schema action's constraint are then refreshed from the new rows. The
 * keys of every parameter touched are returned so the screen redraws them.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

public class CreateSchemaHandler implements ParameterActionHandler {
	/**
	 * Resolves the configured resource name to the resource, which supplies both the object map
	 * and the API version.
	 */
	private OperationContext context;
	/**
	 * Passed to both schema and relationship builders, so the same handler class serves different
	 * operations.
	 */
	private String operationType;
	/**
	 * Overwritten on every call with the current "schema" table before it is handed to
	 * createSchemaStructure.
	 */
	private Configuration.Table table;

	public CreateSchemaHandler(OperationContext context, String operationType) {
		this.context = context;
		this.operationType = operationType;
	}

	public ParameterActionResponse actionPerformed(Object param,
			ParameterObject paramObj, Configurator configurator)
			throws Exception {
		List<String> updateKeyLst = new ArrayList<String>();
		// パラメタ(Salesforce API field名Json形式)取得
		String param1 = (String) param;
		// A null param yields a null response before anything is read or changed.
		if (param1 == null) {
			return null;
		}

		String[] selectedApiFields = AdapterUtil.parseSelectedApiFields(param1);

		String resourceName = paramObj
				.getConfiguration().getValue("resource")
				.toString();
		Resource resource = context.getResource(resourceName);
		Map<String, SObjectStructure> sObjectsMap = AdapterUtil
				.getSObjectsMapFromResource(resource);

		OperationConfiguration opConf = (OperationConfiguration) paramObj
				.getConfiguration();
		// The table value is upper-cased for the lookup, e.g. "Contact" becomes "CONTACT"; an
		// unmatched name leaves the structure null.
		SObjectStructure sObjectStructure = sObjectsMap.get(opConf.getValue(
				"table").toString().toUpperCase());

		ParameterActionResponse response = new ParameterActionResponse();

		// データテーブルの情報を作成
		table = opConf.getTable("schema");

		String[][] schemaData = AdapterUtil.createSchemaStructure(operationType,
				selectedApiFields, sObjectStructure, table);

		// テーブル情報を設定
		TableParameter param3 = (TableParameter) configurator
				.getParameter("schema");
		param3.setNewValues(schemaData);
		updateKeyLst.add("schema");

		// Relationshipテーブル情報があれば設定
		TableParameter param3_1 = (TableParameter) configurator
				.getParameter("relationship");
		// Operations without a "relationship" table skip this whole block and add no
		// "relationship" key.
		if (param3_1 != null) {
			
			// External Key Fieldの選択情報取得
			Map<String, String []> extenalKeyFieldMap = new HashMap<String, String []>();
			
			Configuration.Table existedSchemaTable = opConf
					.getTable("relationship");
			// Only rows with a non-empty external key are kept, mapped from their base column API
			// name to the raw strings of columns 2 and 3; a repeated base column keeps the later
			// row.
			for (int i = 0; i < existedSchemaTable.getRowCount(); i++) {
				if (existedSchemaTable.getValue(i,"column_relationship_external_key_api").toString().length() > 0) {
					String [] externalKeyInfo = new String [2];
					externalKeyInfo[0] = existedSchemaTable.getRawString(i,2);
					externalKeyInfo[1] = existedSchemaTable.getRawString(i,3);
					
					extenalKeyFieldMap.put(existedSchemaTable.getValue(i,"column_relationship_base_column_api_name").toString(),externalKeyInfo);
				}
			}
			
			String[][] relationshipTableData = null;
			// Relationshipテーブルのデータテーブルの情報を作成
			if ("7.0".equals(AdapterUtil.getApiVersion(resource))) {
				relationshipTableData = new String[][]{};
				param3_1.getConstraint().setEnabled(false);
			} else {
				// The selected-field map is rebuilt for each call that needs it; both builds give
				// the same contents.
				relationshipTableData = AdapterUtil.createRelationshipTableData(
						operationType, sObjectStructure, createSelectedApiFieldsMap(selectedApiFields),
						sObjectsMap, extenalKeyFieldMap);
				
				// Relationship対象オブジェクト名の一覧を作成
				String[] relationshipObjectNames = AdapterUtil
						.createRelationshipObjectNames(sObjectStructure,
								operationType,
								createSelectedApiFieldsMap(selectedApiFields),
								sObjectsMap);

				param3_1.getConstraint().setEnabled(true);

				// The object-name and external-key drop-downs are both derived from the same
				// relationshipObjectNames array, so their choices match the objects found.
				param3_1.getColumn("column_relationship_object_api_name")
						.getConstraint()
						.setItems(
								AdapterUtil.createRelationshipObjectNameItems(
										relationshipObjectNames, sObjectsMap));

				param3_1.getColumn("column_relationship_external_key_api")
						.getConstraint()
						.setItems(
								AdapterUtil
										.createRelationshipExternalKeyItems(
												relationshipObjectNames,
												sObjectsMap));
			}
			
			// The table is first set to an empty array and then to the computed rows, so the final
			// value is exactly the new data, including the empty array in the version 7.0 case.
			param3_1.setNewValues(new String[0][0]); // 一度新しい配列で初期化
			param3_1.setNewValues(relationshipTableData);
			updateKeyLst.add("relationship");
		}

		SimpleParameter param4 = (SimpleParameter) configurator
				.getParameter("data_field");
		SimpleParameter param4_file_name = (SimpleParameter) configurator
				.getParameter("file_name_select");
		SimpleParameter param4_append_char = (SimpleParameter) configurator
				.getParameter("append_char_select");
		SimpleParameter param4_file_extention = (SimpleParameter) configurator
				.getParameter("file_extention_select");

		// The other three selectors have no null check of their own and must exist whenever
		// data_field does.
		if (param4 != null) {
			// data_field alone passes "base64" to getFieldItemsFromSchema; the other selectors
			// share the list built without it.
			param4.getConstraint().setItems(
					AdapterUtil.getFieldItemsFromSchema(schemaData, "base64"));
			param4_file_name.getConstraint().setItems(
					AdapterUtil.getFieldItemsFromSchema(schemaData));
			param4_append_char.getConstraint().setItems(
					AdapterUtil.getFieldItemsFromSchema(schemaData));
			param4_file_extention.getConstraint().setItems(
					AdapterUtil.getFieldItemsFromSchema(schemaData));

			updateKeyLst.add("data_field");
			updateKeyLst.add("file_name_select");
			updateKeyLst.add("append_char_select");
			updateKeyLst.add("file_extention_select");
		}

		// アクションパラメータのコンテキスト情報をセット
		ActionParameter create_schema_param = (ActionParameter) configurator
				.getParameter("create_schema");
		// Storing the map, object and current fields on this constraint gives the next
		// create_schema action the context of this run.
		SalesforceConstraint salesforceConstraint = (SalesforceConstraint) create_schema_param
				.getConstraint();
		salesforceConstraint.setSObjectsMap(CommonUtil
				.convert(sObjectsMap));
		salesforceConstraint.setSObjectStructure(sObjectStructure);
		salesforceConstraint.setCurrentApiFields(selectedApiFields);

		updateKeyLst.add("create_schema");

		// 画面項目更新
		response.setUpdatedParameterKeys((String[]) updateKeyLst
				.toArray(new String[] {}));
		return response;
	}

	/**
	 * Maps each upper-cased field name to itself in first-seen order; names differing only in case
	 * collapse, so ["Name", "NAME", "Id"] gives {NAME=NAME, ID=ID}.
	 */
	private Map<String, String> createSelectedApiFieldsMap(
			String[] selectedApiFields) {
		int length = selectedApiFields.length;
		Map<String, String> selectedApiFieldsMap = new LinkedHashMap<String, String>();
		for (int i = 0; i < length; i++) {
			selectedApiFieldsMap.put(selectedApiFields[i].toUpperCase(),
					selectedApiFields[i].toUpperCase());
		}
		return selectedApiFieldsMap;
	}
}
