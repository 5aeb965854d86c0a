/*
 * Describes the get_replication operation: configuration goes to GetReplicationConstraints,
 * execution goes to SalesforceAdapterGetReplicationOperation, and the factory builds the RESULT
 * table schema from the configuration's schema table. The replication_type value picks the shape.
 * Deletions get a fixed two-column table, inserts and updates get one typed column per schema row,
 * and any other value leaves the table with no columns. Column types for inserts and updates
 * depend on the API version of the configured resource. Besides RESULT it declares a record count,
 * latest_date_covered, connection info, message fields and error fields.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.spi.constraint.IntegerOutput;
import com.appresso.ds.common.spi.constraint.OutputValueConstraint;
import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.XMLOutput;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.share.adapter.common.IOConstraint;
import com.appresso.ds.dp.spi.GetDataOperationFactory;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.OperationMetaData;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.TableSchemaGenerator;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constraints.GetReplicationConstraints;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

public class SalesforceAdapterGetReplicationOperationFactory extends GetDataOperationFactory {
	public SalesforceAdapterGetReplicationOperationFactory() {
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration config, OperationContext context)
			throws Exception {
		return new GetReplicationConstraints(config, context).getOperationConfigurator();
	}

	public OperationIO createOperationIO(OperationConfiguration config, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		// get_replication RESULT
		{
			String replication_type = config.getValue("replication_type").toString();
			TableSchemaGenerator table = new TableSchemaGenerator();
			Configuration.Table schema = config.getTable("schema");
			String api_or_label;
			// Only "ELEMENT_TYPE_API" or "API" name the columns by their API name; any other
			// element_type value uses the label column.
			if(config.getValue("element_type").toString().equals(
							"ELEMENT_TYPE_API") || 
			   config.getValue("element_type").toString().equals(
							"API")) {

				api_or_label = "column_api";
			} else {
				api_or_label = "column_label";
			}
			// Each branch also accepts one other literal form of the same setting. For deletions
			// only rows 0 and 1 are read: row 0 becomes a string column and row 1 a date column,
			// whatever their column_type says.
			if(replication_type.equals("USE_REPLICATION_DELETE") ||
					replication_type.equals("\u524a\u9664\u30c7\u30fc\u30bf")) {
				table.addStringColumn(schema.getValue(0, api_or_label).toString());
				table.addDateColumn(schema.getValue(1, api_or_label).toString());
			} else if(replication_type.equals("USE_REPLICATION_INSERT_UPDATE") ||
					replication_type.equals("\u8ffd\u52a0\u30fb\u66f4\u65b0\u30c7\u30fc\u30bf")) {
				String resource_name = config.getValue("resource").toString();
				Resource resource = null;
				// A failed resource lookup is ignored; resource stays null, apiVersion stays null,
				// and the BigDecimal mapping below is used.
				try {
					resource = context.getResource(resource_name);
				} catch (Exception e) {
				
				}
				
				String apiVersion = null;
				if (resource != null) {
					apiVersion = (String)AdapterUtil.getApiVersion(resource);
				}
				// column types: 2 integer, 5 double, 6 decimal, 7 boolean, 10 date, others string
				if ("7.0".equals(apiVersion) || "14.0".equals(apiVersion) || "18.0".equals(apiVersion) || "23.0".equals(apiVersion)) {
					// For versions 7.0, 14.0, 18.0 and 23.0, codes come from getTableDataType; 2,
					// 5, 7 and 10 map to int, double, boolean and date, and any other code, 6
					// included, becomes a string column.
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
					// All other versions, null included, use getTableDataTypeIncludeBigDecimal,
					// where 6 becomes a BigDecimal column and a code of 5, having no case here,
					// would become a string; e.g. code 5 gives a double on version 23.0 but a
					// string when the version is null.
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
			}
			// The schema is generated even when no branch added columns, which gives an empty
			// table schema.
			XMLOutput resultXML = new XMLOutput("RESULT");
			resultXML.setSchema(table.generateXMLSchema());	
			
			IntegerOutput count = new IntegerOutput("count");
			io.addOutput(new OutputValueConstraint[] { resultXML, count });
		}

		// latest_date_covered
		StringOutput latest_date_covered = new StringOutput("latest_date_covered");
		// latest_date_covered is declared for every replication_type.
		io.addOutput(latest_date_covered);

		// Connection details as plain string outputs.
		StringOutput sf_info_server_url = new StringOutput("server_url");
		StringOutput sf_info_session_id = new StringOutput("session_id");
		io.addOutput(sf_info_server_url);
		io.addOutput(sf_info_session_id);
		// Message category, code and level come from the shared IOConstraint helpers.
		StringOutput operation_message_category = IOConstraint.createMessageCategoryConstraint();
		StringOutput operation_message_code = IOConstraint.createMessageCodeConstraint();
		StringOutput operation_message_level = IOConstraint.createMessageLevelConstraint();
		io.addOutput(operation_message_category);
		io.addOutput(operation_message_code);
		io.addOutput(operation_message_level);
		// Exception code, error message and error trace outputs.
		StringOutput operation_exception_code = new StringOutput("operation_api_exception_code");
		StringOutput operation_error_message = new StringOutput("operation_error_message");
		StringOutput operation_error_trace = new StringOutput("operation_error_trace");
		io.addOutput(operation_exception_code);
		io.addOutput(operation_error_message);
		io.addOutput(operation_error_trace);
		return io;
	}

	public Operation createOperation(OperationConfiguration config, OperationContext context) throws Exception {
		return new SalesforceAdapterGetReplicationOperation(config, context);
	}

	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(OperationConst.META_GET_REPLICATION_LABEL());
		// The base name is a literal equal to the value getOperationName returns, so change both
		// together.
		meta.setBaseName("get_replication");
		meta.setDescription("");
		meta.setEditSchemaSupported(false);
		return meta;
	}

	public String getOperationName() {
		return "get_replication";
	}
}
