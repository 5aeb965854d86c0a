/*
 * Holds the settings for a bulk metadata retrieval operation, read once from an
 * OperationConfiguration in the constructor. Two schema tables are copied. The input schema lists
 * columns to pass in and may be empty; the output schema lists columns to fetch and must have at
 * least one row. Each schema is flattened into index-aligned arrays, while the table, SOQL text,
 * batch size and element type are stored as single values. The configuration goes to the
 * superclass first, and setFileOutputParameters runs only after all of this.
 */
package jp.co.vallezo.salesforce.adapter.property.bean;

import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

/**
 * メタデータ一括取得APIのプロパティを格納するBeanです。
 */
public class GetRetrieveProperty extends AbstractFileOutputProperty {

    /** 大量データで取得する場合にtrue */
    private boolean         largeData                   = false;
    /** テーブル名 */
    private String          tableName;
    /** SQL */
    private String          sql;
    /** Batchサイズ */
    private int            batch_size;
    /** メタデータの一覧 */
    private String          element_type;
    /** 渡すカラムラベル名 */
    private String[]       input_schema_label_name     = null;
    /** 渡すカラムAPI名 */
    private String[]        input_schema_api_name       = null;
    /** 渡すカラムの型定義 */
    private String[]        input_schema_data_type      = null;
    /** 取得するカラムラベル名 */
    private String[]        output_schema_label_name    = null;
    /** 取得するカラムAPI名 */
    private String[]        output_schema_api_name      = null;
    /** 取得するカラムの型定義 */
    private String[]        output_schema_data_type     = null;


    /**
     * Checks run in a fixed order: table name, batch size, element type, then output schema. The
     * first failure throws, and the resource parameter is never read.
     */
    public GetRetrieveProperty(OperationConfiguration operationConf, OperationContext operationCtx, Resource resource)
        throws Exception {
        // Java requires the superclass call to come first, so the configuration reaches
        // AbstractFileOutputProperty before any field here is set.
        super(operationConf);

        // 大量データで取得するか
        largeData = XmlFrameworkConstraints.isLargeDataSelected(operationConf, operationCtx);

        // テーブルの指定
        tableName = operationConf.getValue("table").toString();
        // An empty table name is rejected before the SOQL text or any other setting is read.
        if ("".equals(tableName)) {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_TABLE_PARAM());

        }

        // SOQLの指定
        sql = operationConf.getValue("sql").toString();

        // Batch Sizeの指定
        batch_size =  AdapterUtil.checkBatchSize(operationConf.getValue("batch_size").toString(), 1, 2001);

        // Element Typeの指定
        element_type = operationConf.getValue("element_type").toString();
        // An empty element type throws a required-parameter message. CommonUtil.getCreateMessage
        // builds it with the element type label.
        if (element_type == null || "".equals(element_type)) {
            throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{OperationConst.LAB_ELEMENT_TYPE()}));
        }

        // 渡すカラムの設定
        Configuration.Table input_schema = operationConf.getTable("input_schema");
        // There is no row-count check for the input schema, so an empty one gives two zero-length
        // arrays rather than an error.
        input_schema_label_name = new String[input_schema.getRowCount()];
        input_schema_api_name = new String[input_schema.getRowCount()];

        // Only API name and label are read for input columns. No column_type is read, so
        // input_schema_data_type stays null unless its setter is called.
        for (int i = 0; i < input_schema.getRowCount(); i++) {
            input_schema_api_name[i] = input_schema.getValue(i, "column_api").toString();
            input_schema_label_name[i] = input_schema.getValue(i, "column_label").toString();
        }

        // 取得するカラムの設定
        Configuration.Table table_schema = operationConf.getTable("schema");
        // The output schema, unlike the input schema, must have at least one row.
        if (table_schema.getRowCount() == 0) {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_SCHEMA_PARAM());
        }
        // The three output arrays are filled at the same index, so output_schema_api_name[i],
        // output_schema_label_name[i] and output_schema_data_type[i] describe one fetched column.
        output_schema_label_name = new String[table_schema.getRowCount()];
        output_schema_api_name = new String[table_schema.getRowCount()];
        output_schema_data_type = new String[table_schema.getRowCount()];

        for (int i = 0; i < table_schema.getRowCount(); i++) {
            output_schema_api_name[i] = table_schema.getValue(i, "column_api").toString();
            output_schema_label_name[i] = table_schema.getValue(i, "column_label").toString();
            output_schema_data_type[i] = table_schema.getValue(i, "column_type").toString();
        }




        // Runs last, once both schemas and all single values are stored.
        setFileOutputParameters();
    }

    /** 大量データで取得するか */
    public boolean isLargeData() {
        return largeData;
    }

    /** 大量データで取得するか */
    public void setLargeData(boolean largeData) {
        this.largeData = largeData;
    }

    /** テーブル名 */
    public String getTableName() {
        return tableName;
    }

    /** テーブル名 */
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }


    /** SQL */
    public String getSql() {
        return sql;
    }

    /** SQL */
    public void setSql(String sql) {
        this.sql = sql;
    }

    /** Batch Size */
    public int getBatch_size() {
        return batch_size;
    }

    /** Batch Size */
    public void setBatch_size(int batch_size) {
        // Stores the value as given, without the bounds of 1 and 2001 that the constructor passes
        // to checkBatchSize.
        this.batch_size = batch_size;
    }

    /** メタデータの種類(Object) */
    public String getElement_type() {
        return element_type;
    }

    /** メタデータの種類(Object) */
    public void setElement_type(String element_type) {
        this.element_type = element_type;
    }

    /** 渡すカラムの論理名 */
    public String[] getInput_schema_label_name() {
        // This getter and the others for arrays return the stored array itself, not a copy.
        return input_schema_label_name;
    }

    /** 渡すカラムの論理名 */
    public void setInput_schema_label_name(String[] input_schema_label_name) {
        this.input_schema_label_name = input_schema_label_name;
    }

    /** 渡すカラムのAPI参照名 */
    public String[] getInput_schema_api_name() {
        return input_schema_api_name;
    }

    /** 渡すカラムのAPI参照名 */
    public void setInput_schema_api_name(String[] input_schema_api_name) {
        this.input_schema_api_name = input_schema_api_name;
    }

    /** 渡すカラムの型定義 */
    public String[] getInput_schema_data_type() {
        // Returns null for a bean built by the constructor, because only the setter assigns this
        // field.
        return input_schema_data_type;
    }

    /** 渡すカラムの型定義 */
    public void setInput_schema_data_type(String[] input_schema_data_type) {
        this.input_schema_data_type = input_schema_data_type;
    }

    /** 取得するカラムの論理名 */
    public String[] getOutput_schema_label_name() {
        return output_schema_label_name;
    }

    /** 取得するカラムの論理名 */
    public void setOutput_schema_label_name(String[] output_schema_label_name) {
        this.output_schema_label_name = output_schema_label_name;
    }

    /** 取得するカラムのAPI参照名 */
    public String[] getOutput_schema_api_name() {
        return output_schema_api_name;
    }

    /** 取得するカラムのAPI参照名 */
    public void setOutput_schema_api_name(String[] output_schema_api_name) {
        this.output_schema_api_name = output_schema_api_name;
    }

    /** 取得するカラムの型定義 */
    public String[] getOutput_schema_data_type() {
        return output_schema_data_type;
    }

    /** 取得するカラムの型定義 */
    public void setOutput_schema_data_type(String[] output_schema_data_type) {
        this.output_schema_data_type = output_schema_data_type;
    }

}
