/*
 * Builds the put_upsert operation. UpsertConstraints supplies the configurator,
 * SalesforceAdapterUpsertOperation is the runtime operation, and createOperationIO declares the
 * input and output ports. The input XML schema has one string column per row of the "schema"
 * table. The RESULT output schema repeats those columns and appends six result columns.
 * getSchemaColumnKey picks once, from element_type, which column of the "schema" table supplies
 * the names (column_label or column_api), and both schema builders use that choice, so input and
 * result column names agree.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.locale.ThreadLocaleManager;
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
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.OperationMetaData;
import com.appresso.ds.dp.spi.PutDataOperationFactory;
import com.appresso.ds.dp.spi.TableSchemaGenerator;

import java.util.Locale;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constraints.UpsertConstraints;

public class SalesforceAdapterUpsertOperationFactory extends PutDataOperationFactory {

	@Override
	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration opConfig,
			OperationContext operationContext) throws Exception {
		// Parameter setup is handled entirely by UpsertConstraints, and a new instance is built on
		// every call from the given opConfig and context.
		return new UpsertConstraints(opConfig, operationContext).getOperationConfigurator();
	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration opConfig,
			OperationContext context) throws Exception {

		OperationIO io = new OperationIO();
		// The key is computed once and passed to both schema builders. For example, element_type
		// "ELEMENT_TYPE_LABEL" yields column_label, so each row's label cell names the column in
		// both schemas.
		String key = getSchemaColumnKey(opConfig);

		//INPUT
        XMLInput inputData = IOConstraint.createXmlInputConstraint();
        // Incoming rows must fit this schema, which has one string column per configured field in
        // the order of the table rows.
        inputData.setSchema(createXmlSchema(opConfig, key));
        io.addInput(inputData);

        //OUTPUT
        XMLOutput result = new XMLOutput("RESULT");
        // The result schema lists the same field columns first and then the six upsert result
        // columns.
        result.setSchema(createOutputXmlSchema(opConfig, key));
        io.addOutput(result);

        //OUTPUT COUNT
        IntegerOutput insertCount = new IntegerOutput("insert_count");
        IntegerOutput updateCount = new IntegerOutput("update_count");
        IntegerOutput errorCount = new IntegerOutput("error_count");
        IntegerOutput readCount = new IntegerOutput("read_count");
        io.addOutput(insertCount);
        io.addOutput(updateCount);
        io.addOutput(errorCount);
        io.addOutput(readCount);

        //OUTPUT SERVER INFOMATION
        StringOutput serverUrl = new StringOutput("server_url");
        StringOutput sessionId = new StringOutput("session_id");
        io.addOutput(serverUrl);
        io.addOutput(sessionId);

        //OUTPUT MESSAGE INFOMATION
        StringOutput messageCategory = IOConstraint.createMessageCategoryConstraint();
        StringOutput messageCode = IOConstraint.createMessageCodeConstraint();
        StringOutput messageLevel = IOConstraint.createMessageLevelConstraint();
        io.addOutput(messageCategory);
        io.addOutput(messageCode);
        io.addOutput(messageLevel);

        //Salesforce API APIExceptionCode
        StringOutput aPIExceptionCode = new StringOutput("operation_api_exception_code");
        StringOutput operationErrorMessage = new StringOutput("operation_error_message");
        StringOutput operationErrorTrace = new StringOutput("operation_error_trace");

        io.addOutput(aPIExceptionCode);
        io.addOutput(operationErrorMessage);
        io.addOutput(operationErrorTrace);
        return io;

	}

	@Override
	public Operation createOperation(OperationConfiguration opConfig,
			OperationContext operationContext) throws Exception {
		return new SalesforceAdapterUpsertOperation(opConfig, operationContext);
	}

	@Override
	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		OperationMetaData metaData = new OperationMetaData(this, context);
		metaData.setLabel(OperationConst.META_PUT_UPSERT_LABEL());
		// The base name matches getOperationName, and setEditSchemaSupported(false) marks the
		// schema of this operation as not user-editable.
		metaData.setBaseName("put_upsert");
		metaData.setDescription("");
		metaData.setEditSchemaSupported(false);
		return metaData;
	}

	@Override
	public String getOperationName() {
		return "put_upsert";
	}
	/**
	 * get schema column key.
	 * @param opConfig the operation configuration
	 * @return schema column key
	 */
	private String getSchemaColumnKey(OperationConfiguration opConfig) {
		// toString() is called on the result directly, so if getValue returns null this throws
		// NullPointerException.
		String key = opConfig.getValue("element_type").toString();
		// Only these two exact literals select label names. Any other value, including an empty
		// string, falls back to column_api.
		if ("ELEMENT_TYPE_LABEL".equals(key)
	    || "\u30e9\u30d9\u30eb".equals(key)) {
			return "column_label";
		}
		return "column_api";
	}
	/**
	 * Create a XML schema.
	 * @param opConfig the operation configuration
	 * @param key the schema column key
	 * @return the XML schema
	 */
	private String createXmlSchema(OperationConfiguration opConfig, String key) {
		TableSchemaGenerator gen = new TableSchemaGenerator();
		Configuration.Table table = opConfig.getTable("schema");
		// Each row's cell under key becomes one string column, and an empty schema table gives a
		// schema with no field columns. A null cell would throw on toString().
		for (int i = 0; i < table.getRowCount(); i++) {
			gen.addStringColumn(table.getValue(i, key).toString());
		}
		return gen.generateXMLSchema();
	}

	/**
	 * Create a XML schema of upsert operation results.
	 *
	 * @param opConfig
	 *            the operation configuration
	 * @param key
	 *            the key
	 * @return the string
	 */
	private String createOutputXmlSchema(OperationConfiguration opConfig,
			String key) {
		TableSchemaGenerator gen = new TableSchemaGenerator();
		Configuration.Table table = opConfig.getTable("schema");
		for (int i = 0; i < table.getRowCount(); i++) {
			gen.addStringColumn(table.getValue(i, key).toString());
		}
        // LABEL指定の場合は、デフォルトロケールのラベル名で結果列を追加
        if ("column_label".equals(key)) {
    		// The caller's thread locale is saved first. The finally block restores it even if a
    		// label lookup throws, so later code on this thread still sees its original locale.
    		Locale currentLocale = ThreadLocaleManager.get();
    		try {
    			Locale defaultLocale = Locale.getDefault();
    			ThreadLocaleManager.set(defaultLocale);
            	// The column order is id, success flag, created flag, error status code, error
            	// message, row number. Both branches keep the same order and types, so only the
            	// names differ.
            	gen.addStringColumn(OperationConst.LAB_COLUMN_UPSERT_RESULT_ID());
                gen.addBooleanColumn(OperationConst.LAB_COLUMN_UPSERT_RESULT_IS_SUCCESS());
                gen.addBooleanColumn(OperationConst.LAB_COLUMN_UPSERT_RESULT_IS_CREATED());
            	gen.addStringColumn(OperationConst.LAB_COLUMN_UPSERT_RESULT_ERROR_STATUS_CODE());
            	gen.addStringColumn(OperationConst.LAB_COLUMN_UPSERT_RESULT_ERROR_MESSAGE());
                gen.addIntColumn(OperationConst.LAB_COLUMN_UPSERT_RESULT_ROW_NUMBER());
            } finally {
            	ThreadLocaleManager.set(currentLocale);
            }
        } else {
        	// With API naming, the result columns use fixed names that do not depend on any
        	// locale.
        	gen.addStringColumn("upsert_result_id");
        	gen.addBooleanColumn("upsert_result_is_success");
        	gen.addBooleanColumn("upsert_result_is_created");
        	gen.addStringColumn("upsert_result_error_status_code");
        	gen.addStringColumn("upsert_result_error_message");
        	gen.addIntColumn("upsert_result_row_number");
        }
		return gen.generateXMLSchema();
	}

}
