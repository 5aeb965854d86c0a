/*
 * Prepares an insert operation. It reads the target table, the result setting, the base64 input
 * form, the batch size, the element type and the schema columns from the configuration, then loads
 * the SObjectStructure of the target object. When a relationship table is configured, it checks
 * each row's external key, given as Object.Field, against that row's related object and looks up
 * the field's FieldStructure. Checking stops at the first problem with
 * SalesforceAdapterIllegalArgumentException. Values are exposed through getters only, since the
 * class has no setters.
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
 * insert のプロパティを格納するBeanです。
 */
public class InsertProperty {

    /**
     * Target object name. It is also the key used to load target_structure and the first entry in
     * the metadata lookup list.
     */
    private String   tableName;
    private int batch_size;
    private String element_type;
    /**
     * label_name and api_name are filled at the same index from each schema row, and no column
     * type is read for inserts.
     */
    private String[] label_name = null;
    private String[] api_name = null;
    /**
     * Loaded in the constructor on both branches, either directly or inside
     * loadRelationshipDefinition.
     */
    private SObjectStructure target_structure = null;
    private String insert_result_setting = null;
    private String base64FieldInputForm = null;
    private boolean largeData = false;
    private String apiVersion = null;

    /**
     * The five relationship arrays line up by index with the rows of the relationship table. They
     * stay null when no relationship table is configured.
     */
    private String[] relationship_base_column_api_name = null;
    private String[] relationship_name = null;
    private String[] relationship_object_api_name = null;
    private String[] relationship_external_key_api = null;
    /**
     * An entry stays null for any row whose external key is empty.
     */
    private FieldStructure[] relationship_external_key_field_structure = null;


    /**
     * Checks run in a fixed order: table name, batch size, element type, then schema rows.
     * Metadata is loaded only after all of them have passed.
     */
    public InsertProperty(OperationConfiguration operationConf, OperationContext operationCtx, Resource resource)
            throws Exception {
        super();

        // テーブル指定
        tableName = operationConf.getValue("table").toString();
        // An empty table name is rejected before any other setting is read.
        if ("".equals(tableName)) {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_TABLE_PARAM());
        }

        // insert result settingの指定
        insert_result_setting = operationConf.getValue("insert_result_setting").toString();

        //base64タイプの入力形式を取得
        base64FieldInputForm = operationConf.getValue("base64_field_input_form").toString();

        // 大量データで取得するか
        largeData = XmlFrameworkConstraints.isLargeDataSelected(operationConf, operationCtx);

        // Batch Sizeの指定
        batch_size =  AdapterUtil.checkBatchSize(operationConf.getValue("batch_size").toString(), 1, 201);

        // Element Typeの指定
        element_type = operationConf.getValue("element_type").toString();
        // An empty element type throws a required-parameter message built with the element type
        // label.
        if (element_type == null || "".equals(element_type)) {
            throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{OperationConst.LAB_ELEMENT_TYPE()}));
        }
        // スキーマ定義
        Configuration.Table table_schema = operationConf.getTable("schema");
        // A schema with zero rows is rejected, so at least one column is always mapped.
        if(table_schema.getRowCount() == 0){
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_SCHEMA_PARAM());
        }
        label_name = new String[table_schema.getRowCount()];
        api_name = new String[table_schema.getRowCount()];
        for(int i = 0; i < table_schema.getRowCount(); i++){
            api_name[i] = table_schema.getValue(i,"column_api").toString();
            label_name[i] = table_schema.getValue(i,"column_label").toString();
        }

        //データ作成リレーションシップ取得
        Configuration.Table relationshipList = operationConf.getTable("relationship");
        // リレーションシップパラメータがあるの場合
        if (relationshipList != null) {
            // With a relationship table, the target structure is loaded inside this call, after
            // the related objects' metadata has been requested.
            loadRelationshipDefinition(resource, tableName, relationshipList);
        } else {
            // Without a relationship table, only the target object's structure is loaded, and
            // every relationship array stays null.
            target_structure = (SObjectStructure) AdapterUtil.getSObjectStructureFromResource(resource, tableName);

        }
    }



    /** リレーションシップ定義を読み込み、外部キー項目の構造を取得する。 */
    private void loadRelationshipDefinition(Resource resource, String target_object_name, Configuration.Table relationshipList)
            throws SecurityException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException {
        // Reads the field tableName, which the constructor also passes as target_object_name, so
        // the parameter itself is not consulted.
        this.relationship_base_column_api_name = new String[relationshipList.getRowCount()];
        this.relationship_name = new String[relationshipList.getRowCount()];
        this.relationship_object_api_name = new String[relationshipList.getRowCount()];
        this.relationship_external_key_api = new String[relationshipList.getRowCount()];
        this.relationship_external_key_field_structure = new FieldStructure[relationshipList.getRowCount()];
        // The lookup list starts with the target object and gains one entry for each row that
        // names an external key. It is not deduplicated, so an object can appear more than once.
        List<String> metaDataRetreiverTargetObjectsList = new ArrayList<String>();
        metaDataRetreiverTargetObjectsList.add(tableName);

        for (int i = 0; i < relationshipList.getRowCount(); i++) {
            this.relationship_base_column_api_name[i] = relationshipList.getValue(i,
                "column_relationship_base_column_api_name").toString();
            this.relationship_name[i] = relationshipList.getValue(i, "column_relationship_name").toString();
            this.relationship_object_api_name[i] = relationshipList.getValue(i,
                "column_relationship_object_api_name").toString();
            this.relationship_external_key_api[i] = relationshipList.getValue(i,
                "column_relationship_external_key_api").toString();


            //外部キーが指定されている場合、オブジェクト名をチェック
            if (CommonUtil.isNullOrEmptyString(relationship_external_key_api[i]) == false) {
                // The key must have the form Object.Field, with the part before the last '.' equal
                // to the row's related object under case-sensitive String.equals. For object
                // Parent__c, the key Parent__c.Ext__c passes, while Other__c.Ext__c throws.
                if (relationship_object_api_name[i].equals(relationship_external_key_api[i].substring(0, relationship_external_key_api[i].lastIndexOf('.'))) == false) {
                    throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_RELATIONSHIP_EXTERNAL_KEY_FIELD());
                }

                metaDataRetreiverTargetObjectsList.add(relationship_object_api_name[i]);
            }

        }


        // Requests structures for every collected object in one call. The return value is not
        // kept, and the second loop reads structures through getSObjectsMapFromResource.
        AdapterUtil.getSObjectStructuresFromResource(resource, metaDataRetreiverTargetObjectsList.toArray(new String[0]));
        target_structure = (SObjectStructure) AdapterUtil.getSObjectStructureFromResource(resource, tableName);

        // This is a separate pass, so every field lookup happens after the batch request for all
        // related objects.
        for (int i = 0; i < relationshipList.getRowCount(); i++) {
            //外部キーに設定したFIELDをチェック
            if (CommonUtil.isNullOrEmptyString(relationship_external_key_api[i]) == false) {
                // The map is keyed by upper-cased object name, so the row's object name is
                // upper-cased before the lookup.
                SObjectStructure structure = (SObjectStructure) (AdapterUtil.getSObjectsMapFromResource(resource)
                    .get(relationship_object_api_name[i].toUpperCase()));

                // The field name is the text after the last '.', upper-cased, so Parent__c.Ext__c
                // looks up EXT__C.
                relationship_external_key_field_structure[i] = (FieldStructure) (structure
                    .getField(relationship_external_key_api[i].substring(relationship_external_key_api[i]
                        .lastIndexOf('.') + 1, relationship_external_key_api[i].length()).toUpperCase()));
                // A field missing from the related object throws, with the full configured key
                // appended to the message.
                if (relationship_external_key_field_structure[i] == null) {
                    throw new SalesforceAdapterIllegalArgumentException(
                            OperationConst.MSG_FOREIGN_FIELD_NOT_FOUND() + " " + relationship_external_key_api[i]);
                }

            }
        }


    }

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

    public String getApiVersion() {
        return apiVersion;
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

    /**
     * Entries line up with the relationship rows, and an entry is null wherever that row has no
     * external key.
     */
    public FieldStructure[] getRelationship_external_key_field_structure() {
        return relationship_external_key_field_structure;
    }

    public String getInsert_result_setting() {
        return insert_result_setting;
    }

    public boolean isLargeData() {
        return largeData;
    }

    public String getBase64FieldInputForm() {
        return base64FieldInputForm;
    }



}
