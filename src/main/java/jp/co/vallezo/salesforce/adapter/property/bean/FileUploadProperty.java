/*
 * Reads the settings for uploading files to an object. The constructor takes the table name,
 * resolves the object's structure, copies the schema rows into parallel label, API name and type
 * arrays, and reads the large data, null handling and content document id options. It then reads
 * the HTTP method and, for "ELEMENT_PATCH", a required external id. When a "relationship" table is
 * present, loadRelationshipDefinition checks each row's external key against its related object
 * and stores the matching field structure. Every failed check throws
 * SalesforceAdapterIllegalArgumentException.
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

public class FileUploadProperty {

    private String tableName;
    private String[] label_name = null;
    private String[] api_name = null;
    private String[] data_type = null;
    private SObjectStructure target_structure = null;
    private boolean largeData = false;
    private String httpMethod;
    /**
     * Required and non-empty only when httpMethod is "ELEMENT_PATCH"; otherwise set to "".
     */
    private String externalId;
    /**
     * Parallel arrays with one entry per relationship row; they stay null when the configuration
     * has no "relationship" table.
     */
    private String[] relationship_base_column_api_name = null;
    private String[] relationship_name = null;
    private String[] relationship_object_api_name = null;
    private String[] relationship_external_key_api = null;
    private FieldStructure relationship_external_key_field_structure[] = null;

    private String null_setting;
    private boolean isGetContentDocumentId = false;

    public FileUploadProperty(OperationConfiguration configuration, OperationContext context, Resource resource) throws Exception {
        tableName = configuration.getValue("table").toString();
        if ("".equals(tableName)) {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_TABLE_PARAM());
        }

        // Unlike DeleteProperty, the structure is resolved before the schema is validated.
        target_structure = (SObjectStructure) AdapterUtil.getSObjectStructureFromResource(resource, tableName);

        Configuration.Table table = configuration.getTable("schema");
        if (table.getRowCount() == 0) {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_SCHEMA_PARAM());
        }
        label_name = new String[table.getRowCount()];
        api_name = new String[table.getRowCount()];
        data_type = new String[table.getRowCount()];
        // The three arrays share index i for schema row i.
        for (int i = 0; i < table.getRowCount(); i++) {
            label_name[i] = table.getValue(i, "column_label").toString();
            api_name[i] = table.getValue(i, "column_api").toString();
            data_type[i] = table.getValue(i, "column_type").toString();
        }

        largeData = XmlFrameworkConstraints.isLargeDataSelected(configuration, context);

        null_setting = configuration.getValue("null_setting").toString();
        // new Boolean(String) gives true only for "true" ignoring case; any other text gives
        // false.
        isGetContentDocumentId = new Boolean(configuration.getValue("get_content_document_id").toString());

        httpMethod = configuration.getValue("http_method_setting").toString();
        // The comparison is exact and case-sensitive, so "element_patch" takes the else branch.
        if (httpMethod.equals("ELEMENT_PATCH")) {
            externalId = configuration.getValue("externalId").toString();
            if (CommonUtil.isNullOrEmptyString(externalId)) {
                throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_EXTERNAL_ID_PARAM());
            }
        } else {
            externalId = "";
        }

        Configuration.Table relationshipTable = configuration.getTable("relationship");
        if (relationshipTable != null) {
            loadRelationshipDefinition(resource, tableName, relationshipTable);
        }
    }

    /**
     * Fills the relationship arrays in two passes. The first reads the rows, validates the object
     * part of each external key and gathers object names. The second looks up each key's field
     * structure in the resource's object map.
     */
    private void loadRelationshipDefinition(Resource resource, String tableName, Configuration.Table table) throws SecurityException, NoSuchMethodException,
            IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        relationship_base_column_api_name = new String[table.getRowCount()];
        relationship_name = new String[table.getRowCount()];
        relationship_object_api_name = new String[table.getRowCount()];
        relationship_external_key_api = new String[table.getRowCount()];
        relationship_external_key_field_structure = new FieldStructure[table.getRowCount()];

        List<String> objectNames = new ArrayList<String>();
        // Starts with this object and adds the related object of each row that has an external
        // key; duplicates are kept.
        objectNames.add(this.tableName);
        for (int i = 0; i < table.getRowCount(); i++) {
            relationship_base_column_api_name[i] = table.getValue(i, "column_relationship_base_column_api_name").toString();
            relationship_name[i] = table.getValue(i, "column_relationship_name").toString();
            relationship_object_api_name[i] = table.getValue(i, "column_relationship_object_api_name").toString();
            relationship_external_key_api[i] = table.getValue(i, "column_relationship_external_key_api").toString();
            // Rows with an empty external key skip both checks and keep null in the field
            // structure array.
            if (!CommonUtil.isNullOrEmptyString(relationship_external_key_api[i])) {
                // The external key is written as Object.Field, and the part before the last dot
                // must equal the related object name. For example, "Account.Code__c" passes with
                // object "Account" and throws with "Contact".
                if (!relationship_object_api_name[i].equals(relationship_external_key_api[i].substring(0, relationship_external_key_api[i].lastIndexOf('.')))) {
                    throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_RELATIONSHIP_EXTERNAL_KEY_FIELD());
                }
                objectNames.add(relationship_object_api_name[i]);
            }
        }

        // Called with every gathered name before the second loop reads the map from
        // getSObjectsMapFromResource.
        AdapterUtil.getSObjectStructuresFromResource(resource, objectNames.toArray(new String[0]));

        for (int i = 0; i < table.getRowCount(); i++) {
            if (!CommonUtil.isNullOrEmptyString(relationship_external_key_api[i])) {
                // Map keys are looked up by the related object name in upper case.
                SObjectStructure structure = (SObjectStructure) AdapterUtil.getSObjectsMapFromResource(resource).get(
                        relationship_object_api_name[i].toUpperCase());
                // Uses the text after the last dot, upper-cased: "Account.Code__c" gives
                // "CODE__C". A null result throws with the key appended to the message.
                relationship_external_key_field_structure[i] = (FieldStructure) structure.getField(relationship_external_key_api[i].substring(relationship_external_key_api[i].lastIndexOf('.') + 1).toUpperCase());
                if (relationship_external_key_field_structure[i] == null) {
                    throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_FOREIGN_FIELD_NOT_FOUND() + " " + relationship_external_key_api[i]);
                }
            }
        }
    }

    /**
     * The array getters return the stored arrays directly, not copies.
     */
    public String[] getApi_name() {
        return api_name;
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

    public boolean isLargeData() {
        return largeData;
    }

    public String getHttpMethod() {
        return httpMethod;
    }

    public String getExternalId() {
        return externalId;
    }

    public String[] getRelationship_base_column_api_name() {
        return relationship_base_column_api_name;
    }

    public String[] getRelationship_name() {
        return relationship_name;
    }

    public String[] getRelationship_object_api_name() {
        return relationship_object_api_name;
    }

    public String[] getRelationship_external_key_api() {
        return relationship_external_key_api;
    }

    public String getNull_setting() {
        return null_setting;
    }

    public FieldStructure[] getRelationship_external_key_field_structure() {
        return relationship_external_key_field_structure;
    }

    public boolean isGetContentDocumentId() {
        return isGetContentDocumentId;
    }
}
