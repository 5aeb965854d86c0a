/*
 * Describes the get_user_info operation to the host platform. The settings screen comes from
 * GetUserInfoConstraints, and createOperation returns a new SalesforceAdapterGetUserInfoOperation
 * on each call. createOperationIO declares no input. It declares an XML RESULT output whose schema
 * is generated from a fixed element tree, followed by string outputs for server URL, session id,
 * message category, code and level, and error details. The operation name and the metadata base
 * name are the same string that the module component checks before registering this factory.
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
import jp.co.vallezo.salesforce.adapter.constraints.GetUserInfoConstraints;

public class SalesforceAdapterGetUserInfoOperationFactory implements OperationFactory{

	@Override
	public OperationConfigurator createOperationConfigurator(OperationConfiguration configuration, OperationContext context) throws Exception {
		
		// The constraints object is built fresh from the given configuration and context on each
		// call, and only its configurator is kept.
		GetUserInfoConstraints getUserInfoConstra = new GetUserInfoConstraints( configuration, context );
		return getUserInfoConstra.getOperationConfigurator();
	}

	@Override
	public Operation createOperation(OperationConfiguration configuration, OperationContext context) throws Exception {
		return new SalesforceAdapterGetUserInfoOperation( configuration, context );
	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration configuration, OperationContext context) throws Exception {
		
		OperationIO io = new OperationIO();

		
		Element outputEle = new Element("Result");
		// Nineteen fixed child elements, one per user-info field; adding, renaming or removing one
		// changes the generated XML schema that the RESULT output exposes.
		Element querySoqlEle = new Element("GetUserInfoResult");
		
		querySoqlEle.addChild( new Element("accessibility_mode"));
		querySoqlEle.addChild( new Element("currency_symbol"));
		querySoqlEle.addChild( new Element("organization_id"));
		querySoqlEle.addChild( new Element("organization_multi_currency"));
		querySoqlEle.addChild( new Element("organization_name"));
		querySoqlEle.addChild( new Element("org_default_currency_iso_code"));
		querySoqlEle.addChild( new Element("profile_id"));
		querySoqlEle.addChild( new Element("role_id"));
		querySoqlEle.addChild( new Element("session_seconds_valid"));
		querySoqlEle.addChild( new Element("user_default_currency_iso_code"));
		querySoqlEle.addChild( new Element("user_email"));
		querySoqlEle.addChild( new Element("user_full_name"));
		querySoqlEle.addChild( new Element("user_id"));
		querySoqlEle.addChild( new Element("user_language"));
		querySoqlEle.addChild( new Element("user_locale"));
		querySoqlEle.addChild( new Element("user_name"));
		querySoqlEle.addChild( new Element("user_time_zone"));
		querySoqlEle.addChild( new Element("user_type"));
		querySoqlEle.addChild( new Element("user_ui_skin"));
		
		// Nesting gives the shape Result, then GetUserInfoResult, then the field elements, and the
		// schema is generated from the outer element only after all children are attached.
		outputEle.addChild( querySoqlEle );
		// RESULT is the output's name, while Result (different case) is the root element inside
		// its schema; the two are separate strings.
		XMLOutput outputXml = new XMLOutput( "RESULT" );
		
		outputXml.setSchema( SchemaGenerator.generateXMLSchema(outputEle ));
		io.addOutput(outputXml);
		
		// ServerUrl
		StringOutput serverUrlOut = new StringOutput("server_url");
		// SessionId
		StringOutput sesIdOut = new StringOutput("session_id");
		
		io.addOutput(serverUrlOut);
		io.addOutput(sesIdOut);
		
		//Message Constants.
		StringOutput messageCategoryValue =IOConstraint.createMessageCategoryConstraint();
		// The three message outputs come from the shared IOConstraint helpers, the same ones the
		// insert and multi-data factories use, so these outputs match across operations.
		StringOutput messageCodeValue     =IOConstraint.createMessageCodeConstraint();
		StringOutput messageLevelValue    =IOConstraint.createMessageLevelConstraint();
		
		io.addOutput( messageCategoryValue );
		io.addOutput( messageCodeValue );
		io.addOutput( messageLevelValue );
		
		// -- ERROR
		StringOutput apiExceptionCodeOut  = new StringOutput("operation_api_exception_code");
		// Error details are plain string outputs; here they are only declared, and nothing in this
		// factory fills them.
		StringOutput errorMessageOut      = new StringOutput("operation_error_message");
		StringOutput errorTraceOut        = new StringOutput("operation_error_trace");
		
		io.addOutput( apiExceptionCodeOut );
		io.addOutput( errorMessageOut );
		io.addOutput( errorTraceOut );


		
		return io;
	}
	
	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData metaData = new OperationMetaData( this,  context );
		
		// ADAPTER NAME
		metaData.setLabel( OperationConst.META_GET_USER_INFO_LABEL() );
		metaData.setBaseName("get_user_info");
		// The description is left empty and schema editing is turned off, so the output schema
		// built in createOperationIO is not offered for editing.
		metaData.setDescription("");
		metaData.setEditSchemaSupported(false);
		return metaData;
	}
	
	@Override
	public String getOperationName() {
		// Same string as the base name in getOperationMetaData and the name the module component
		// passes to checkOperation before adding this factory.
		return "get_user_info";
	}
}
