/*
 * Describes the get_p2c_relationship_query operation to the host platform: configuration editing
 * goes to GetP2CRelationshipQueryConstraints, execution goes to
 * SalesforceAdapterGetP2CRelationshipQueryOperation, and the factory builds the output contract
 * itself. The RESULT output gets a nested XML schema built from the parent_schema and child_schema
 * configuration tables: a parent table element holds its columns, followed by the child table
 * element with its own columns. Alongside RESULT it declares record counts, connection info,
 * message fields and error fields.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.spi.constraint.IntegerOutput;
import com.appresso.ds.common.spi.constraint.OutputValueConstraint;
import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.XMLOutput;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.share.adapter.common.IOConstraint;
import com.appresso.ds.dp.spi.Element;
import com.appresso.ds.dp.spi.GetDataOperationFactory;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.OperationMetaData;
import com.appresso.ds.dp.spi.SchemaGenerator;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constraints.GetP2CRelationshipQueryConstraints;

public class SalesforceAdapterGetP2CRelationshipQueryOperationFactory extends GetDataOperationFactory{

	public SalesforceAdapterGetP2CRelationshipQueryOperationFactory() {
	}
	public String[]			 column_names		 = {OperationConst.LAB_COLUMN_LABEL(), "API", OperationConst.LAB_COLUMN_TYPE()};

	public OperationConfigurator createOperationConfigurator(OperationConfiguration config, OperationContext context) throws Exception {
		return new GetP2CRelationshipQueryConstraints(config, context).getOperationConfigurator();
	}

	public Operation createOperation(OperationConfiguration config, OperationContext context) throws Exception {
		return new SalesforceAdapterGetP2CRelationshipQueryOperation(config, context);
	}

	public OperationIO createOperationIO(OperationConfiguration config, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();

		// get_p2c_relationship_query RESULT
		{
			// Each row of both tables supplies a column_api value, used as the element name, and a
			// column_label value, used as its display name.
			Configuration.Table parent_schema = config.getTable("parent_schema");
			Configuration.Table child_schema = config.getTable("child_schema");

			XMLOutput resultXML = new XMLOutput("RESULT");

			// With no child columns no schema is set, so RESULT is declared without one; parent
			// columns alone are not enough to build it.
			if (child_schema.getRowCount() > 0) {
				String parent_table_name = config.getValue("parent_table").toString();
				String child_table_name = config.getValue("child_table").toString();
				if (child_table_name != null) {
					// Everything from the first "(" onward is cut off, so "Orders(Customer)"
					// becomes "Orders"; a name without "(" is kept whole.
					int idx = child_table_name.indexOf("(");
					if (idx >= 0) {
						child_table_name = child_table_name.substring(0, idx);
					}
				} else {
					child_table_name = "";
				}
				// The root is named after the untrimmed parent_table value plus "List", so
				// "Customer" gives "CustomerList".
				Element result = new Element(config.getValue("parent_table").toString() + "List");
				Element parent_table = new Element(parent_table_name);
				Element child_table = new Element(child_table_name);

				for (int i = 0; i < parent_schema.getRowCount(); i++) {
					Element parent_column = new Element(parent_schema.getValue(i, "column_api").toString());
					parent_column.setDisplayName(parent_schema.getValue(i, "column_label").toString());
					parent_table.addChild(parent_column);
				}
				for (int j = 0; j < child_schema.getRowCount(); j++) {
					Element child_column = new Element(child_schema.getValue(j, "column_api").toString());
					child_column.setDisplayName(child_schema.getValue(j, "column_label").toString());
					child_table.addChild(child_column);
				}
				// It is added after the loop, so the child table element follows every parent
				// column inside the parent element.
				parent_table.addChild(child_table);
				result.addChild(parent_table);
				resultXML.setSchema(SchemaGenerator.generateXMLSchema(result));
			}

			IntegerOutput parent_record_count = new IntegerOutput("parent_record_count");
			IntegerOutput child_record_count = new IntegerOutput("child_record_count");			
			// RESULT and both counts are registered in one call; the counts are declared even when
			// RESULT has no schema.
			io.addOutput(new OutputValueConstraint[] { resultXML, parent_record_count, child_record_count });
		}

		// Connection details, declared as plain string outputs.
		StringOutput sf_info_server_url = new StringOutput("server_url");
		StringOutput sf_info_session_id = new StringOutput("session_id");
		io.addOutput(sf_info_server_url);
		io.addOutput(sf_info_session_id);
		// Message fields come from the shared IOConstraint helpers rather than fixed names.
		StringOutput operation_message_category = IOConstraint.createMessageCategoryConstraint();
		StringOutput operation_message_code = IOConstraint.createMessageCodeConstraint();
		StringOutput operation_message_level = IOConstraint.createMessageLevelConstraint();
		io.addOutput(operation_message_category);
		io.addOutput(operation_message_code);
		io.addOutput(operation_message_level);
		// Error details: an exception code, a message and a trace, each as a string.
		StringOutput operation_exception_code = new StringOutput("operation_api_exception_code");
		StringOutput operation_error_message = new StringOutput("operation_error_message");
		StringOutput operation_error_trace = new StringOutput("operation_error_trace");
		io.addOutput(operation_exception_code);
		io.addOutput(operation_error_message);
		io.addOutput(operation_error_trace);
		return io;
	}

	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(OperationConst.META_GET_P2C_RELATIONSHIP_QUERY_LABEL());
		// The base name is taken from getOperationName, so the two always match.
		meta.setBaseName(getOperationName());
		meta.setDescription("");
		meta.setEditSchemaSupported(false);
		return meta;
	}

	public String getOperationName() {
		return "get_p2c_relationship_query";
	}
}
