/*
 * Describes the get_retrieve operation: configuration goes to GetRetrieveConstraints, execution
 * goes to SalesforceAdapterGetRetrieveOperation, and the factory builds both an XML input schema
 * and a RESULT output schema as flat tables. The input table comes from the input_schema
 * configuration table with a fixed type mapping. The output table comes from the schema table,
 * with a mapping that depends on the API version of the configured resource. It implements
 * OperationFactory directly and declares input, output and error counts alongside connection,
 * message and error outputs.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.spi.constraint.IntegerOutput;
import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.XMLInput;
import com.appresso.ds.common.spi.constraint.XMLOutput;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.share.adapter.common.IOConstraint;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.OperationFactory;
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.OperationMetaData;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.TableSchemaGenerator;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constraints.GetRetrieveConstraints;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

public class SalesforceAdapterGetRetrieveOperationFactory implements OperationFactory {

	public SalesforceAdapterGetRetrieveOperationFactory() {
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration config, OperationContext context) throws Exception {
		return new GetRetrieveConstraints(config, context).getOperationConfigurator();
	}

	public OperationIO createOperationIO(OperationConfiguration config, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		// input schema
		{
			// The input constraint comes from the shared helper and is given a schema built only
			// from input_schema.
			XMLInput input_schema = IOConstraint.createXmlInputConstraint();
			input_schema.setSchema(createInputXmlSchema(config));
			io.addInput(input_schema);
		}
		// output schema
		{
			// RESULT always gets a schema, even if the schema table is empty.
			XMLOutput result = new XMLOutput("RESULT");
			result.setSchema(createOutputXmlSchema(config, context));
			io.addOutput(result);
		}

		// Counts of input, output and error records, declared as integers.
		IntegerOutput input_count = new IntegerOutput("input_count");
		IntegerOutput output_count = new IntegerOutput("output_count");
		IntegerOutput error_count = new IntegerOutput("error_count");
		io.addOutput(input_count);
		io.addOutput(output_count);
		io.addOutput(error_count);

		// Connection details as string outputs.
		StringOutput sf_info_server_url = new StringOutput("server_url");
		StringOutput sf_info_session_id = new StringOutput("session_id");
		io.addOutput(sf_info_server_url);
		io.addOutput(sf_info_session_id);
		// Message category, code and level from the shared IOConstraint helpers.
		StringOutput operation_message_category = IOConstraint.createMessageCategoryConstraint();
		StringOutput operation_message_code = IOConstraint.createMessageCodeConstraint();
		StringOutput operation_message_level = IOConstraint.createMessageLevelConstraint();
		io.addOutput(operation_message_category);
		io.addOutput(operation_message_code);
		io.addOutput(operation_message_level);
		// Exception code, error message and trace outputs.
		StringOutput operation_exception_code = new StringOutput("operation_api_exception_code");
		StringOutput operation_error_message = new StringOutput("operation_error_message");
		StringOutput operation_error_trace = new StringOutput("operation_error_trace");
		io.addOutput(operation_exception_code);
		io.addOutput(operation_error_message);
		io.addOutput(operation_error_trace);
		return io;
	}

	public Operation createOperation(OperationConfiguration config, OperationContext context) throws Exception {
		return new SalesforceAdapterGetRetrieveOperation(config, context);
	}

	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(OperationConst.META_GET_RETRIEVE_LABEL());
		// The base name is read from getOperationName, so the two stay equal.
		meta.setBaseName(getOperationName());
		meta.setDescription("");
		meta.setEditSchemaSupported(false);
		return meta;
	}

	public String getOperationName() {
		return "get_retrieve";
	}

	/**
	 * Builds the input table schema from input_schema. The mapping never depends on API version:
	 * codes 2, 5, 7 and 10 give int, double, boolean and date columns, and every other code,
	 * including 6, gives a string column.
	 */
	private String createInputXmlSchema(OperationConfiguration config) {
		TableSchemaGenerator table = new TableSchemaGenerator();
		Configuration.Table schema = config.getTable("input_schema");
		String api_or_label;
		// Only "ELEMENT_TYPE_API" or "API" select API names; any other element_type selects
		// labels.
		if(config.getValue("element_type").toString().equals(
						"ELEMENT_TYPE_API") || 
		   config.getValue("element_type").toString().equals(
						"API")) {

			api_or_label = "column_api";
		} else {
			api_or_label = "column_label";
		}

		// column types: 2 integer, 5 double, 7 boolean, 10 date, others string
		for(int i=0; i<schema.getRowCount(); i++) {
			int type = CommonUtil.getTableDataType(schema.getValue(i, "column_type").toString());
			switch(type) {
			default:
				table.addStringColumn(schema.getValue(i, api_or_label).toString());
				break;
			case 7:
				table.addBooleanColumn(schema.getValue(i, api_or_label).toString());
				break;
			case 2:
				table.addIntColumn(schema.getValue(i, api_or_label).toString());
				break;
			case 5:
				table.addDoubleColumn(schema.getValue(i, api_or_label).toString());
				break;
			case 10:
				table.addDateColumn(schema.getValue(i, api_or_label).toString());
				break;
			}
		}
		
		return table.generateXMLSchema();
	}

	/**
	 * Builds the RESULT table schema from the schema configuration table, choosing the type
	 * mapping from the resource's API version.
	 */
	private String createOutputXmlSchema(OperationConfiguration config, OperationContext context) {
		TableSchemaGenerator table = new TableSchemaGenerator();
		Configuration.Table schema = config.getTable("schema");
		String api_or_label;
		if(config.getValue("element_type").toString().equals(
						"ELEMENT_TYPE_API") || 
		   config.getValue("element_type").toString().equals(
						"API")) {
			api_or_label = "column_api";
		} else {
			api_or_label = "column_label";
		}
		
		String resource_name = config.getValue("resource").toString();
		Resource resource = null;
		// Lookup failures are ignored so the schema can still be built; resource then stays null.
		try {
			resource = context.getResource(resource_name);
		} catch (Exception e) {
		
		}
		
		String apiVersion = null;
		if (resource != null) {
			// Errors reading the API version are swallowed too, so either failure leaves
			// apiVersion null and selects the BigDecimal mapping.
			try {
				apiVersion = (String)AdapterUtil.getApiVersion(resource);
			} catch (Exception e) {
				
			}
		}
		// column types: 2 integer, 5 double, 6 decimal, 7 boolean, 10 date, others string
		if ("7.0".equals(apiVersion) || "14.0".equals(apiVersion) || "18.0".equals(apiVersion) || "23.0".equals(apiVersion)) {
			// Versions 7.0, 14.0, 18.0 and 23.0 use getTableDataType: 2 is int, 5 double, 7
			// boolean, 10 date, and anything else, 6 included, is string.
			for(int i=0; i<schema.getRowCount(); i++) {
				int type = CommonUtil.getTableDataType(schema.getValue(i, "column_type").toString());
				switch(type) {
				default:
					table.addStringColumn(schema.getValue(i, api_or_label).toString());
					break;
				case 7:
					table.addBooleanColumn(schema.getValue(i, api_or_label).toString());
					break;
				case 2:
					table.addIntColumn(schema.getValue(i, api_or_label).toString());
					break;
				case 5:
					table.addDoubleColumn(schema.getValue(i, api_or_label).toString());
					break;
				case 10:
					table.addDateColumn(schema.getValue(i, api_or_label).toString());
					break;
				}
			}
		} else {
			// Any other version, or none, uses getTableDataTypeIncludeBigDecimal. Here 6 becomes a
			// BigDecimal column and a 5 would fall to the string default, so a code of 6 is a
			// string column under the listed versions but a BigDecimal column when the version is
			// unknown.
			for(int i=0; i<schema.getRowCount(); i++) {
				int type = CommonUtil.getTableDataTypeIncludeBigDecimal(schema.getValue(i, "column_type").toString());
				switch(type) {
				default:
					table.addStringColumn(schema.getValue(i, api_or_label).toString());
					break;
				case 7:
					table.addBooleanColumn(schema.getValue(i, api_or_label).toString());
					break;
				case 2:
					table.addIntColumn(schema.getValue(i, api_or_label).toString());
					break;
				case 6:
					table.addBigDecimalColumn(schema.getValue(i, api_or_label).toString());
					break;
				case 10:
					table.addDateColumn(schema.getValue(i, api_or_label).toString());
					break;
				}
			}
		}
		
		// Columns appear in schema row order; no rows gives an empty table schema.
		return table.generateXMLSchema();
	}
}
