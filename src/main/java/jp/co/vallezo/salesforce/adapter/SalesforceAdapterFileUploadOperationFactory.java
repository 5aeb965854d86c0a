/*
 * Describes the file upload operation to the host platform: its name and metadata, the
 * settings-screen configurator, the I/O definition and the operation instance that runs it. Input
 * and output schemas both come from the "schema" table setting, using each row's "column_api"
 * value as a string column name. The output "RESULT" XML repeats those columns and appends seven
 * fixed per-record result columns. Scalar outputs give insert, update, error and read counts, the
 * server URL and session ID, the standard message outputs, and two error-template strings.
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
import com.appresso.ds.dp.spi.TableSchemaGenerator;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constraints.FileUploadConstraints;

public class SalesforceAdapterFileUploadOperationFactory implements OperationFactory
{

    public OperationConfigurator createOperationConfigurator(OperationConfiguration configuration, OperationContext context)
        throws Exception
    {
        //-----------------------------------------------------------------------
        // [目的]
        // 画面制約定義クラスのインスタンスを生成して返却します。
        //-----------------------------------------------------------------------
        return (new FileUploadConstraints(configuration, context)).getOperationConfigurator();
    }

    public Operation createOperation(OperationConfiguration configuration, OperationContext context)
        throws Exception
    {
        //-----------------------------------------------------------------------
        // [目的]
        // 操作部品クラスのインスタンスを生成して返却します。
        //-----------------------------------------------------------------------
        return new SalesforceAdapterFileUploadOperation(configuration, context);
    }

    public OperationIO createOperationIO(OperationConfiguration configuration, OperationContext context)
        throws Exception
    {
        //-----------------------------------------------------------------------
		// [目的]
		// 操作部品のI/O定義を生成して返却します。
		//-----------------------------------------------------------------------
		OperationIO operationIO = new OperationIO();

        //-----------------------------------------------------------------------
        // 入力パラメータ
        //-----------------------------------------------------------------------
        // 入力パラメータ
        // 「テーブル」タイプのコンポーネントプロパティから、
        // 各カラムのカラム名を取得して、入力パラメータを構成します。
        // 備考：項目名をKey値にしています。
        String inputKeyColumn = "column_api";

        // The input XML has one string column per row of the "schema" table, in row order.
        XMLInput xmlInput = IOConstraint.createXmlInputConstraint();
        xmlInput.setSchema(createXmlSchema(configuration, inputKeyColumn));
        operationIO.addInput(xmlInput);

        //-----------------------------------------------------------------------
        // 出力パラメータ
        //-----------------------------------------------------------------------
        // 結果パラメータ
        XMLOutput resultXml = new XMLOutput("RESULT");
        // The same key column name is passed here, so the output columns for each record start
        // with exactly the input columns.
        resultXml.setSchema(createOutputXmlSchema(configuration, inputKeyColumn));
        operationIO.addOutput(resultXml);

        // レコードカウント系
        IntegerOutput insertOutput = new IntegerOutput("insert_count");
        // The four counts are registered in the order insert, update, error, read.
        IntegerOutput updateOutput = new IntegerOutput("update_count");
        IntegerOutput errorOutput = new IntegerOutput("error_count");
        IntegerOutput readOutput = new IntegerOutput("read_count");

        operationIO.addOutput(insertOutput);
        operationIO.addOutput(updateOutput);
        operationIO.addOutput(errorOutput);
        operationIO.addOutput(readOutput);

        // 認証系
        StringOutput serverUrl = new StringOutput("server_url");
        StringOutput session_id = new StringOutput("session_id");

        operationIO.addOutput(serverUrl);
        operationIO.addOutput(session_id);

        // The message category, code and level constraints come from the shared IOConstraint
        // helper rather than being named here.
        StringOutput messageCategory = IOConstraint.createMessageCategoryConstraint();
        StringOutput messageCode = IOConstraint.createMessageCodeConstraint();
        StringOutput messageLevel = IOConstraint.createMessageLevelConstraint();
        operationIO.addOutput(messageCategory);
        operationIO.addOutput(messageCode);
        operationIO.addOutput(messageLevel);

        // テンプレート系
        StringOutput msgKey = new StringOutput("operation_error_message");
        StringOutput traceKey = new StringOutput("operation_error_trace");

        operationIO.addOutput(msgKey);
        operationIO.addOutput(traceKey);

        return operationIO;
    }

    public OperationMetaData getOperationMetaData(OperationContext context)
        throws Exception
    {
        OperationMetaData metaData = new OperationMetaData(this, context);

		metaData.setLabel(OperationConst.META_FILE_UPLOAD_LABEL());
        metaData.setBaseName("file_upload");

        metaData.setDescription("");
        // Schema editing is off because both schemas are rebuilt from the "schema" table whenever
        // createOperationIO runs.
        metaData.setEditSchemaSupported(false);

        return metaData;
    }

	public String getOperationName()
	{
		// Matches the base name "file_upload" set in getOperationMetaData.
		return "file_upload";
	}

    /**
	 *
	 * @param configuration OperationConfiguration
	 * @param inputKeyColumn カラム名
	 * @return String
	 */
    private String createXmlSchema(OperationConfiguration configuration, String inputKeyColumn) {
		//-----------------------------------------------------------------------
		// [目的]
		// 「テーブル」タイプのコンポーネントプロパティから、
		// 各カラム名を取得して入力スキーマを生成します。
		//-----------------------------------------------------------------------
    	TableSchemaGenerator generator = new TableSchemaGenerator();
    	// Each row of this table supplies one column. If a row has no value in the key column,
    	// toString fails on null.
    	Configuration.Table table = configuration.getTable("schema");

    	// Zero rows produce a schema with no columns.
    	for (int i = 0; i < table.getRowCount(); i++) {
    		generator.addStringColumn(table.getValue(i, inputKeyColumn).toString());
    	}
    	return generator.generateXMLSchema();
	}

    private String createOutputXmlSchema(OperationConfiguration configuration, String inputKeyColumn) {
		//-----------------------------------------------------------------------
		// [目的]
		// 「テーブル」タイプのコンポーネントプロパティから、
		// 各カラム名を取得し、結果列を加えた出力スキーマを生成します。
		//-----------------------------------------------------------------------
    	TableSchemaGenerator generator = new TableSchemaGenerator();
    	Configuration.Table table = configuration.getTable("schema");

    	// Column order follows the table rows, so reordering the rows changes the output column
    	// order.
    	for (int i = 0; i < table.getRowCount(); i++) {
    		generator.addStringColumn(table.getValue(i, inputKeyColumn).toString());
    	}

    	// The result columns always come after the data columns. For example, two schema rows "A"
    	// and "B" give the output columns A, B, result_id, result_is_success, result_is_created,
    	// result_error_status_code, result_error_message, result_row_number,
    	// result_content_document_id, nine in total.
    	generator.addStringColumn("result_id");
    	// Only the success and created flags are boolean columns; the row number is stored as a
    	// string column.
    	generator.addBooleanColumn("result_is_success");
    	generator.addBooleanColumn("result_is_created");
    	generator.addStringColumn("result_error_status_code");
    	generator.addStringColumn("result_error_message");
    	generator.addStringColumn("result_row_number");
    	generator.addStringColumn("result_content_document_id");

    	return generator.generateXMLSchema();
	}
}
