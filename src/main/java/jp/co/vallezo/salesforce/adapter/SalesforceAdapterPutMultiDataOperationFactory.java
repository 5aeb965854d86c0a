/*
 * Defines the put_multi_data operation: the configurator from PutMultiDataConstraints, the
 * operation instance, its outputs and its metadata. Unlike the insert factory, it declares no
 * input. Its outputs are three record counters, the connection strings, message fields, error
 * strings and an XML RESULT. The RESULT schema has six fixed result columns followed by a number
 * of extra input-value columns taken from the add_input_value_column_count setting.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.spi.constraint.IntegerOutput;
import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.XMLOutput;
import com.appresso.ds.dp.share.adapter.common.IOConstraint;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.OperationMetaData;
import com.appresso.ds.dp.spi.PutDataOperationFactory;
import com.appresso.ds.dp.spi.TableSchemaGenerator;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constraints.PutMultiDataConstraints;

public class SalesforceAdapterPutMultiDataOperationFactory extends PutDataOperationFactory {

	@Override
	public OperationConfigurator createOperationConfigurator(OperationConfiguration configuration, OperationContext context) throws Exception {
		
		
		
		// A new constraints object per call; only its configurator is returned.
		PutMultiDataConstraints putMultiDataConstraints = new PutMultiDataConstraints( configuration,  context);
		return  putMultiDataConstraints.getOperationConfigurator();

	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration configuration, OperationContext context) throws Exception {
		
		OperationIO io = new OperationIO();
		
		// Three integer counters for records, successes and errors are declared first, ahead of
		// the string outputs.
		IntegerOutput recordCtOut   =new IntegerOutput("record_count");
		IntegerOutput succCtOut     =new IntegerOutput("success_count");
		IntegerOutput errorCtOut    =new IntegerOutput("error_count");
		
		io.addOutput( recordCtOut  );
		io.addOutput( succCtOut  );
		io.addOutput( errorCtOut );
		
		
		// ServerUrl
		StringOutput serverUrlOut = new StringOutput("server_url");
		// SessionId
		StringOutput sesIdOut = new StringOutput("session_id");
		
		io.addOutput(serverUrlOut);
		io.addOutput(sesIdOut);
		
		//Message Constants.
		StringOutput messageCategoryValue =IOConstraint.createMessageCategoryConstraint();
		StringOutput messageCodeValue     =IOConstraint.createMessageCodeConstraint();
		StringOutput messageLevelValue    =IOConstraint.createMessageLevelConstraint();
		
		io.addOutput( messageCategoryValue );
		io.addOutput( messageCodeValue );
		io.addOutput( messageLevelValue );

		// -- ERROR
		StringOutput apiExceptionCodeOut  = new StringOutput("operation_api_exception_code");
		StringOutput errorMessageOut      = new StringOutput("operation_error_message");
		StringOutput errorTraceOut        = new StringOutput("operation_error_trace");
		
		io.addOutput( apiExceptionCodeOut );
		io.addOutput( errorMessageOut );
		io.addOutput( errorTraceOut );
		
		// RESULT is added last, and it is the only output whose shape depends on the
		// configuration.
		XMLOutput xml_o = new XMLOutput("RESULT");
		
		xml_o.setSchema( createOutputXmlSchema( configuration) );
		io.addOutput(xml_o);
		return io;

	}

	@Override
	public Operation createOperation(OperationConfiguration configuration, OperationContext context) throws Exception {
		return new SalesforceAdapterPutMultiDataOperation( configuration,  context);
	}

	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData metaData = new OperationMetaData( this,  context );
		
		// ADAPTER NAME
		metaData.setLabel( OperationConst.META_PUT_MULTI_DATA_LABEL() );
		metaData.setBaseName("put_multi_data");
		metaData.setDescription("");
		metaData.setEditSchemaSupported(false);
		return metaData;
	}

	@Override
	public String getOperationName() {
		return "put_multi_data";
	}
	
	
	
	/**
	 * The configuration is read here only for the extra column count; the fixed columns do not
	 * depend on any element-type setting.
	 */
	private String createOutputXmlSchema(OperationConfiguration conf) {
		TableSchemaGenerator generator = new TableSchemaGenerator();
	    // The fixed names are always API-style, with no label mode as in the insert factory.
	    generator.addStringColumn("result_id");
	    generator.addBooleanColumn("result_is_success");
	    generator.addStringColumn("result_error_status_code");
	    generator.addStringColumn("result_error_message");
	    generator.addIntColumn("result_row_number");
	    generator.addStringColumn("target_object");
	    // toInt on the count setting; zero or a negative value adds no extra columns because the
	    // loop then never runs.
	    int input_val_col_ct = conf.getValue("add_input_value_column_count").toInt();
	    for (int ii = 0; ii < input_val_col_ct; ++ii) {
	        // Names are 1-based: a count of 3 yields input_value_column_index1,
	        // input_value_column_index2 and input_value_column_index3, all strings, placed after
	        // target_object.
	        String col_name = "input_value_column_index" + String.valueOf(ii + 1);
	        generator.addStringColumn(col_name);
	    }
	    String xml_schema = generator.generateXMLSchema();
	    return xml_schema;
	}
	
}
