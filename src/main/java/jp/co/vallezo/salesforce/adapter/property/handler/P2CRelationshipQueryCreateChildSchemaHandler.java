/*
 * Rebuilds the "child_schema" table from a string of selected API fields. The child object comes
 * from the "child_table" value resolved as a child relationship of the object in "parent_table".
 * The resource's object map supplies both objects. After writing the rows, it stores the map, the
 * child object and the fields on the create_child_schema action's constraint. It returns the two
 * updated keys so the screen redraws them.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

public class P2CRelationshipQueryCreateChildSchemaHandler implements
		ParameterActionHandler {

	private OperationContext context;
	private String operationType;
	/**
	 * Overwritten on every call with the current "child_schema" table before it is passed to
	 * createSchemaStructure.
	 */
	private Configuration.Table table;

	public P2CRelationshipQueryCreateChildSchemaHandler(
			OperationContext context,
			String operationType) {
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

		Map<String, SObjectStructure> sObjectsMap = AdapterUtil
				.getSObjectsMapFromResource(context.getResource(paramObj
						.getConfiguration().getValue("resource").toString()));

		OperationConfiguration opConf = (OperationConfiguration) paramObj
				.getConfiguration();
		// 親表の取得
		String parentTableName = opConf.getValue("parent_table").toString();
		SObjectStructure parentSObjectStructure = null;
		if(parentTableName != null){
			parentSObjectStructure = sObjectsMap.get(parentTableName.toUpperCase());
		}
		// A parent table missing from the map is an error that aborts the action, unlike a missing
		// child.
		if(parentSObjectStructure == null){
			throw new IllegalArgumentException("parent_table not found: " + parentTableName);
		}
		
		// 子表の取得
		String childRelationshipObjectName = parentSObjectStructure
				.getChildRelationshipObjectName(opConf.getValue("child_table")
						.toString());
		SObjectStructure childSObjectStructure = null;
		if(childRelationshipObjectName!=null){
			childSObjectStructure = sObjectsMap.get(childRelationshipObjectName.toUpperCase());
		}
		
		
		ParameterActionResponse response = new ParameterActionResponse();
		
		// データテーブルの情報を作成
		table = opConf.getTable("child_schema");

		// With no child object, schemaData stays null and is set on the table as null rather than
		// as an empty array.
		String[][] schemaData = null;
		if(childSObjectStructure != null){
			schemaData = AdapterUtil.createSchemaStructure(operationType,
					selectedApiFields, childSObjectStructure, table);
		}

		// テーブル情報を設定
		TableParameter param3 = (TableParameter) configurator
				.getParameter("child_schema");
		param3.setNewValues(schemaData);
		updateKeyLst.add("child_schema");
		
		
		// アクションパラメータのコンテキスト情報をセット
		ActionParameter create_schema_param = (ActionParameter) configurator
				.getParameter("create_child_schema");
		SalesforceConstraint salesforceConstraint = (SalesforceConstraint) create_schema_param
				.getConstraint();
		salesforceConstraint.setSObjectsMap(CommonUtil
				.convert(sObjectsMap));
		// May store a null structure when the child was not found.
		salesforceConstraint.setSObjectStructure(childSObjectStructure);
		salesforceConstraint.setCurrentApiFields(selectedApiFields);

		updateKeyLst.add("create_child_schema");

		// 画面項目更新
		response.setUpdatedParameterKeys((String[]) updateKeyLst
				.toArray(new String[] {}));
		
		return response;
	}

}
