/*
 * Reads the settings of a parent-to-child relationship query from an OperationConfiguration once,
 * in the constructor, and holds them for later readers through plain getters and setters. The
 * constructor checks its input in a fixed order: parent table, parent schema, child table, then
 * child schema. The first missing item decides which SalesforceAdapterIllegalArgumentException is
 * thrown. Each schema table is copied row by row into three index-aligned arrays of API name,
 * label and data type. The configuration goes to the superclass first, and setFileOutputParameters
 * runs only at the end, once every field here is filled.
 */
package jp.co.vallezo.salesforce.adapter.property.bean;

import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

/**
 * SOQL(リレーションシップ) のプロパティを格納するBeanです。
 */
public class GetP2CRelationshipQueryProperty extends AbstractFileOutputProperty {

    /** 大量データで取得する場合にtrue */
    private boolean largeData             = false;

    /** Batchサイズ */
    private int     batchSize;
    /** 物理削除されたレコードも検索を行うかの判定 */
    private boolean queryAllGet           = false;
    /** 親のデータのみ取得するかの判定 */
    private boolean getParentDataOnly     = true;

    /** 親のオブジェクト名 */
    private String  parentTableName;
    /** 親のSOQL */
    private String  parentSql;
    /** 親のラベル名 */
    private String[] parentLabelNames     = null;
    /** 親のAPI名 */
    private String[] parentApiNames       = null;
    /** 親のデータタイプ */
    private String[] parentDataTypes      = null;

    /** 子のテーブル名（オブジェクト名(リレーションシップ名)の形式） */
    private String  childTableName;
    /** 子のリレーションシップ名 */
    private String  childTableRelationshipName;
    /** 子のオブジェクト名 */
    private String  childSObjectName;

    /** 子のSOQL */
    private String  childSql;

    /** 子のラベル名 */
    private String[] childLabelNames      = null;
    /** 子のAPI名 */
    private String[] childApiNames        = null;
    /** 子のデータタイプ */
    private String[] childDataTypes       = null;

    /**
     * Every required value is read eagerly, and the resource parameter is never read. Apart from
     * the tables and schemas checked below, batch size and the two flags are taken as configured,
     * with defaults only where a flag is absent.
     */
    public GetP2CRelationshipQueryProperty(OperationConfiguration operationConf, OperationContext operationCtx, Resource resource)
            throws Exception {
        // Java requires the superclass call before any field here is assigned, so the
        // configuration reaches AbstractFileOutputProperty before anything else is read.
        super(operationConf);

        // 大量データで取得するか
        largeData = XmlFrameworkConstraints.isLargeDataSelected(operationConf, operationCtx);

         // The raw batch_size text goes to AdapterUtil.checkBatchSize with bounds 1 and 2001, and
         // its int result is stored. The insert bean passes 1 and 201 instead.
         batchSize = AdapterUtil.checkBatchSize(operationConf.getValue("batch_size").toString(), 1, 2001);


        // An absent query_all_get gives false.
        if (operationConf.getValue("query_all_get") == null) {
            queryAllGet = false;
        } else {
            // Only the exact strings QUERY_ALL_TRUE or 読み取りする turn the flag on. Any other text
            // gives false, including the same word in a different case.
            queryAllGet = "QUERY_ALL_TRUE".equals(operationConf.getValue("query_all_get")
                .toString())
                    || "読み取りする".equals(operationConf.getValue("query_all_get").toString());
        }

        // Unlike queryAllGet, an absent value defaults to true, so only parent data is requested
        // unless the setting is present.
        if (operationConf.getValue("get_parent_data_only") == null) {
            getParentDataOnly = true;
        } else {
            // Any present value that matches neither of the two literals compared here yields
            // false.
            getParentDataOnly = "ELEMENT_GET_PARENT_DATA_ONLY "
                .equals(operationConf.getValue("get_parent_data_only").toString())
                    || "取得する".equals(operationConf.getValue("get_parent_data_only").toString());

        }

        parentTableName = operationConf.getValue("parent_table").toString();
        // An empty parent object name is rejected before the parent schema is read, so this error
        // wins when both are missing.
        if ("".equals(parentTableName)) {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_PARENT_TABLE_PARAM());
        }

        // 親のクエリーを取得
        parentSql = operationConf.getValue("parent_sql").toString();
        Configuration.Table parentTable = operationConf.getTable("parent_schema");
        // A parent schema with zero rows is rejected, so at least one parent column is always
        // defined.
        if (parentTable.getRowCount() == 0) {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_PARENT_SCHEMA_PARAM());
        }
        // All three arrays are sized to the row count and filled at the same index, so
        // parentApiNames[i], parentLabelNames[i] and parentDataTypes[i] describe the same row.
        parentLabelNames = new String[parentTable.getRowCount()];
        parentApiNames = new String[parentTable.getRowCount()];
        parentDataTypes = new String[parentTable.getRowCount()];

        for (int i = 0; i < parentTable.getRowCount(); i++) {
            parentApiNames[i] = parentTable.getValue(i, "column_api").toString();
            parentLabelNames[i] = parentTable.getValue(i, "column_label").toString();
            parentDataTypes[i] = parentTable.getValue(i, "column_type").toString();
        }

        childTableName = operationConf.getValue("child_table").toString();

        // The child name is checked only after the whole parent side has been read and validated.
        if ("".equals(childTableName)) {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_CHILD_TABLE_PARAM());
        }

        // childTableName must contain both brackets, in the form object(relationship). For
        // example, Child__c(Children__r) gives childSObjectName Child__c, the text before the
        // first '('. It gives childTableRelationshipName Children__r, the text between that '('
        // and the first ')'.
        childSObjectName = childTableName.substring(0, childTableName.indexOf("("));
        childTableRelationshipName = childTableName.substring(childTableName.indexOf("(") + 1, childTableName.indexOf(")"));

        childSql = operationConf.getValue("child_sql").toString();
        Configuration.Table childTable = operationConf.getTable("child_schema");
        // A child schema with zero rows is rejected, just like the parent schema.
        if (childTable.getRowCount() == 0) {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_CHILD_SCHEMA_PARAM());
        }
        // These arrays follow the same index alignment as the parent arrays, one entry per child
        // schema row.
        childLabelNames = new String[childTable.getRowCount()];
        childApiNames = new String[childTable.getRowCount()];
        childDataTypes = new String[childTable.getRowCount()];

        for (int i = 0; i < childTable.getRowCount(); i++) {
            childApiNames[i] = childTable.getValue(i, "column_api").toString();
            childLabelNames[i] = childTable.getValue(i, "column_label").toString();
            childDataTypes[i] = childTable.getValue(i, "column_type").toString();
        }
        // Runs last, after every field above has been set.
        setFileOutputParameters();

    }

    public boolean isLargeData() {
        return largeData;
    }

    public void setLargeData(boolean largeData) {
        this.largeData = largeData;
    }

    public int getBatchSize() {
        return batchSize;
    }

    /**
     * Stores the value as given, without the bounds the constructor passes to checkBatchSize.
     */
    public void setBatchSize(int batch_size) {
        this.batchSize = batch_size;
    }

    public boolean isQueryAllGet() {
        return queryAllGet;
    }

    public void setQueryAllGet(boolean queryAllGet) {
        this.queryAllGet = queryAllGet;
    }

    public boolean isGetParentDataOnly() {
        return getParentDataOnly;
    }

    public void setGetParentDataOnly(boolean getParentDataOnly) {
        this.getParentDataOnly = getParentDataOnly;
    }

    public String getParentTableName() {
        return parentTableName;
    }

    public void setParentTableName(String parentTableName) {
        this.parentTableName = parentTableName;
    }

    public String getParentSql() {
        return parentSql;
    }

    public void setParentSql(String parentSql) {
        this.parentSql = parentSql;
    }

    /**
     * Returns the array itself, not a copy, so changes a caller makes to its elements are seen
     * through this bean.
     */
    public String[] getParentLabelNames() {
        return parentLabelNames;
    }

    public void setParentLabelNames(String[] parentLabelNames) {
        this.parentLabelNames = parentLabelNames;
    }

    public String[] getParentApiNames() {
        return parentApiNames;
    }

    public void setParentApiNames(String[] parentApiNames) {
        this.parentApiNames = parentApiNames;
    }

    public String[] getParentDataTypes() {
        return parentDataTypes;
    }

    public void setParentDataTypes(String[] parentDataTypes) {
        this.parentDataTypes = parentDataTypes;
    }

    public String getChildTableName() {
        return childTableName;
    }

    /**
     * Replaces only the stored name. childSObjectName and childTableRelationshipName keep the
     * values split out by the constructor until their own setters are called.
     */
    public void setChildTableName(String childTableName) {
        this.childTableName = childTableName;
    }

    public String getChildTableRelationshipName() {
        return childTableRelationshipName;
    }

    public void setChildTableRelationshipName(String childTableRelationshipName) {
        this.childTableRelationshipName = childTableRelationshipName;
    }

    public String getChildSObjectName() {
        return childSObjectName;
    }

    public void setChildSObjectName(String childSobjectName) {
        this.childSObjectName = childSobjectName;
    }

    public String getChildSql() {
        return childSql;
    }

    public void setChildSql(String childSql) {
        this.childSql = childSql;
    }

    /**
     * Like the parent getters, this returns the stored array directly.
     */
    public String[] getChildLabelNames() {
        return childLabelNames;
    }

    public void setChildLabelNames(String[] childLabelNames) {
        this.childLabelNames = childLabelNames;
    }

    public String[] getChildApiNames() {
        return childApiNames;
    }

    public void setChildApiNames(String[] childApiNames) {
        this.childApiNames = childApiNames;
    }

    public String[] getChildDataTypes() {
        return childDataTypes;
    }

    public void setChildDataTypes(String[] childDataTypes) {
        this.childDataTypes = childDataTypes;
    }

}
