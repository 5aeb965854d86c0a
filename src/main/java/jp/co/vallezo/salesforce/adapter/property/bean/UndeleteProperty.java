/*
 * Holds the settings of an undelete operation: the element type as read, a batch size checked
 * through AdapterUtil, and a fixed one-column input schema of record ids.
 */
package jp.co.vallezo.salesforce.adapter.property.bean;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

public class UndeleteProperty {
	private int batch_size;
	private String element_type;
	/**
	 * The label "ID" pairs with the API name "id" at index 0.
	 */
	private String[] input_schema_label_name = {"ID"};
	private String[] input_schema_api_name = {"id"};

	public UndeleteProperty(OperationConfiguration config, OperationContext ctx, Resource resource){
		element_type = config.getValue("element_type").toString();
		String stBatchSize = config.getValue("batch_size").toString();
		// The bounds 1.0 and 201.0 are passed to AdapterUtil.checkBatchSize, which decides whether
		// the value is valid and what is returned.
		batch_size = AdapterUtil.checkBatchSize(stBatchSize, 	1.0,	201.0);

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
