/*
 * Registers the session_id_login operation with the host. It supplies the name, the metadata, a
 * configurator from SessionIdLoginConstraints and, at run time, a
 * SalesforceAdapterSessionIdLoginOperation. Its I/O has no input and only outputs for server_url
 * and session_id plus the shared message and error outputs.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.dp.share.adapter.common.IOConstraint;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.OperationFactory;
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.OperationMetaData;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constraints.SessionIdLoginConstraints;

/** コネクション操作  */
public class SalesforceAdapterSessionIdLoginOperationFactory implements OperationFactory {

	public SalesforceAdapterSessionIdLoginOperationFactory() {}

	public String getOperationName() {
		// This matches the base name set in getOperationMetaData.
		return "session_id_login";
	}

	public OperationMetaData getOperationMetaData(OperationContext ctx) throws Exception {
		OperationMetaData md = new OperationMetaData(this, ctx);
		md.setLabel(OperationConst.META_SESSION_ID_LOGIN_LABEL());
		md.setBaseName("session_id_login");
		md.setDescription("");
		// The output set is fixed, so schema editing stays off.
		md.setEditSchemaSupported(false);

		return md;
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext ctx) throws Exception {
		return new SessionIdLoginConstraints(conf, ctx).getOperationConfigurator();
	}

	/**
	 * The configuration is not read here, so every configuration yields the same eight string
	 * outputs and no input.
	 */
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext ctx) throws Exception {
		OperationIO io = new OperationIO();

		// server_url and session_id use the same output names as the session outputs declared by
		// the other operation factories here.
		StringOutput outputServerUrl = new StringOutput("server_url");
		StringOutput outputSessionId = new StringOutput("session_id");
		io.addOutput(outputServerUrl);
		io.addOutput(outputSessionId);

		StringOutput outputCategory = IOConstraint.createMessageCategoryConstraint();
		StringOutput outputCode = IOConstraint.createMessageCodeConstraint();
		StringOutput outputLevel = IOConstraint.createMessageLevelConstraint();
		io.addOutput(outputCategory);
		io.addOutput(outputCode);
		io.addOutput(outputLevel);

		StringOutput apiExceptionCode = new StringOutput("operation_api_exception_code");
		StringOutput errorMessage = new StringOutput("operation_error_message");
		StringOutput errorTrace = new StringOutput("operation_error_trace");
		io.addOutput(apiExceptionCode);
		io.addOutput(errorMessage);
		io.addOutput(errorTrace);

		return io;
	}

	/**
	 * A new operation is created on each call, and the factory keeps no state.
	 */
	public Operation createOperation(OperationConfiguration conf, OperationContext ctx) throws Exception {
		return new SalesforceAdapterSessionIdLoginOperation(conf, ctx);
	}
}
