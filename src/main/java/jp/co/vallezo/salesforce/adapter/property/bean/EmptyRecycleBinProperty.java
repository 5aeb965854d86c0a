/*
 * Holds the settings for emptying the recycle bin: element type and batch size read from the
 * configuration, plus a fixed one-column input schema of record ids.
 */
package jp.co.vallezo.salesforce.adapter.property.bean;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

public class EmptyRecycleBinProperty {

    private int batch_size;
    private String element_type;

    /**
     * Label "ID" at index 0 pairs with API name "id". The getters return these arrays themselves,
     * so a caller that changes one changes every later read.
     */
    private String[] input_schema_label_name = { "ID" };

    private String[] input_schema_api_name = { "id" };

    public EmptyRecycleBinProperty(OperationConfiguration configuration, OperationContext context, Resource resource) {

        // Unlike DeleteProperty, an empty element type is not rejected here.
        element_type = configuration.getValue("element_type").toString();

        batch_size = AdapterUtil.checkBatchSize(configuration.getValue("batch_size").toString(), 1.0, 201.0);
    }

    public int getBatch_size() {

        return batch_size;
    }

    public String getElement_type() {

        return element_type;
    }

    public String[] getInput_schema_label_name() {

        return input_schema_label_name;
    }

    public String[] getInput_schema_api_name() {

        return input_schema_api_name;
    }
}
