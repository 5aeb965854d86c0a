/*
 * Refreshes the operation's Salesforce-specific inputs after the resource or table changes. It
 * looks up the named resource through the operation context, then loads the selected object's
 * structure and the map of all objects. Only if the structure was found does it enable the schema,
 * SQL, relationship, retrieve, condition, test and table-info inputs and feed them that data;
 * otherwise most of them are disabled. The "changed" flag, from comparing the table with the
 * schema's remembered table, decides whether schema rows, relationship rows and the existing-field
 * list are thrown away. The keys of all touched parameters are returned in the order they were
 * touched.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.extention.TableExtentionParameter;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

public class TableNameObserver implements ParameterObserver {

    /**
     * Resolves resources by name; it is set once by the constructor.
     */
    private OperationContext context;

    /**
     * Overwritten with the configurator of each call and read only within that call.
     */
    private OperationConfigurator configer = null;
    /**
     * Gates the operation-specific blocks: "file_upload" enables the external ID handling and
     * "get_retrieve" the retrieve input schema.
     */
    private String operationType;

    /**
     * コンストラクタ
     *
     * @param context
     * @param operationType
     */
    public TableNameObserver(OperationContext context,String operationType) {
        this.context = context;
        this.operationType = operationType;
    }

    /**
     * 入力値変更時処理
     *
     * @param obj
     * @param configurator
     * @return
     * @throws Exception
     */
    public String[] valueChanged(ParameterObject obj,Configurator configurator) throws Exception {
        // Collects the keys of changed parameters in the order they are touched; the same key can
        // appear more than once.
        List<String> result = new ArrayList<String>();
        OperationConfiguration oconf = (OperationConfiguration) obj.getConfiguration();
        // The cast requires an OperationConfigurator; any other configurator fails here with
        // ClassCastException.
        this.configer = (OperationConfigurator) configurator;

        Resource resource = null;
        SObjectStructure sobjectStructure = null;
        Map sObjectsMap = null;

        // Each of these stays null when the operation defines no parameter with that key, and
        // every block below checks for null before using it.
        TableExtentionParameter schemaParameter = null;
        SimpleParameter replicationTypeParameter = null;
        ActionParameter createSchemaParameter = null;
        ActionParameter createSqlParameter = null;
        TableParameter relationshipParameter = null;
        TableParameter inputSchemaParameter = null;
        SimpleParameter inTargetFieldParameter = null;
        TableParameter andOrConditionsParameter = null;
        ActionParameter selectTestParameter = null;
        ActionParameter tableInfoParameter = null;
        ActionParameter createRetrieveSchemaParameter = null;
        SimpleParameter externalIdParameter = null;

        // スキーマ
        schemaParameter = (TableExtentionParameter) configer.getParameter("schema");
        replicationTypeParameter = (SimpleParameter) configer.getParameter("replication_type");
        // スキーマ生成
        createSchemaParameter = (ActionParameter) configer.getParameter("create_schema");
        // 取得SQL生成
        createSqlParameter = (ActionParameter) configer.getParameter("create_sql");
        // 参照関係
        relationshipParameter = (TableParameter) configer.getParameter("relationship");
        // RESTFul用 Retrieveプロパティ
        inputSchemaParameter = (TableParameter) configer.getParameter("input_schema");
        inTargetFieldParameter = (SimpleParameter) configer.getParameter("in_target_field_combo");
        andOrConditionsParameter = (TableParameter) configer.getParameter("and_or_conditions_combo");
        // 接続確認
        selectTestParameter = (ActionParameter) configer.getParameter("KEY_SELECTTEST");
        // 表定義情報
        tableInfoParameter = (ActionParameter) configer.getParameter("table_info");
        // ファイルからのスキーマ生成
        createRetrieveSchemaParameter = (ActionParameter) configer.getParameter("KEY_SCHEMA_FROM_FILE_LINK");


        // 外部ID（ファイルアップロードのPATCH用）
        externalIdParameter = (SimpleParameter)configer.getParameter("externalId");

        // 必要な情報を取得
        String resourceName = oconf.getValue("resource").toString();
        // Both "resource" and "table" must be present because toString() is called on them
        // directly; an empty string counts as nothing selected below.
        String tableName = oconf.getValue("table").toString();

        // resourceからレコードリストを取得
        if (resourceName != null && !"".equals(resourceName)) {
        	// A failed lookup is swallowed and leaves resource null, which leads to the disabling
        	// branch further down.
        	try {
                resource = context.getResource(resourceName);
            } catch(Exception e) {
            }

        	if (resource != null) {

        		// テーブル名からレコードを取得
        		if (tableName != null && !"".equals(tableName)) {
                	// A failure to load the structure is also swallowed. A null structure alone
                	// selects the disabling branch, even when the resource exists.
                	try {
                		sobjectStructure = (SObjectStructure) AdapterUtil.getSObjectStructureFromResource(resource, tableName);
                    } catch(Exception e) {
                    }
                }
                // SObjectsを取得
        		sObjectsMap = AdapterUtil.getSObjectsMapFromResource(resource);
        	}
        }

        // Objectを取得できた場合のみ、各種パラメータ設定を行う
        if (sobjectStructure != null) {

        	// Stays false when there is no schema parameter, so none of the reset-on-table-change
        	// steps run in that case.
        	boolean changed = false;
        	// Filled in only while a schema parameter exists. Without one, the
        	// deletion-replication checks further down never match and the generation actions stay
        	// enabled.
        	String replicationTypeValue = "";
            // スキーマが選択可能な場合・テーブルが変更された場合、テーブルに対応するスキーマの状態を変更
            if (schemaParameter != null) {
                // Example: if the schema was last built for "Contact" and the table is now
                // "Account", the result is true; selecting "Contact" again gives false.
                changed = !tableName.equals(schemaParameter.getSelectedTableName());
                if (configer.getConfiguration().getValue("replication_type") != null) {
                    replicationTypeValue = configer.getConfiguration().getValue("replication_type").toString();
                }
                // レプリケーションの場合はスキーマはId、DeletedTimeのみ
                if (replicationTypeParameter != null && (replicationTypeValue.equals("USE_REPLICATION_DELETE") ||  replicationTypeValue.equals("削除データ")))
                {
                    // Deletion replication always gets this fixed two-row schema, whether or not
                    // the table changed. Each row is laid out as name, name, type.
                    String[][] newValues = new String[2][3];
                    newValues[0][0] = "Id";
                    newValues[0][1] = "Id";
                    newValues[0][2] = "String";

                    newValues[1][0] = "DeletedTime";
                    newValues[1][1] = "DeletedTime";
                    newValues[1][2] = "dateTime";

                    // レプリケーションの場合は、項目数のみ変更
                    schemaParameter.setNewValues(newValues);
                    result.add("schema");

                    // テーブルが変更された場合は 属性のデータをクリアして、再描画させる
                }else if (changed) {
                    // An empty row set clears the schema so it is redrawn for the new table. The
                    // new name is remembered, so a later call with the same table does not clear
                    // it again.
                    schemaParameter.setNewValues(new String[0][]);
                    schemaParameter.setSelectedTableName(tableName);
                    result.add("schema");
                }
            }

            //PatchのExternalId処理対応
            if (externalIdParameter != null && operationType.equals("file_upload")) {

            	// "http_method_setting" must be set; its value separates PATCH handling from every
            	// other method.
            	String sAction = obj.getConfiguration().getValue("http_method_setting").toString();
            	//最初にクリアする
            	externalIdParameter.getConstraint().setItems(null);
                // The list and value are cleared first, so neither a PATCH list nor a previous
                // choice survives into the new state.
                externalIdParameter.setNewValue("");

                if (sAction.equals("ELEMENT_PATCH")) {
                	// SObjectからExternalID項目があるかチェックしそれを表示
                	Item[] items = AdapterUtil.createExternalIdList(sobjectStructure);
                	// For PATCH the choices are rebuilt from the object's external ID fields on
                	// every call, and a choice is required.
                	externalIdParameter.getConstraint().setItems(items);
                	if (changed) {
                		externalIdParameter.setNewValue("");
                    }
            		externalIdParameter.getConstraint().setEnabled(true);
            		externalIdParameter.getConstraint().setRequired(true);

                } else {
                	//PATCH以外は無効にする
                	externalIdParameter.getConstraint().setEnabled(false);
                	externalIdParameter.getConstraint().setRequired(false);
                }

                // Reported in both cases, because the list and value were reset either way.
                result.add("externalId");

            }

            // Retrieve用のProperty名リストの作成
            if (inputSchemaParameter != null  && operationType.equals("get_retrieve")) {
                // The input schema rows are rebuilt from the object structure on every call,
                // whether or not the table changed.
                String[][] newValues = AdapterUtil.createRetrieveInputSchemaData(sobjectStructure);
                inputSchemaParameter.setNewValues(newValues);
                result.add("input_schema");
            }


            if (createSchemaParameter != null) {
                // スキーマ自動生成
                // 選択したテーブルを元に教えて
                // ・SObjectsMap
                // ・SObjectStructure
                // を現在の表情報に保存する
            	if (replicationTypeParameter != null && (replicationTypeValue.equals("USE_REPLICATION_DELETE") ||  replicationTypeValue.equals("削除データ")) )
            	{//削除レプリケーションのときは無効
                	// Disabled because the schema was fixed to two rows above; the key is still
                	// reported below.
                	createSchemaParameter.getConstraint().setEnabled(false);

                }else {

                	createSchemaParameter.getConstraint().setEnabled(true);

                    // The action's constraint must be a SalesforceConstraint. It carries the
                    // object map and the structure, plus their JSON strings, into schema
                    // generation.
                    SalesforceConstraint constraint = (SalesforceConstraint) createSchemaParameter.getConstraint();
                    constraint.setSObjectsMap(CommonUtil.convert(sObjectsMap));
                    constraint.setSObjectStructure(sobjectStructure);
                    if (changed) { // スキーマのテーブルが変更された場合は
                        constraint.setCurrentApiFields(new String[0]); // 全フィールドを生成するように既存のフィールドは全てなしとする
                    } else {
                        // Otherwise the current schema's "column_api" values are passed as the
                        // fields that already exist.
                        constraint.setCurrentApiFields(AdapterUtil.getTableColumnValues(oconf.getTable("schema"), "column_api"));
                    }

                    // JSONでシリアライズした情報も生成処理内に渡す
                    constraint.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(sObjectsMap));
                    constraint.setSObjectStructureSerializeString(AdapterUtil.getSObjectStructureSerializeStringFromJSONSerializer(sobjectStructure));
                }

                result.add("create_schema");

            }

            if (createSqlParameter != null) {
                // 取得SQL生成
            	{
                    // Unlike schema generation, the SQL action is enabled even for deletion
                    // replication. It always receives every API field of the object, regardless of
                    // "changed".
                    createSqlParameter.getConstraint().setEnabled(true);

                    SalesforceConstraint constraint = (SalesforceConstraint) createSqlParameter.getConstraint();
                    constraint.setSObjectsMap(CommonUtil.convert(sObjectsMap));
                    constraint.setSObjectStructure(sobjectStructure);
                    constraint.setCurrentApiFields(AdapterUtil.getSObjectApiFields(sobjectStructure));
                    // JSONでシリアライズした情報も生成処理内に渡す
                    constraint.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(sObjectsMap));
                    constraint.setSObjectStructureSerializeString(AdapterUtil.getSObjectStructureSerializeStringFromJSONSerializer(sobjectStructure));
                }

                result.add("create_sql");

            }

            // For API version "7.0" nothing happens here: the relationship table is neither
            // enabled, cleared nor reported.
            if (relationshipParameter != null) {

            	// 7.0はサポートしない
            	if(!"7.0".equals(AdapterUtil.getApiVersion(resource))){

            		// 参照関係のParentSObjectStructuresをロード
                    AdapterUtil.loadParentSObjectStructureForResource(resource, sobjectStructure);

                    relationshipParameter.getConstraint().setEnabled(true);

                    result.add("relationship");
                    // 選択されたテーブルが変更された場合は 属性のデータをクリアして、再描画させる
                    if (changed) {
                    	// Rows from the previous table are dropped only when the table changed;
                    	// otherwise existing relationships stay.
                    	relationshipParameter.setNewValues(new String[0][]);
                    	result.add("relationship");
                    }
            	}
            }

            // RESTFul用リトリーブAND/OR項目を更新
            if (inTargetFieldParameter != null) {
               Item[] values;
           		// The choices are the field names in the map's iteration order; a null map gives
           		// an empty choice list.
           		Map<String, FieldStructure> mapFields = sobjectStructure.getFields();
           		if(mapFields != null){
           			Iterator<String> iterator = mapFields.keySet().iterator();
           			List<Item> items = new ArrayList<Item>();
           			while(iterator.hasNext()) {
           				FieldStructure fieldStructure =  (FieldStructure)mapFields.get(iterator.next());
           				items.add(new Item(fieldStructure.getName()));
           			}
           			values = items.toArray(new Item[]{});
           		}else{
               		values = new Item[]{};
           		}
           		inTargetFieldParameter.getConstraint().setItems(values);

           		// The selected field is reset on every call, even when the table did not change.
           		inTargetFieldParameter.setNewValue("");

           		result.add("in_target_field_combo");

           	}

            if (andOrConditionsParameter != null) {

            	Item[] values;
        		Map<String, FieldStructure> mapFields = sobjectStructure.getFields();
        		if(mapFields != null){
        			Iterator<String> iterator = mapFields.keySet().iterator();
        			List<Item> items = new ArrayList<Item>();
        			while(iterator.hasNext()) {
        				FieldStructure fieldStructure =  (FieldStructure)mapFields.get(iterator.next());
        				items.add(new Item(fieldStructure.getName()));
        			}
        			values = items.toArray(new Item[]{});
        		}else{
        			values = new Item[]{};
        		}
        		// Only the choices of the "column_api" column are replaced, and all condition rows
        		// are cleared on every call, not only on a table change.
        		andOrConditionsParameter.getColumn("column_api").getConstraint().setItems(values);
        		andOrConditionsParameter.setNewValues(new String[0][]);
        		result.add("and_or_conditions_combo");
        		result.add("and_or_conditions_combo");

        	}

            if (selectTestParameter != null)
            {
            	selectTestParameter.getConstraint().setEnabled(true);
            	result.add("KEY_SELECTTEST");
            }

            if (tableInfoParameter != null)
            {
            	tableInfoParameter.getConstraint().setEnabled(true);
            	// Table info receives only the object map and its JSON string, not the selected
            	// structure.
            	SalesforceConstraint constraint = (SalesforceConstraint) tableInfoParameter.getConstraint();
                constraint.setSObjectsMap(CommonUtil.convert(sObjectsMap));
                constraint.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(sObjectsMap));
                result.add("table_info");
            }

            if (createRetrieveSchemaParameter != null)
            {
            	if(replicationTypeParameter != null && (replicationTypeValue.equals("USE_REPLICATION_DELETE") ||  replicationTypeValue.equals("削除データ")) )
            	{//削除レプリケーションのときは無効
                	createRetrieveSchemaParameter.getConstraint().setEnabled(false);

                }else {
                	createRetrieveSchemaParameter.getConstraint().setEnabled(true);
                }
            	// Reported through the parameter's own key instead of a literal.
            	result.add(createRetrieveSchemaParameter.getKey());
            }

        } else {

            // No object structure was found. The generation, SQL, relationship and test actions
            // are switched off, while the schema, input schema, condition, field-choice and
            // table-info inputs keep their state.
            if (createSchemaParameter != null) {
                createSchemaParameter.getConstraint().setEnabled(false);
                result.add("create_schema");
            }
            //PatchのExternalId処理対応
            if (externalIdParameter != null && operationType.equals("file_upload")) {

            	String sAction = obj.getConfiguration().getValue("http_method_setting").toString();
            	//最初にクリアする
            	externalIdParameter.getConstraint().setItems(null);
                externalIdParameter.setNewValue("");

                // For PATCH the external ID is still enabled and required, but with the empty
                // choice list set just above.
                if (sAction.equals("ELEMENT_PATCH")) {
                	//必須にする
            		externalIdParameter.getConstraint().setEnabled(true);
            		externalIdParameter.getConstraint().setRequired(true);

                } else {
                	//PATCH以外は無効にする
                	externalIdParameter.getConstraint().setEnabled(false);
                	externalIdParameter.getConstraint().setRequired(false);
                }
                result.add("externalId");

            }

            if (createSqlParameter != null) {
                createSqlParameter.getConstraint().setEnabled(false);
                result.add("create_sql");
            }

            if (relationshipParameter != null) {
                relationshipParameter.getConstraint().setEnabled(false);
                result.add("relationship");
            }

            if (selectTestParameter != null)
            {
            	selectTestParameter.getConstraint().setEnabled(false);
            	result.add("KEY_SELECTTEST");
            }

            if (createRetrieveSchemaParameter != null)
            {
            	createRetrieveSchemaParameter.getConstraint().setEnabled(false);
            	result.add(createRetrieveSchemaParameter.getKey());
            }


        }

        // 設定値変更されたパラメータを返す
        return result.toArray(new String[0]);
    }
}
