/*
 * Reads the delete settings from an operation configuration: target object name, result setting,
 * large data choice, batch size, element type and column schema. It then resolves the object's
 * structure from the resource. All of this work happens in the constructor, which throws
 * SalesforceAdapterIllegalArgumentException on an empty table name, an empty element type or a
 * schema with no rows. After that, the getters only return what the constructor stored.
 */
package jp.co.vallezo.salesforce.adapter.property.bean;

import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import java.util.ArrayList;
import java.util.List;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

public class DeleteProperty {

    private String tableName;
    /**
     * Value returned by AdapterUtil.checkBatchSize with the bounds 1.0 and 201.0; how those bounds
     * are applied is decided inside that method.
     */
    private int batch_size;
    private String element_type;
    private String[] label_name = null;
    private String[] api_name = null;
    private SObjectStructure target_structure = null;
    /**
     * Collects, in schema order, the API names of rows whose "column_key" is exactly "true".
     */
    private List<String> delete_key = new ArrayList<String>();

    private String delete_result_setting;
    private boolean largeData = false;
    /**
     * include_id becomes true when any API name equals "ID" ignoring case. id_position then holds
     * the index of the last such row; it stays 0 when no row matches, so read it only when
     * include_id is true.
     */
    private boolean include_id = false;
    private int id_position;

    public DeleteProperty(OperationConfiguration configuration, OperationContext context, Resource resource) throws Exception {

        tableName = configuration.getValue("table").toString();
        if ("".equals(tableName)) {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_TABLE_PARAM());
        }

        delete_result_setting = configuration.getValue("delete_result_setting").toString();

        largeData = XmlFrameworkConstraints.isLargeDataSelected(configuration, context);

        batch_size = AdapterUtil.checkBatchSize(configuration.getValue("batch_size").toString(), 1.0, 201.0);

        element_type = configuration.getValue("element_type").toString();
        if ((element_type == null) || "".equals(element_type)) {
            throw new SalesforceAdapterIllegalArgumentException(
                    CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[] { OperationConst.LAB_ELEMENT_TYPE() }));
        }

        Configuration.Table table = configuration.getTable("schema");
        if (table.getRowCount() == 0) {
            throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_INVALID_SCHEMA_PARAM());
        }
        // Both arrays are sized by the row count, so index i in each refers to the same schema
        // row.
        label_name = new String[table.getRowCount()];
        api_name = new String[table.getRowCount()];
        // This first pass only locates the ID column. For example, API names {"Name","Id"} give
        // include_id true and id_position 1.
        for (int i = 0; i < table.getRowCount(); i++) {
            api_name[i] = table.getValue(i, "column_api").toString();
            if (api_name[i].toUpperCase().equals("ID")) {
                include_id = true;
                id_position = i;
            }
        }
        // The second pass fills the labels and the key list in schema order.
        for (int i = 0; i < table.getRowCount(); i++) {
            api_name[i] = table.getValue(i, "column_api").toString();
            label_name[i] = table.getValue(i, "column_label").toString();
            if (table.getValue(i, "column_key").toString().equals("true")) {
                delete_key.add(api_name[i]);
            }
        }

        // The structure is looked up last, so a bad configuration fails before the resource is
        // consulted.
        target_structure = (SObjectStructure) AdapterUtil.getSObjectStructureFromResource(resource, tableName);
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

    public String getDelete_result_setting() {

        return delete_result_setting;
    }

    public boolean isLargeData() {

        return largeData;
    }

    public boolean isInclude_id() {

        return include_id;
    }

    public int getId_position() {

        return id_position;
    }
}
