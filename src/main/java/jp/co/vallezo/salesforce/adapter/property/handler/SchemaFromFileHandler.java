/*
 * Loads a schema from a CSV file: it reads only the header row of the chosen file, checks each
 * column against the field metadata of the table selected in the configuration, and rewrites the
 * schema table from the upper-cased column names. actionPerformed drives the whole path, storing
 * the configurator, configuration, metadata map and target structure in fields that the check and
 * build helpers then read. On success it also fills the create-schema action's constraint and,
 * when those parameters exist, refreshes the relationship table and the output-file item lists.
 * The successful path ends with createInfoParam, which publishes every key collected in
 * returnKeys, while any failed check reports through createInfoParam and returns at once.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import com.appresso.ds.common.kernel.modules.FileManager;
import com.appresso.ds.common.spi.constraint.InformationConstraint;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.InformationParameter;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.common.file.CSVFileReader;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

/**
 * 
 * ファイルからスキーマ情報取得Handler.
 *
 */
public class SchemaFromFileHandler implements ParameterActionHandler {

	/** 設定 */
	protected OperationConfiguration conf = null;
	/** configurator */
	private Configurator configer = null;
	/** context */
	private OperationContext context = null;
	/** リソース */
	private Resource resource = null;
	/** 更新パラメータKey */
	private List<String> returnKeys = null;
	/** 実行結果 */
	private ParameterActionResponse parameterActionResponse = null;
	/** 現在参照しているオブジェクトのSObject情報 */
	protected SObjectStructure sObjectStructure = null;
	/** 全てのメタ情報 */
	protected Map<String, SObjectStructure> sObjectsMap = null;
	/** スキーマファイル名取得ボタン表示用文字列 */
	protected String schemaFromFileName = null;
	/** オペレーションタイプ */
	private String operationType = null;
	
	/**
	 * Charset used to decode the CSV file, so a header saved in another encoding is read with
	 * wrong characters wherever it holds non-ASCII text.
	 */
	private static final String READ_ENCODE = "UTF-8";
	
	/** スキーマテーブル key */
	protected String schemaTableKey = null;
	/** table名　key */
	protected String tableNameKey = null;
	/** スキーマ作成パラメータ */
	protected String createSchemaParmKey = null;
	
	/**
	 * コンストラクタ
	 * @param operation
	 */
	public SchemaFromFileHandler(String operation) {
		operationType = operation;
		schemaFromFileName = OperationConst.LAB_SCHEMA_FROM_FILE();
		// These keys are kept in protected fields, and actionPerformed and the helpers look up the
		// schema table, target table and create-schema action by them; operationType is compared
		// against the child-to-parent operation name to choose the checking and building path.
		schemaTableKey = "schema";
		tableNameKey = "table";
		createSchemaParmKey = "create_schema";
	}

	/**
	 * 実行
	 */
	public ParameterActionResponse actionPerformed(Object value, ParameterObject arg1,
			Configurator configer) throws Exception {

		// A fresh response is made on every call, and createInfoParam writes the updated keys into
		// it, so it must exist before any check can fail.
		parameterActionResponse = new ParameterActionResponse();
		// This early return happens before configer is stored, so createInfoParam is never reached
		// on this path.
		if (value == null) {
			// valueがnullの場合は何もしない
			return parameterActionResponse;
		}
		this.configer = configer;
		this.conf = ((OperationConfigurator) configer).getConfiguration();
		this.context = ((OperationConfigurator) configer).getContext();
		// returnKeys is reset on every call and collects each changed parameter key in the order
		// it was changed; createInfoParam hands the whole list to the response.
		this.returnKeys= new ArrayList<String>();
		// The resource and table names come from the saved configuration, while the action value
		// carries only the file name.
		String resourceName = conf.getValue("resource").toString();
		this.resource = context.getResource(resourceName);
		String targetName = conf.getValue(tableNameKey).toString();

		// 全てのメタ情報を取得(セッションから)
		sObjectsMap = AdapterUtil.getSObjectsMapFromResource(resource);

		// ファイル名取得
		String fileName = (String)value;
		// テーブル存在チェック
		if (! checkSObjectMap(targetName)) {
			// エラーの場合はInformationパラメータを設定
			return parameterActionResponse;
		}
		// Table名からSObject情報を取得する
		sObjectStructure = createSObjectStructure(targetName);
		// CSVのヘッダ行取得
		List<String> fieldList = readCsv(fileName);
		// The array is sized from the header count before validation and filled with upper-cased
		// names only once checkSchema passes, so headers Name,Id become NAME and ID.
		String []	schFieldNames = new String[fieldList.size()];
		// CSVの各列がスキーマに存在するチェック
		if (! checkSchema(fieldList)) {
			// エラーの場合はInformationパラメータを設定
			return parameterActionResponse;
		}
		// 入力値を大文字に変換
		for (int i = 0; i < fieldList.size(); i++) {
			schFieldNames[i] = fieldList.get(i).toUpperCase();
		}
		
		// The rows built here replace the schema table and are reused below to build the
		// output-file item lists.
		String[][] schemaStruct = createSchemaStructure(schFieldNames);
		
		// スキーマパラメータ作成
		TableParameter schemaParameter = (TableParameter) configer.getParameter(schemaTableKey);
		schemaParameter.setNewValues(schemaStruct);
		returnKeys.add(schemaParameter.getKey());
		// スキーマ作成ボタンを有効化
		ActionParameter createSchemaParameter = (ActionParameter) configer.getParameter(createSchemaParmKey);
		// The create-schema action's constraint receives the converted metadata map, the target
		// structure and the upper-cased field names, and its key is reported so the changed action
		// is included in the response.
		SalesforceConstraint constraint = (SalesforceConstraint) createSchemaParameter.getConstraint();
		constraint.setSObjectsMap(CommonUtil.convert(sObjectsMap));
		constraint.setSObjectStructure(sObjectStructure);
		constraint.setCurrentApiFields(schFieldNames);
		returnKeys.add(createSchemaParameter.getKey());

		// リレーションシップパラメータ作成
		TableParameter relationshipParam = (TableParameter)configer.getParameter("relationship");
		// The relationship table and data_field parameter exist only for some operations, hence
		// the null checks; when they are absent their keys are not added.
		if (relationshipParam != null) {
			setRelationshipTableParameter(relationshipParam, schFieldNames);
		}
		
		// 出力ファイル設定パラメータを設定
		SimpleParameter dataParam = (SimpleParameter)configer.getParameter("data_field");
		if (dataParam != null) {
			// データフィールド
			setOutPutFileSettingParameter(configer, dataParam, schemaStruct);
		}

		// Reporting success last means the response lists every key added above, followed by the
		// info parameter's key.
		createInfoParam(true, null);
		return parameterActionResponse;
	}

	/**
	 * CSVを読み込む.
	 * @param fileName ファイル
	 * @return ヘッダ行のリスト
	 * @throws Exception
	 */
	private List<String> readCsv(String fileName) throws Exception {
		
		// Only the first record is read, as the header row; an empty file yields an empty list,
		// which passes checkSchema without any error.
		FileManager fm = null;
		CSVFileReader reader = null;
		List<String> result = new ArrayList<String>();

		InputStream is = null;
		try {
			fm = (FileManager) context.getProxy(FileManager.class);
			is = fm.getInputStream(fileName);
			// The file is parsed as comma-separated, double-quote quoted text decoded with
			// READ_ENCODE.
			reader = new CSVFileReader(new InputStreamReader(is, READ_ENCODE), ',', '"', (char) 0x00);
			final String[] lines = reader.readNext();
			if (lines == null) {
				return result;
			}
			for (String header : lines) {
				result.add(header);
			}
		} finally {
			// Everything is closed in the finally block in reverse order of opening, so the
			// reader, stream and file manager are released even when reading throws.
			if (reader != null) {
				reader.close();
			}
			if (is != null) {
				is.close();
			}
			if (fm != null) {
				fm.close();
			}
		}
		return result;
	}

	/**
	 * スキーマに存在するかどうかのチェック
	 * @param fieldList CSVの各列のリスト
	 * @return エラー：false　正常：true
	 */
	private boolean checkSchema(List<String> fieldList) {

		boolean result = true;

		// Lookups in this map use the upper-cased header, so a header matches a field only when
		// the map holds the upper-case key.
		TreeMap fieldMap = sObjectStructure.getFields();
		// 重複チェック用
		HashSet<String> chk = new HashSet<String>();
		String targetField = null;

		for (String str : fieldList) {
			
			// 入力値を大文字に変換
			targetField = str.toUpperCase();
			
			// A missing field is an error at once, except on the child-to-parent path, where the
			// column may be a relationship.field reference and goes to checkSchemaForC2P; only the
			// first failing column is reported.
			if (! fieldMap.containsKey(targetField)) {
				// スキーマに存在しない場合はNG
				if ("get_c2p_relationship_query" != operationType) {
					// エラーの場合はInformationパラメータを設定
					String msg = CommonUtil.getCreateMessage(
							OperationConst.MSG_SCHEMA_FROM_FILE_ERROR_NOT_EXISTS(), new String[] { str });
					result = false;
					createInfoParam(result, msg);
					return result;
				} else {
					// リレーションシップ文字列の場合、存在チェックの場合と処理を分ける
					// エラーの場合はInformationパラメータを設定
					result = checkSchemaForC2P(str);
					if (! result) {
						return result;
					}
				}
			}
			// Duplicates are checked after upper-casing, so Name and NAME in one header are
			// rejected, while the message quotes the column as written in the file.
			if (chk.contains(targetField)) {
				// 重複している場合はNG
				String msg = CommonUtil.getCreateMessage(
						OperationConst.MSG_SCHEMA_FROM_FILE_ERROR_DUPLICATE(), new String[] { str });
				result = false;
				createInfoParam(result, msg);
				return result;
			} else {
				chk.add(targetField);
			}
		}
		return result;
	}

/**
 * スキーマテーブルの内容を編集する.
 *
 * @param fieldNames API名の配列
 * @return 編集されたスキーマテーブル
 */
private String[][] createSchemaStructure(String[] fieldNames) {
	String[][] strSchemaStructure = null;
	// The current schema table is read before actionPerformed replaces it, so settings already
	// entered can be passed to the builders.
	Configuration.Table table = conf.getTable(schemaTableKey);
	
	if ("get_c2p_relationship_query" == operationType) {
		// 集計関数を取得.
		Map<String, String> columnFunction = new HashMap<String, String>();
		// Rows with a non-empty column_function are collected keyed by column_api, so a row with
		// Amount and SUM gives Amount mapped to SUM, and the map is handed to the child-to-parent
		// builder.
		for(int i = 0 ; i < table.getRowCount() ; i++) {
			if (table.getValue(i, "column_function").toString().length() > 0) {
				columnFunction.put(table.getValue(i, "column_api").toString(), table.getValue(i, "column_function").toString());
			}
		}
		// C2P SQL用スキーマ作成
		strSchemaStructure = AdapterUtil.createC2PRelationshipQuerySchemaStructure(
				fieldNames, sObjectStructure, sObjectsMap, columnFunction);
		
	} else {
		strSchemaStructure = AdapterUtil.createSchemaStructure(operationType, fieldNames, sObjectStructure, table);
	}
	return strSchemaStructure;
}
	/**
	 * 選択されたテーブルの存在チェック.
	 *
	 * @param targetName 選択されたテーブル
	 * @return エラーの場合：false 正常：true
	 */
	protected boolean checkSObjectMap(String targetName) {
		// The table name is upper-cased for the lookup, the same key form createSObjectStructure
		// uses; on a miss the generic schema-from-file error text is also passed as the detail
		// message.
		boolean result = true;
		
		/* テーブルの存在チェック */
		if(! sObjectsMap.containsKey(targetName.toUpperCase())) {
			// エラーの場合はInformationパラメータを設定
			String msg = OperationConst.MSG_SCHEMA_FROM_FILE_ERROR();
			result = false;
			createInfoParam(result, msg);
			return result;
		}
		return result;
	}

	/**
	 * SObject情報を生成する.
	 *
	 * @param targetName 選択されたテーブル
	 * @return SObject情報
	 */
	protected SObjectStructure createSObjectStructure(String targetName) {
		
		// This is called only after checkSObjectMap has succeeded for the same name, so the key is
		// known to be present.
		return sObjectsMap.get(targetName.toUpperCase());
	}

	/**
	 * スキーマに存在するかどうかのチェック(リレーションシップ)
	 * getc2prelationshipquery用
	 * @param field フィールド
	 * @return エラー：false　正常：true
	 */
	private boolean checkSchemaForC2P(String field) {

		boolean result = true;

		// フィールドに親子関係を指すリレーションシップ名が含まれているか。
		String[] relationship = field.split("\\.");
		if (relationship.length != 2) {
			String msg = CommonUtil.getCreateMessage(
					OperationConst.MSG_SCHEMA_FROM_FILE_ERROR_NOT_EXISTS(), new String[] { field });
			result = false;
			createInfoParam(result, msg);
			return result;
		}

		String relationshipName = relationship[0]; // 親を指すリレーションシップ名
		String fieldName = relationship[1];

		// As used here, index 0 of this array holds parent object names and index 2 holds
		// relationship names, paired by position; index 1 is not read.
		String[][] objectInfoPair = CommonUtil.getC2PRelationshipQueryObjectInfo(
				sObjectStructure, CommonUtil.createApiFieldsMap(sObjectStructure), sObjectsMap);

		boolean isSearched = false;
		for (int i = 0; i < objectInfoPair[0].length; i++) {
			// Relationship names match ignoring case, and only the first match is checked before
			// the loop stops.
			if (objectInfoPair[2][i].equalsIgnoreCase(relationshipName)) {
				// リレーションシップ名を発見
				isSearched = true;
				String parentObject = objectInfoPair[0][i];
				result = checkParentField(parentObject, fieldName, field);
				if (! result) return result;
				break;
			}
		}
		if (! isSearched) {
			// リレーションシップ名を発見できなかった。
			String msg = CommonUtil.getCreateMessage(
					OperationConst.MSG_SCHEMA_FROM_FILE_ERROR_NOT_EXISTS(), new String[] { field });
			result = false;
			createInfoParam(result, msg);
			return result;
		}
		return result;
	}

	/**
	 * 親オブジェクトのスキーマに存在するかどうかのチェック
	 * getc2prelationshipquery用
	 * @param parentObject 親オブジェクト名
	 * @param fieldName フィールド名
	 * @param field フィールド表記
	 * @return エラー：false　正常：true
	 */
	private boolean checkParentField(String parentObject, String fieldName, String field) {

		boolean result = true;
		// 親オブジェクトのフィールドマップを取得
		Map parentFieldsMap = CommonUtil.getFieldsMap(sObjectsMap.get(parentObject.toUpperCase()));
		if (! parentFieldsMap.containsKey(fieldName.toUpperCase())) {
			// 親オブジェクトのフィールドマップに存在しない
			// 親の設定が誤っている。
			String msg = CommonUtil.getCreateMessage(
					OperationConst.MSG_SCHEMA_FROM_FILE_ERROR_NOT_EXISTS(), new String[] { field });
			result = false;
			createInfoParam(result, msg);
			return result;
		}
		return result;
	}

    /** 選択されたAPI名をキーと値に持つマップを作成する.
     *
     * @param selectedKeys 選択されたAPI名
     * @return 選択されたAPI名のマップ
     */
    private Map<String, String> createSelectedApiFieldsMap(String[] selectedKeys) {

        int len = selectedKeys.length;
        // LinkedHashMap keeps the header order, and each name maps to itself, so a repeated name
        // would collapse into one entry.
        Map<String, String> selectedApiFieldsMap = new LinkedHashMap<String, String>();
        for (int i = 0; i < len; i++) {
        	selectedApiFieldsMap.put(selectedKeys[i], selectedKeys[i]);
        }
        return selectedApiFieldsMap;
    }

    /**
     * リレーションシップパラメータ作成
     * @param tblParam
     * @param selectedKeys
     */
	private void setRelationshipTableParameter(TableParameter tblParam, String[] selectedKeys)
	throws SecurityException, IllegalArgumentException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		
		// Each base column API name is mapped to the raw strings at column indexes 2 and 3 of its
		// row, for rows whose external key column is non-empty, and the map is passed to the table
		// builder.
		Map<String, String[]> schemaRelationshipExternalKeyMap = new HashMap<String, String[]>();
		String relationshipTableName = "relationship";
		Configuration.Table relationshipTable = conf.getTable(relationshipTableName);
		
		final String relationshipBaseColumnApiNameColumn = "column_relationship_base_column_api_name";
		final String relationshipExternalKeyApiColumn = "column_relationship_external_key_api";
		// コンフィグにある外部参照キー取得
		for(int i = 0 ; i < relationshipTable.getRowCount() ; i++){
			if(relationshipTable.getValue(i, relationshipExternalKeyApiColumn).toString().length() > 0){
				schemaRelationshipExternalKeyMap.put(relationshipTable.getValue(i, relationshipBaseColumnApiNameColumn).toString(), 
						new String[]{
								relationshipTable.getRawString(i, 2),
								relationshipTable.getRawString(i, 3)
						});
			}
		}

		String[][] relationshipValues = null;
		// API Version 7.0ではコールしない
		if("7.0".equals(AdapterUtil.getApiVersion(resource))){
			relationshipValues = new String[0][];
			tblParam.getConstraint().setEnabled(false);
		} else {
			//編集したRELATIONSHIPを配列で作成
			relationshipValues = AdapterUtil.createRelationshipTableData(operationType, sObjectStructure, createSelectedApiFieldsMap(selectedKeys), sObjectsMap, schemaRelationshipExternalKeyMap);
			//RELATIONSHIPテーブルにセットするObjectNameItemを配列で作成
			String[] relationshipObjectApiNameItem = AdapterUtil.createRelationshipObjectNames(sObjectStructure, operationType, createSelectedApiFieldsMap(selectedKeys), sObjectsMap);
			
			tblParam.getConstraint().setEnabled(true);
			// オブジェクト名カラムにセットするアイテムを設定
			tblParam.getColumn("column_relationship_object_api_name").getConstraint().setItems(AdapterUtil.createRelationshipObjectNameItems(relationshipObjectApiNameItem, sObjectsMap));
			// 外部参照Keyカラムにセットするアイテムを設定
			tblParam.getColumn("column_relationship_external_key_api").getConstraint().setItems(AdapterUtil.createRelationshipExternalKeyItems(relationshipObjectApiNameItem, sObjectsMap));
	
		}
		// The table is first set to no rows and then to the new rows; both branches reach this
		// point, so the relationship key is always reported.
		tblParam.setNewValues(new String[][]{});
		tblParam.setNewValues(relationshipValues);
		this.returnKeys.add(tblParam.getKey());
	}
	
	/**
	 * 出力ファイル設定パラメータのItemを変更する
	 * @param configer
	 * @param dataParam
	 * @param schemaFieldNames
	 */
	private void setOutPutFileSettingParameter(Configurator configer, SimpleParameter dataParam, String[][] schemaFieldNames) {

		SimpleParameter fileNameSelectParam = (SimpleParameter)configer.getParameter("file_name_select");
		SimpleParameter appendCharParam = (SimpleParameter)configer.getParameter("append_char_select");
		SimpleParameter extentionParam = (SimpleParameter)configer.getParameter("file_extention_select");

		// 変更アイテム項目の変更
		dataParam.getConstraint().setItems(AdapterUtil.getFieldItemsFromSchema(schemaFieldNames, "base64"));
		fileNameSelectParam.getConstraint().setItems(AdapterUtil.getFieldItemsFromSchema(schemaFieldNames));
		appendCharParam.getConstraint().setItems(AdapterUtil.getFieldItemsFromSchema(schemaFieldNames));
		extentionParam.getConstraint().setItems(AdapterUtil.getFieldItemsFromSchema(schemaFieldNames));
		
		// All four keys are reported so that the response includes their changed item lists.
		returnKeys.add(dataParam.getKey());
		returnKeys.add(fileNameSelectParam.getKey());
		returnKeys.add(appendCharParam.getKey());
		returnKeys.add(extentionParam.getKey());
		
	}

	/**
	 * INFOパラメータ設定
	 * @param result エラーの場合：false 正常：true
	 * @param msg メッセージ
	 */
	protected void createInfoParam(boolean result, String msg) {

		StringBuffer title = new StringBuffer();
		StringBuffer message = new StringBuffer();

		// This needs configer, returnKeys and parameterActionResponse to have been set by
		// actionPerformed first.
		InformationParameter schemaInfoParameter = (InformationParameter)configer.getParameter("KEY_SCHEMA_FROM_FILE_INFO");
		InformationConstraint cons = schemaInfoParameter.getConstraint();

		title.append(schemaFromFileName);
		title.append(OperationConst.MSG_SCHEMA_FROM_FILE_RESULT());
		message.append(schemaFromFileName);

		// Type 0 marks success and type 1 an error; an error message is the label, the generic
		// error text, a newline and msg, in that order.
		if (result) {
			// 正常
			cons.setType(0);
			message.append(OperationConst.MSG_SCHEMA_FROM_FILE_SUCCESS());
		} else {
			// エラー
			cons.setType(1);
			message.append(OperationConst.MSG_SCHEMA_FROM_FILE_ERROR());
			message.append("\n");
			message.append(msg);
		}
		cons.setVisible(true);
		cons.setTitle(title.toString());
		cons.setMessage(message.toString());
		returnKeys.add(schemaInfoParameter.getKey());
		// This overwrites the response's updated keys with the full list so far, so the last call
		// decides what is reported; each path through actionPerformed calls this once, just before
		// returning.
		parameterActionResponse.setUpdatedParameterKeys((String[])returnKeys.toArray(new String[0]));
	}
}
