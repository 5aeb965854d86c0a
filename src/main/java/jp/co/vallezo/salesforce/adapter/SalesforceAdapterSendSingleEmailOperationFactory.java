/*
 * Registers the send_single_email operation with the host, taking its configuration from
 * SendSingleEmailConstraints and its execution from SalesforceAdapterSendSingleEmailOperation. It
 * declares no input at all. Its outputs are a success flag and an error message for the send, the
 * session outputs, the shared message category, code and level outputs, and the operation's
 * exception code, message and trace.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.spi.constraint.BooleanOutput;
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
import jp.co.vallezo.salesforce.adapter.constraints.SendSingleEmailConstraints;

public class SalesforceAdapterSendSingleEmailOperationFactory implements OperationFactory {

	public String getOperationName(){
		// This is the same string as the base name set in getOperationMetaData.
		return "send_single_email";
	}

	public OperationMetaData getOperationMetaData(OperationContext ctx) throws Exception {
		OperationMetaData md = new OperationMetaData(this, ctx);

		md.setBaseName("send_single_email");
		md.setDescription("");
		md.setLabel(OperationConst.META_SEND_SINGLE_EMAIL_LABEL());
		// The output set is fixed, so schema editing is turned off.
		md.setEditSchemaSupported(false);

		return md;
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext ctx) throws Exception{
	    return new SendSingleEmailConstraints(conf, ctx).getOperationConfigurator();
	}

	/**
	 * Unlike the send_email factory, this ignores the configuration, so the outputs are the same
	 * whatever is configured and no input is ever added.
	 */
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext ctx) throws Exception{
		OperationIO io = new OperationIO();

		// メール送信結果
		BooleanOutput outputBooleanIsSuccess = new BooleanOutput("is_success");
		StringOutput outputStringErrorMessage = new StringOutput("error_message");
		// is_success is declared as a boolean output, the only output of this operation that is
		// not a string.
		io.addOutput(outputBooleanIsSuccess);
		io.addOutput(outputStringErrorMessage);

		// アダプター汎用共通定義
		// セッション取得のための出力定義
		StringOutput outputServerUrl = new StringOutput("server_url");
		StringOutput outputSessionId = new StringOutput("session_id");
		io.addOutput(outputServerUrl);
		io.addOutput(outputSessionId);

		//オペレーションの結果コードを取得するための定義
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
	 * Each call returns a new operation, and this factory holds no fields.
	 */
	public Operation createOperation(OperationConfiguration conf, OperationContext ctx) throws Exception{
		return new SalesforceAdapterSendSingleEmailOperation(conf, ctx);
	}
}
