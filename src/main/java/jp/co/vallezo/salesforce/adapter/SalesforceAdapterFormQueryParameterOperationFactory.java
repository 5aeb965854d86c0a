/*
 * Defines the query-parameter forming operation for the host platform, extending
 * PutDataOperationFactory. The input schema depends on the settings: "parameter_type" and
 * "field_name_specify_method" choose between columns taken from a conditions table and a single
 * "in_parameter" column. The output is a one-column "RESULT" XML holding "formed_parameter", plus
 * input and output counts, the server URL and session ID, the standard message outputs and three
 * error-template strings. The runtime work happens in the operation instance that createOperation
 * returns.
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
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.OperationMetaData;
import com.appresso.ds.dp.spi.PutDataOperationFactory;
import com.appresso.ds.dp.spi.TableSchemaGenerator;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constraints.FormQueryParameterConstraints;

/**
 * ＜概要＞
 * 問合せパラメータを組み立てる操作定義クラスです。
 *
 */
public class SalesforceAdapterFormQueryParameterOperationFactory extends PutDataOperationFactory {

	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration configuration,
			OperationContext context)
			throws Exception {
		// The screen constraints live in a separate class, and this factory passes on the
		// configurator that class builds.
		return (new FormQueryParameterConstraints(configuration, context)).getOperationConfigurator();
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
        // The input schema comes from createXmlSchema, so it changes whenever the parameter type
        // or field-name method setting changes.
        xmlInput.setSchema(createXmlSchema(configuration));
		operationIO.addInput(xmlInput);

        //-----------------------------------------------------------------------
        // 出力パラメータ
        //-----------------------------------------------------------------------
        // 結果パラメータ
        XMLOutput resultXml = new XMLOutput("RESULT");
        // The output schema never depends on the configuration; it is always the single
        // "formed_parameter" column.
        resultXml.setSchema(createOutputXmlSchema(configuration));
        operationIO.addOutput(resultXml);

        // レコードカウント系
        IntegerOutput input_count = new IntegerOutput("input_count");
        // Instead of insert, update or error counts, this operation reports only how many records
        // it read and how many it wrote.
        IntegerOutput output_count = new IntegerOutput("output_count");

        operationIO.addOutput(input_count);
        operationIO.addOutput(output_count);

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
        return new SalesforceAdapterFormQueryParameterOperation(configuration, context);
    }

	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception
	{
        OperationMetaData metaData = new OperationMetaData(this, context);

		metaData.setLabel(OperationConst.META_FORM_QUERY_PARAMETER_LABEL());
        metaData.setBaseName("form_query_parameter");

        metaData.setDescription("");
        // Schema editing is off because createXmlSchema derives the input columns from the
        // settings.
        metaData.setEditSchemaSupported(false);

        return metaData;
	}

	public String getOperationName()
	{
		return "form_query_parameter";
	}

	/**
	 * xmlスキーマを作成します。
	 * @param configuration OperationConfiguration
	 * @return String
	 */
	private String createXmlSchema(OperationConfiguration configuration) {
		TableSchemaGenerator generator = new TableSchemaGenerator();
		Configuration.Table table = null;

		// Both settings are read before branching, so each must be present even when the second
		// one is not used.
		String parameterType = configuration.getValue("parameter_type").toString();
		String field_name_spe_method =
			configuration.getValue("field_name_specify_method").toString();

		// Only "and_or_parameter" builds its columns from a table. Any other parameter type gets
		// the single column "in_parameter".
		if ("and_or_parameter".equals(parameterType))
		{
			// "choose_entry" reads the combo-style conditions table, and any other method reads
			// the text-style table. Both tables take their column name from "column_api".
			if ("choose_entry".equals(field_name_spe_method))
			{
				table = configuration.getTable("and_or_conditions_combo");
			}
			else
			{
				table = configuration.getTable("and_or_conditions_text");
			}

			// One string column is added per condition row in row order; zero rows give a schema
			// with no columns. For example, two rows "X" and "Y" in the chosen table give the
			// columns X and Y.
			for(int i = 0; i < table.getRowCount(); ++i)
			{
				generator.addStringColumn(table.getValue(i, "column_api").toString());
			}
		}
		else
		{
			generator.addStringColumn("in_parameter");
		}

		return generator.generateXMLSchema();
	}

	/**
	 * 出力用のxmlスキーマを作成します。
	 * @param configuration OperationConfiguration
	 * @return String
	 */
	private String createOutputXmlSchema(OperationConfiguration configuration) {
		TableSchemaGenerator generator = new TableSchemaGenerator();
		// Each output record carries one formed parameter string.
		generator.addStringColumn("formed_parameter");

		return generator.generateXMLSchema();
	}

}
