/*
 * Rebuilds the operation's "schema" table from a string of selected API fields, using
 * AdapterUtil.createC2PRelationshipQuerySchemaStructure. It loads the object map from the
 * configured resource and looks up the object named by "table". Before rebuilding, it collects any
 * functions already entered in the existing schema rows so the builder receives them alongside the
 * new field list. After writing the rows, it refills the field choice lists from the new rows and
 * stores the map, object and fields on the create_schema action's constraint. It returns the keys
 * of every parameter it touched so the screen redraws exactly those.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

public class C2PRelationshipQueryCreateSchemaHandler implements
		ParameterActionHandler {

	/**
	 * Used only to resolve the resource named in the configuration into the object map.
	 */
	private OperationContext context;
	private String operationType;

	public C2PRelationshipQueryCreateSchemaHandler(
			OperationContext context,
			String operationType) {
		this.context = context;
		this.operationType = operationType;
	}

	/**
	 * A null param yields a null response before any parameter is read or changed; otherwise every
	 * path returns the same response object built below.
	 */
	public ParameterActionResponse actionPerformed(Object param,
			ParameterObject paramObj, Configurator configurator)
			throws Exception {
		// Key order here is the order of the returned updated keys: schema, then the four field
		// selectors if present, then create_schema.
		List<String> updateKeyLst = new ArrayList<String>();

		// パラメタ(Salesforce API field名Json形式)取得
		String param1 = (String) param;
		if (param1 == null) {
			return null;
		}

		String[] selectedApiFields = AdapterUtil.parseSelectedApiFields(param1);

		String resource = paramObj.getConfiguration().getValue(
				"resource").toString();
		// The lookup below upper-cases the table value, so a table value of "Account" is looked up
		// as "ACCOUNT"; if nothing matches, a null structure goes on to the builder and onto the
		// constraint.
		Map<String, SObjectStructure> sObjectsMap = AdapterUtil
				.getSObjectsMapFromResource(context.getResource(resource));

		OperationConfiguration opConf = (OperationConfiguration) paramObj
				.getConfiguration();
		SObjectStructure sObjectStructure = sObjectsMap.get(opConf.getValue(
				"table").toString().toUpperCase());

		ParameterActionResponse response = new ParameterActionResponse();

		// データテーブルの情報を作成
		Map<String, String> functionChecks = new HashMap<String, String>();

		Configuration.Table existedSchemaTable = opConf
				.getTable("schema");
		// Only rows with a non-empty column_function are kept, keyed by column_api; if two rows
		// share a column_api, the later row's function wins.
		for (int i = 0; i < existedSchemaTable.getRowCount(); i++) {
			if (existedSchemaTable.getValue(i, "column_function").toString()
					.length() > 0) {
				functionChecks.put(existedSchemaTable.getValue(i,
						"column_api").toString(), existedSchemaTable.getValue(i,
						"column_function").toString());
			}
		}

		String[][] schemaData = AdapterUtil.createC2PRelationshipQuerySchemaStructure(
				selectedApiFields,
				sObjectStructure,
				sObjectsMap,
				functionChecks
				);

		// テーブル情報を設定
		TableParameter param3 = (TableParameter) configurator
				.getParameter("schema");
		// The computed rows replace the table's values as a whole.
		param3.setNewValues(schemaData);
		updateKeyLst.add("schema");

		SimpleParameter param4 = (SimpleParameter) configurator
				.getParameter("data_field");
		SimpleParameter param4_file_name = (SimpleParameter) configurator
				.getParameter("file_name_select");
		SimpleParameter param4_append_char = (SimpleParameter) configurator
				.getParameter("append_char_select");
		SimpleParameter param4_file_extention = (SimpleParameter) configurator
				.getParameter("file_extention_select");

		// The other three selectors have no null check of their own, so whenever data_field exists
		// they must exist too or this block throws.
		if (param4 != null) {
			// data_field alone gets its items with the extra "base64" argument; file name, append
			// character and extension share the list built without it.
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
		// The cast requires create_schema to carry a SalesforceConstraint; storing the map, object
		// and current fields there hands this context to the next run of that action.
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

		// The response carries only updated keys, not the values themselves, which were already
		// set on the parameters.
		return response;
	}

}
