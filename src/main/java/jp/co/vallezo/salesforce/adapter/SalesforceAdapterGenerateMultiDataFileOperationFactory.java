/*
 * Defines the multi-data-file generation operation for the host platform, extending
 * PutDataOperationFactory. The input XML gets one string column per row of the "schema" table,
 * using either each row's API-name cell or its label cell depending on "element_type". Outputs are
 * the input count and file path, the server URL and session ID, the standard message outputs and
 * three error-template strings. The operation that createOperation returns opens the output file
 * connection and does the work.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.spi.constraint.IntegerOutput;
import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.XMLInput;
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

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constraints.GenerateMultiDataFileConstraints;

/**
 * 複数データファイルを生成する操作定義クラス
 *
 *
 */
public class SalesforceAdapterGenerateMultiDataFileOperationFactory extends PutDataOperationFactory {

	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration configuration,
			OperationContext context)
			throws Exception {
		return (new GenerateMultiDataFileConstraints(configuration, context)).getOperationConfigurator();
	}

	public OperationIO createOperationIO(OperationConfiguration configuration, OperationContext context) throws Exception {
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
        XMLInput xmlInput = IOConstraint.createXmlInputConstraint();
        // The input columns change with the "schema" table and the "element_type" setting.
        xmlInput.setSchema(createXmlSchema(configuration));
		operationIO.addInput(xmlInput);

        //-----------------------------------------------------------------------
        // 出力パラメータ
        //-----------------------------------------------------------------------
        // レコードカウント系
        IntegerOutput inputCount = new IntegerOutput("input_count");
        // Besides the count, the only other result is the output file path, returned as a string.
        StringOutput filePath = new StringOutput("file_path");

        operationIO.addOutput(inputCount);
        operationIO.addOutput(filePath);

        // 認証系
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
        StringOutput exKey = new StringOutput("operation_api_exception_code");
        StringOutput msgKey = new StringOutput("operation_error_message");
        StringOutput traceKey = new StringOutput("operation_error_trace");

        operationIO.addOutput(exKey);
        operationIO.addOutput(msgKey);
        operationIO.addOutput(traceKey);

        return operationIO;
	}

	public Operation createOperation(OperationConfiguration configuration, OperationContext context) throws Exception
    {
        return new SalesforceAdapterGenerateMultiDataFileOperation(configuration, context);
    }

	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception
	{
        OperationMetaData metaData = new OperationMetaData(this, context);

		metaData.setLabel(OperationConst.META_GENERATE_MULTI_DATA_FILE_LABEL());
        metaData.setBaseName("generate_multi_data_file");

        metaData.setDescription("");
        // Schema editing is off because the input columns are derived from the settings.
        metaData.setEditSchemaSupported(false);

        return metaData;
	}

	public String getOperationName()
	{
		return "generate_multi_data_file";
	}

	/**
	 * xmlスキーマを作成します。
	 * @param configuration OperationConfiguration
	 * @return String
	 */
	private String createXmlSchema(OperationConfiguration configuration) {
		TableSchemaGenerator generator = new TableSchemaGenerator();
		Configuration.Table table = null;
		// Each row of this table supplies one input column, and zero rows give an empty schema.
		table = configuration.getTable("schema");

		String columnName = null;
			// Both the normalised constant "ELEMENT_TYPE_API" and the raw value "API" pick the API
			// column. Every other value, including "ELEMENT_TYPE_LABEL", picks "column_label".
			if (configuration.getValue("element_type").toString().equals(
					"ELEMENT_TYPE_API") || configuration.getValue(
							"element_type").toString().equals("API")){
				columnName = "column_api";
			}else{
				columnName = "column_label";
			}

		// Columns are added in table row order. For example, with element_type "API" and two rows
		// whose column_api cells are "A" and "B", the input columns are A and B.
		for (int i = 0; i < table.getRowCount(); i++)
		{
			generator.addStringColumn(table.getValue(i, columnName).toString());
		}

		return generator.generateXMLSchema();
	}

}
