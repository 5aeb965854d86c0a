/*
 * Describes the get_server_info operation: configuration goes to GetServerInfoConstraints,
 * execution goes to SalesforceAdapterGetServerInfoOperation, and the output contract is fixed. No
 * configuration value shapes the RESULT schema and no input is declared. The outputs are RESULT,
 * connection info, message fields and error fields.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.XMLOutput;
import com.appresso.ds.dp.share.adapter.common.IOConstraint;
import com.appresso.ds.dp.spi.Element;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.OperationFactory;
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.OperationMetaData;
import com.appresso.ds.dp.spi.SchemaGenerator;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constraints.GetServerInfoConstraints;

public class SalesforceAdapterGetServerInfoOperationFactory implements OperationFactory {
	
	public SalesforceAdapterGetServerInfoOperationFactory() {
	}
	
	/**
	 * Configuration editing and its constraints are delegated to GetServerInfoConstraints.
	 */
	public OperationConfigurator createOperationConfigurator(OperationConfiguration config, OperationContext context) throws Exception{
		return new GetServerInfoConstraints(config, context).getOperationConfigurator();
	}
	
	/**
	 * Creates a new operation instance on each call, given the same configuration and context.
	 */
	public Operation createOperation(OperationConfiguration config, OperationContext context) throws Exception{
		return new SalesforceAdapterGetServerInfoOperation(config, context);
	}
	
	public OperationIO createOperationIO(OperationConfiguration config, OperationContext context) throws Exception{
		OperationIO io = new OperationIO();
		
		// getServerTimestamp RESULT
		{
			// RESULT has a fixed tree: Result holds GetServerTimestampResult with a timestamp
			// child, then LimitInfo with limit_info_current, limit_info_limit and limit_info_type,
			// in that order.
			Element result = new Element("Result");
			Element getServerTimestampResult = new Element("GetServerTimestampResult");
			getServerTimestampResult.addChild(new Element("timestamp"));
			result.addChild(getServerTimestampResult);
			Element limitInfo = new Element("LimitInfo");
			limitInfo.addChild(new Element("limit_info_current"));
			limitInfo.addChild(new Element("limit_info_limit"));
			limitInfo.addChild(new Element("limit_info_type"));
			result.addChild(limitInfo);
			// The element tree is turned into an XML schema string and attached to the RESULT
			// output; config and context are not read here.
			XMLOutput res = new XMLOutput("RESULT");
			res.setSchema(SchemaGenerator.generateXMLSchema(result));
			io.addOutput(res);
		}

		//server_url
		StringOutput sf_info_server_url = new StringOutput("server_url");
		// Connection details: server URL and session id as plain string outputs.
		StringOutput sf_info_session_id = new StringOutput("session_id");
		io.addOutput(sf_info_server_url);
		io.addOutput(sf_info_session_id);

		//Message Constraints
        StringOutput operation_message_category		 = IOConstraint.createMessageCategoryConstraint();
        // Message category, code and level come from the shared IOConstraint helpers, not fixed
        // names.
        StringOutput operation_message_code			 = IOConstraint.createMessageCodeConstraint();
        StringOutput operation_message_level		 = IOConstraint.createMessageLevelConstraint();
        io.addOutput(operation_message_category);
        io.addOutput(operation_message_code);
        io.addOutput(operation_message_level);
        // Exception code, error message and error trace, each a string output.
        StringOutput operation_exception_code = new StringOutput("operation_api_exception_code");
        StringOutput operation_error_message = new StringOutput("operation_error_message");
       	StringOutput operation_error_trace = new StringOutput("operation_error_trace");
        io.addOutput(operation_exception_code);
        io.addOutput(operation_error_message);
        io.addOutput(operation_error_trace);
		
		return io;
	}
	
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception{
		OperationMetaData meta =  new OperationMetaData(this, context);
		meta.setLabel(OperationConst.META_GET_SERVER_INFO_LABEL());
		// The base name comes from getOperationName, keeping the two equal.
		meta.setBaseName(getOperationName());
        meta.setDescription("");
		meta.setEditSchemaSupported(false);
		return meta;
	}
	
	/**
	 * The operation name, also used as the metadata base name.
	 */
	public String getOperationName(){
		return "get_server_info";
	}
}
