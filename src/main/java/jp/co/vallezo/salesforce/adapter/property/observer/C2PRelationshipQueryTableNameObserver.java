/*
 * Reacts to a change of the table chosen for a relationship query resource. It resolves the named
 * resource through the operation context and loads the table's SObject structure along with its
 * parent relationship data. It also fetches the map of all SObjects for that resource. When a
 * structure is available, the schema-creation, SQL-creation, select-test, table-info and file-link
 * actions are enabled. Their SalesforceConstraints receive that map and structure both as objects
 * and as serialized strings. Without a structure, the schema, SQL, select-test and file-link
 * actions are disabled instead. The keys of the parameters touched are collected and returned.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.extention.TableExtentionParameter;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

/**
 * 
 * リレーションシップ・クエリリソースのテーブル名変更時の設定を行うObserver 
 * The observer class to process when  table name of relationship query resource was changed
 * 
 */
public class C2PRelationshipQueryTableNameObserver implements ParameterObserver{
    
    /**
     * Captured at construction and used on each call to resolve the resource by name.
     */
    private OperationContext context;
    
    /**
     * Reassigned from the configurator argument at the start of every valueChanged call, so it
     * reflects only the most recent call.
     */
    private OperationConfigurator configer = null;
    
    /**
     * コンストラクタ
     * Constructor
     * @param context
     */
    public C2PRelationshipQueryTableNameObserver(OperationContext context){
        this.context = context;
    }

    /**
     * リレーションシップ・クエリリソースのテーブル名変更時の設定を行うObserverクラス 
     * Observer of table name change in relationship query  
     */
    public String[] valueChanged(ParameterObject pObject, Configurator configurator) throws Exception {
        
        // 変更したパラメータのキーのリスト
        // the key list of changed parameter
        List<String> keyList = new ArrayList<String>();
        
        // 対象 ParameterObject
        // target ParameterObject
        OperationConfiguration pObj = (OperationConfiguration)pObject.getConfiguration();

        // 対象 Configurator
        // target Configurator
        configer = (OperationConfigurator)configurator;

        // These stay null when the resource name or table is empty, when the resource cannot be
        // found, or when loading fails. A null structure selects the disabling branch below.
        Resource r = null;
        SObjectStructure c2pRelationshipStructure = null;
        Map aResultMap = null;

        // 各パラメータインスタンス
        // all parameter instances 
        TableExtentionParameter schema = (TableExtentionParameter) configer.getParameter("schema");
        ActionParameter create_schema = (ActionParameter) configer.getParameter("create_schema");
        ActionParameter create_sql = (ActionParameter) configer.getParameter("create_sql");
        // The select-test and file-link parameters are null-checked before use further down. The
        // other action parameters and schema are used without a check.
        ActionParameter selectTest = (ActionParameter) configer.getParameter("KEY_SELECTTEST");
        ActionParameter table_info = (ActionParameter) configer.getParameter("table_info");
        ActionParameter schemaFromFileLink = (ActionParameter) configer.getParameter("KEY_SCHEMA_FROM_FILE_LINK");
        
        String resourceName = pObj.getValue("resource").toString();
        String tableName = pObj.getValue("table").toString();
        
        // 利用するアプリケーションポートを決定する。
        // Decide the application port to use
        if(resourceName != null && !"".equals(resourceName)) {
            // A failure while resolving the resource is swallowed and then treated the same as a
            // missing resource.
            try{
                r = context.getResource(resourceName);
            }catch(Exception e){}
            // The SObjects map is fetched whenever the resource resolves, even when the table name
            // is empty.
            if(r != null){
                if(tableName != null && !"".equals(tableName)){
                    // If the parent-structure load throws, the structure from the first call is
                    // kept. If the first call throws, the structure stays null.
                    try {
                        // SObjectStructureの取得
                        // get SObjectStructure
                        c2pRelationshipStructure = (SObjectStructure)AdapterUtil.getSObjectStructureFromResource(r, tableName);
                        // リレーションシップ・クエリリソース時のみ、クエリ元（親リレーションシップ）のSObjectStructureを取得し、結果格納に必要な、有効な参照情報のみを抽出する。
                        // Only in the case of relational query resource, get SObjectStructure of query source (parent relationship), and extract only valid reference information necessary to stored result.  
                        AdapterUtil.loadParentSObjectStructureForResource(r, c2pRelationshipStructure);
                    }catch(Exception e){}
                }
                // Salesforce環境の全テーブル情報
                // the all table information of cloud environment
                aResultMap = AdapterUtil.getSObjectsMapFromResource(r);
            }
        }

        // In this branch table_info and schema are left unchanged and do not appear in the
        // returned keys.
        if(c2pRelationshipStructure == null) {
            create_schema.getConstraint().setEnabled(false);
            keyList.add("create_schema");
            // スキーマ生成用SQL
            // SQL to create schema
            create_sql.getConstraint().setEnabled(false);
            keyList.add("create_sql");
            // テーブル選択テスト
            // test selecting table
            if(selectTest != null) {
                selectTest.getConstraint().setEnabled(false);
                keyList.add("KEY_SELECTTEST");
            }
            if(schemaFromFileLink != null) {
                schemaFromFileLink.getConstraint().setEnabled(false);
                keyList.add(schemaFromFileLink.getKey());
            }
        }else{
            // A new table name empties the schema table and records the name, so the reset fires
            // once per switch. For example, switching from a recorded "Contact" to "Account"
            // clears the rows, and a later call still on "Account" keeps them. The same flag also
            // empties the current API field list below.
            boolean isTableNameChanged = false;
            if(!tableName.equals(schema.getSelectedTableName())){
                isTableNameChanged = true;
                schema.setNewValues(new String[][]{});
                schema.setSelectedTableName(tableName);
                keyList.add("schema");
            }
            // スキーマ生成
            // create schema
            ActionParameter p = (ActionParameter) configer.getParameter("create_schema");
            // This re-fetches the same "create_schema" parameter already held in create_schema.
            p.getConstraint().setEnabled(true);
            SalesforceConstraint cons = (SalesforceConstraint)p.getConstraint();
            cons.setSObjectsMap(CommonUtil.convert(aResultMap));
            cons.setSObjectStructure(c2pRelationshipStructure);
            if(isTableNameChanged){
                cons.setCurrentApiFields(new String[]{});
            }else{
                // For an unchanged table, the current API fields are the column_api values already
                // saved in the schema table.
                cons.setCurrentApiFields(AdapterUtil.getTableColumnValues(pObj.getTable("schema"), "column_api"));
            }
            cons.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(aResultMap));
            cons.setSObjectStructureSerializeString(AdapterUtil.getSObjectStructureSerializeStringFromJSONSerializer(c2pRelationshipStructure));
            keyList.add("create_schema");
            
            // スキーマ生成用SQL
            // create SQL
            p = (ActionParameter) configer.getParameter("create_sql");
            // The SQL action gets the same map and structure. Its API field list, however, is
            // rebuilt from the structure on every call rather than read from the saved schema.
            p.getConstraint().setEnabled(true);
            cons = (SalesforceConstraint)p.getConstraint();
            cons.setSObjectsMap(CommonUtil.convert(aResultMap));
            cons.setSObjectStructure(c2pRelationshipStructure);
            // リレーションシップ・クエリ用のテーブル行リストを作成する。
            // Create table rows to relationship query.  
            String[][] rows = AdapterUtil.createC2PRelationshipQueryTableData(c2pRelationshipStructure, CommonUtil.createApiFieldsMap(c2pRelationshipStructure), aResultMap);
            // apiFields takes column index 1 of each generated row. For example, 3 rows yield 3
            // API names in row order.
            String[] apiFields = new String[rows.length];
            for(int i = 0; i < rows.length; i++){
                // API名の列
                // API name column
                apiFields[i] = rows[i][1];
            }
            cons.setCurrentApiFields(apiFields);
            cons.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(aResultMap));
            cons.setSObjectStructureSerializeString(AdapterUtil.getSObjectStructureSerializeStringFromJSONSerializer(c2pRelationshipStructure));
            keyList.add("create_sql");
            
            // テーブル選択テスト
            // test selecting table
            if(selectTest != null) {
                selectTest.getConstraint().setEnabled(true);
                keyList.add("KEY_SELECTTEST");
            }
            
            // Salesforce環境の全テーブル情報
            // the all table information of cloud environment
            table_info.getConstraint().setEnabled(true);
            cons = (SalesforceConstraint)table_info.getConstraint();
            cons.setSObjectsMap(CommonUtil.convert(aResultMap));
            cons.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(aResultMap));
            keyList.add("table_info");
            
            // ファイルリンクにスキーマ情報をセットする。
            // set schema info to file link
            if(schemaFromFileLink != null) {
                schemaFromFileLink.getConstraint().setEnabled(true);
                keyList.add(schemaFromFileLink.getKey());
            }
        }
        
        // The keys appear in the order the parameters were changed in the branch that ran.
        return (String[])keyList.toArray(new String[0]);
    }
}
