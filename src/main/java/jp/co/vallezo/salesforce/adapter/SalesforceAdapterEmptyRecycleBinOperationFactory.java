/*
 * Defines an operation that empties a recycle bin, as a factory the host platform calls for the
 * operation's name, metadata, settings screen, I/O definition and runtime instance. The only
 * setting it reads is "element_type", which chooses the casing of the single ID column in the XML
 * input schema. Its outputs are three record counts, the server URL and session ID, the standard
 * message category, code and level outputs, and three error-template strings. The runtime work is
 * done by a separate operation class that this factory builds from the same configuration and
 * context.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.spi.constraint.IntegerOutput;
import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.XMLInput;
import com.appresso.ds.dp.share.adapter.common.IOConstraint;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.OperationFactory;
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.OperationMetaData;
import com.appresso.ds.dp.spi.TableSchemaGenerator;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constraints.EmptyRecycliBinConstraints;

/**
 * ＜概要＞ ごみ箱を空にする操作部品の定義クラスです。
 *
 */
public class SalesforceAdapterEmptyRecycleBinOperationFactory implements
		OperationFactory {

	public String getOperationName() {
		// This name matches the base name set in the metadata; both are the key
		// "empty_recycle_bin".
		return "empty_recycle_bin";
	}

	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		OperationMetaData metaData = new OperationMetaData(this, context);
		metaData
				.setLabel(OperationConst.META_EMPTY_RECYCLE_BIN_LABEL());
		metaData
				.setBaseName("empty_recycle_bin");

		metaData.setDescription("");
		// Schema editing is turned off because createOperationIO derives the input schema entirely
		// from the element type.
		metaData.setEditSchemaSupported(false);
		return metaData;
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration configuration, OperationContext context) throws Exception {
		// Settings-screen constraints are defined in a separate class; this factory only hands
		// over the configurator it builds.
		return (new EmptyRecycliBinConstraints(configuration, context))
				.getOperationConfigurator();
	}

	public OperationIO createOperationIO(OperationConfiguration configuration, OperationContext context) throws Exception {
		OperationIO operationIO = new OperationIO();

		// The element type is normalised once here and then decides which column name the input
		// schema uses.
		String elementType = getElementType(configuration);

		// 入力パラメータ
		XMLInput xmlInput = IOConstraint.createXmlInputConstraint();
		xmlInput.setSchema(createInputXmlSchema(elementType));
		operationIO.addInput(xmlInput);

		// レコードカウント系 出力パラメータ作成
		IntegerOutput read_count = new IntegerOutput("read_count");
		IntegerOutput delete_count = new IntegerOutput("delete_count");
		IntegerOutput error_count = new IntegerOutput("error_count");
		operationIO.addOutput(read_count);
		operationIO.addOutput(delete_count);
		operationIO.addOutput(error_count);

		// 認証系 出力パラメータ作成
		StringOutput serverUrl = new StringOutput("server_url");
		StringOutput session_id = new StringOutput("session_id");

		operationIO.addOutput(serverUrl);
		operationIO.addOutput(session_id);

		StringOutput messageCategory = IOConstraint.createMessageCategoryConstraint();
		StringOutput messageCode = IOConstraint.createMessageCodeConstraint();
		StringOutput messageLevel = IOConstraint.createMessageLevelConstraint();
		operationIO.addOutput(messageCategory);
		operationIO.addOutput(messageCode);
		operationIO.addOutput(messageLevel);

		// テンプレート系
		StringOutput exKey = new StringOutput(
				"operation_api_exception_code");
		StringOutput msgKey = new StringOutput(
				"operation_error_message");
		StringOutput traceKey = new StringOutput(
				"operation_error_trace");

		operationIO.addOutput(exKey);
		operationIO.addOutput(msgKey);
		operationIO.addOutput(traceKey);

		return operationIO;
	}

	private String getElementType(OperationConfiguration configuration) {
		String eleType = configuration
				.getValue("element_type")
				.toString();

		// Maps the two raw screen values to their constants: "API" becomes "ELEMENT_TYPE_API" and
		// "ラベル" becomes "ELEMENT_TYPE_LABEL". Any other value, including one that is already a
		// constant, is returned unchanged.
		if ("API".equals(eleType)) {
			eleType = "ELEMENT_TYPE_API";
		} else if ("ラベル".equals(eleType)) {
			eleType = "ELEMENT_TYPE_LABEL";
		}
		return eleType;
	}

	/**
	 * 要素タイプに応じたID列を持つ入力スキーマを作成します。
	 */
	private String createInputXmlSchema(String elementType) {
		TableSchemaGenerator generator = new TableSchemaGenerator();

		// Only the label type gets the upper-case "ID" column; every other value gets "id". For
		// example, "ラベル" becomes "ELEMENT_TYPE_LABEL" and then "ID", while "API" or an unknown
		// value gives "id".
		if ("ELEMENT_TYPE_LABEL"
				.equals(elementType)) {
			generator.addStringColumn("ID");
		} else {
			generator.addStringColumn("id");
		}
		return generator.generateXMLSchema();
	}

	public Operation createOperation(OperationConfiguration configuration,
			OperationContext context) throws Exception {
		return new SalesforceAdapterEmptyRecycleBinOperation(configuration,
				context);
	}
}
