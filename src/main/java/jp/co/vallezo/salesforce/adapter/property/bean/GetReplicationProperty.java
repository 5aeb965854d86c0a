/*
 * Collects the settings of a replication operation from an OperationConfiguration in its
 * constructor and exposes them through getters and setters. It extends nothing, so unlike the
 * file-output beans it carries no file output settings. The constructor checks table name, batch
 * size, element type and schema in that order, and throws
 * SalesforceAdapterIllegalArgumentException on the first empty table name, element type or schema.
 * Replication type and the two last-update bounds are kept as the raw configuration strings.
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
 * レプリケーションAPI のプロパティを格納するBeanです。
 */
public class GetReplicationProperty {

    /** 大量データで取得する場合にtrue */
    private boolean   largeData     = false;

    /** テーブル名 */
    private String   tableName;
    /** レプリケーションタイプ */
    private String replication_type;
    /** Batchサイズ */
    private int batch_size;
    /** オブジェクト名*/
    private String element_type;
    /** 取得するカラムラベル名 */
    private String[] label_name = null;
    /** 取得するカラムAPI名 */
    private String[] api_name = null;
    /** 取得するデータの型定義 */
    private String[] data_type = null;
    /** 最終更新日時(FROM) */
    private String lastupdate_from;
    /** 最終更新日時(to) */
    private String lastupdate_to;






    /**
     * operationCtx is used only for the large-data decision, and resource is never read.
     */
    public GetReplicationProperty(OperationConfiguration operationConf, OperationContext operationCtx, Resource resource)
            throws Exception {
        // The superclass is Object, so this call sets up nothing of the adapter's own.
        super();

        // 大量データで取得するか
        largeData = XmlFrameworkConstraints.isLargeDataSelected(operationConf, operationCtx);


        // テーブル指定
        tableName = operationConf.getValue("table").toString();
        // An empty table name stops construction before any setting other than largeData is read.
        if ("".equals(tableName)) {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_TABLE_PARAM());
        }

        // Replication Typeの指定
        replication_type = operationConf.getValue("replication_type").toString();

        // Batch Sizeの指定
        batch_size =  AdapterUtil.checkBatchSize(operationConf.getValue("batch_size").toString(), 1, 2001);

        // Element Typeの指定
        element_type = operationConf.getValue("element_type").toString();
        // An empty element type throws a required-parameter message. CommonUtil.getCreateMessage
        // builds it with the element type label filled in.
        if (element_type == null || "".equals(element_type)) {
            throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{OperationConst.LAB_ELEMENT_TYPE()}));
        }

        // 取得するカラムのラベル名、API名、データの型定義
        Configuration.Table table_schema = operationConf.getTable("schema");
        // A schema with zero rows is rejected, so the three column arrays always have at least one
        // entry.
        if(table_schema.getRowCount() == 0){
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_SCHEMA_PARAM());
        }
        // The arrays are filled at the same index from each schema row, so api_name[i],
        // label_name[i] and data_type[i] describe one column.
        label_name = new String[table_schema.getRowCount()];
        api_name = new String[table_schema.getRowCount()];
        data_type = new String[table_schema.getRowCount()];
        for(int i = 0; i < table_schema.getRowCount(); i++){
            api_name[i] = table_schema.getValue(i,"column_api").toString();
            label_name[i] = table_schema.getValue(i,"column_label").toString();
            data_type[i] = table_schema.getValue(i,"column_type").toString();
        }
        //最終更新日時(from→to)
        lastupdate_from = operationConf.getValue("last_update_from").toString();
        // Neither bound is parsed or compared with the other here, so both keep whatever text was
        // configured.
        lastupdate_to = operationConf.getValue("last_update_to").toString();


    }


    /** 大量データで取得するか */
    public boolean isLargeData() {
        return largeData;
    }
    /** 大量データで取得するか */
    public void setLargeData(boolean largeData){
        this.largeData=largeData;
    }


    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    /**
     * Returns the configured text unchanged, because the constructor does not check it against any
     * list of types.
     */
    public String getReplication_type() {
        return replication_type;
    }

    public void setReplication_type(String replication_type) {
        this.replication_type = replication_type;
    }

    public int getBatch_size() {
        return batch_size;
    }

    /**
     * Stores the value as given. The constructor's checkBatchSize bounds of 1 and 2001 are not
     * applied here.
     */
    public void setBatch_size(int batch_size) {
        this.batch_size = batch_size;
    }

    public String getElement_type() {
        return element_type;
    }

    public void setElement_type(String element_type) {
        this.element_type = element_type;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public String[] getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String[] label_name) {
        this.label_name = label_name;
    }

    public String[] getApi_name() {
        return api_name;
    }

    public void setApi_name(String[] api_name) {
        this.api_name = api_name;
    }

    public String[] getData_type() {
        return data_type;
    }

    public void setData_type(String[] data_type) {
        this.data_type = data_type;
    }

    public String getLastupdate_from() {
        return lastupdate_from;
    }

    public void setLastupdate_from(String lastupdate_from) {
        this.lastupdate_from = lastupdate_from;
    }

    public String getLastupdate_to() {
        return lastupdate_to;
    }

    public void setLastupdate_to(String lastupdate_to) {
        this.lastupdate_to = lastupdate_to;
    }
}
