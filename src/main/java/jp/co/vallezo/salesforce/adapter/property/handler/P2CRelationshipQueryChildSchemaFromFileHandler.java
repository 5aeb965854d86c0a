/*
 * Reads a child schema from a file, using the base class keyed to "get_p2c_relationship_query" and
 * the child_* parameter names. The table name given is resolved as a child relationship of the
 * object named in "parent_table". checkSObjectMap validates that chain and caches the parent
 * structure. createSObjectStructure relies on that cache, so it must run after a successful check.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

public class P2CRelationshipQueryChildSchemaFromFileHandler extends
		SchemaFromFileHandler {
	
	// 親オブジェクトの構造情報
	private SObjectStructure parentSObjectStructure = null;
	
	/**
	 * The key fields set here tell the base class which child_* parameters to read and write.
	 */
	public P2CRelationshipQueryChildSchemaFromFileHandler() {
		super("get_p2c_relationship_query");
		schemaFromFileName = OperationConst.LAB_CHILD_SCHEMA_FROM_FILE();
		schemaTableKey = "child_schema";
		tableNameKey = "child_table";
		createSchemaParmKey = "create_child_schema";
	}

	@Override
	protected boolean checkSObjectMap(String tableName) {
		boolean result = true;
		// 表名(親オブジェクト)と対応するの構造情報が存在しない場合、エラーとして処理する
		String parentTableName = conf.getValue("parent_table").toString();
		parentSObjectStructure = sObjectsMap.get(parentTableName.toUpperCase());
		if (parentSObjectStructure == null) {
			result = false;
			String createMessage = CommonUtil.getCreateMessage(OperationConst.MSG_SCHEMA_FROM_FILE_ERROR(), null);
			createInfoParam(result, createMessage);
			
			return result;
		}
		
		// 子オブジェクト取得
		String childRelationshipObjectName = parentSObjectStructure.getChildRelationshipObjectName(tableName);
		
		if (childRelationshipObjectName == null
				|| !sObjectsMap.containsKey(childRelationshipObjectName.toUpperCase())) {
			result = false;
			String createMessage = CommonUtil.getCreateMessage(OperationConst.MSG_SCHEMA_FROM_FILE_ERROR(), null);
			createInfoParam(result, createMessage);
			return result;
		}
		
		return result;
	}
	
	@Override
	protected SObjectStructure createSObjectStructure(String tableName) {
		SObjectStructure sObjectStructure = null;
	
		String childRelationshipObjectName = parentSObjectStructure.getChildRelationshipObjectName(tableName);
		if(childRelationshipObjectName != null){
			sObjectStructure = sObjectsMap.get(childRelationshipObjectName.toUpperCase());
		}
		return sObjectStructure;
	}
}
