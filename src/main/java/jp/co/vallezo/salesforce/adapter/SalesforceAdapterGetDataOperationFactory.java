/*
 * Describes the plain data-retrieval operation: GetDataConstraints supplies the settings screen,
 * SalesforceAdapterGetDataOperation runs it, and createOperationIO turns each row of the
 * configured "schema" table into a typed column of the RESULT XML schema. Column names are taken
 * from column_api or column_label according to element_type. The type mapping depends on the API
 * version of the named resource. Count, connection, message and error outputs are declared after
 * RESULT.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.spi.constraint.IntegerOutput;
import com.appresso.ds.common.spi.constraint.OutputValueConstraint;
import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.XMLOutput;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.share.adapter.common.IOConstraint;
import com.appresso.ds.dp.spi.GetDataOperationFactory;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.OperationMetaData;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.TableSchemaGenerator;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constraints.GetDataConstraints;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

/**
 * ファクトリクラス.
 *
 */
public class SalesforceAdapterGetDataOperationFactory extends
		GetDataOperationFactory {
	/**
	 * Header labels for the schema table: display label, API name and type; this operation has no
	 * function column.
	 */
	public String[] column_names = new String[] {
			OperationConst.LAB_COLUMN_LABEL(), "API",
			OperationConst.LAB_COLUMN_TYPE() }; // カラム一覧
	
	/**
	 * Operation属性設定画面を返します.
	 */
	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration configuration, OperationContext context)
			throws Exception {
		GetDataConstraints constraints = new GetDataConstraints(configuration,context);
		return constraints.getOperationConfigurator();
	}

	/**
	 * OperationのJavaクラスを返します.
	 */
	public Operation createOperation(OperationConfiguration configuration,
			OperationContext context) throws Exception {
		return new SalesforceAdapterGetDataOperation(configuration, context);
	}

	/**
	 * OperationのIOスキーマ定義を返します
	 */
	public OperationIO createOperationIO(OperationConfiguration configuration, OperationContext context)
			throws Exception {
		OperationIO io = new OperationIO();
		TableSchemaGenerator generator = new TableSchemaGenerator();
		Configuration.Table table = configuration.getTable("schema");
		String columnKey = null;
		// "ELEMENT_TYPE_API" or "API" selects column_api for column names; any other value selects
		// column_label.
		if (configuration.getValue("element_type").toString().equals("ELEMENT_TYPE_API") ||
			configuration.getValue("element_type").toString().equals("API")) {
			columnKey = "column_api";
		} else {
			columnKey = "column_label";
		}

		String resourceName = configuration.getValue("resource").toString();
		Resource resource = null;
		// If the lookup throws, resource and version stay null and the BigDecimal-aware branch
		// below is used.
		try {
			resource = (Resource)context.getResource(resourceName);
		} catch(Exception e) {
		}
		String version = null;
		if(resource != null) {
			version = (String)AdapterUtil.getApiVersion(resource);
		}
		// Versions outside the four listed, including null, take the first mapping; the listed
		// versions take the else branch.
		if (!"7.0".equals(version) && !"14.0".equals(version) && !"18.0".equals(version) && !"23.0".equals(version)) {
			for (int i = 0; i < table.getRowCount(); i++) {
				String type = table.getValue(i, "column_type").toString();

				// The type comes straight from column_type; codes 7, 6, 10 and 2 give boolean,
				// BigDecimal, date and int columns, and anything else gives a string column.
				switch (CommonUtil.getTableDataTypeIncludeBigDecimal(type)) {
				case 7:
					generator.addBooleanColumn(table.getValue(i,
							columnKey).toString());
					break;
				case 6:
					generator.addBigDecimalColumn(table.getValue(i,
							columnKey).toString());
					break;
				case 10:
					generator.addDateColumn(table.getValue(i,
							columnKey).toString());
					break;
				case 2:
					generator.addIntColumn(table.getValue(i,
							columnKey).toString());
					break;
				default:
					generator.addStringColumn(table
							.getValue(i, columnKey).toString());
				}
			}
		} else {
			for (int i = 0; i < table.getRowCount(); i++) {
				String type = table.getValue(i, "column_type").toString();

				// In this mapping code 5 gives a double column instead of BigDecimal, and there is
				// no case for code 6, so it falls to a string column.
				switch (CommonUtil.getTableDataType(type)) {
				case 7:
					generator.addBooleanColumn(table.getValue(i,
							columnKey).toString());
					break;
				case 5:
					generator.addDoubleColumn(table.getValue(i,
							columnKey).toString());
					break;
				case 10:
					generator.addDateColumn(table.getValue(i,
							columnKey).toString());
					break;
				case 2:
					generator.addIntColumn(table.getValue(i,
							columnKey).toString());
					break;
				default:
					generator.addStringColumn(table
							.getValue(i, columnKey).toString());
				}
			}
		}

		// RESULT's schema lists the columns in the same order as the schema table rows.
		XMLOutput output = new XMLOutput("RESULT");
		String xml = (String) generator.generateXMLSchema();
		output.setSchema(xml);
		// RESULT and count are registered together as one group.
		IntegerOutput intOutput = new IntegerOutput("count");
		io.addOutput(new OutputValueConstraint[] { output, intOutput });

		StringOutput serverUrl = new StringOutput("server_url");
		StringOutput sessionID = new StringOutput("session_id");

		io.addOutput(serverUrl);
		io.addOutput(sessionID);

		// Message category, code and level outputs come from the shared IOConstraint helpers.
		StringOutput msgCategory = IOConstraint.createMessageCategoryConstraint();
		StringOutput msgCode = IOConstraint.createMessageCodeConstraint();
		StringOutput msgLevel = IOConstraint.createMessageLevelConstraint();

		io.addOutput(msgCategory);
		io.addOutput(msgCode);
		io.addOutput(msgLevel);

		// Error outputs for the API exception code, the message and the stack trace.
		StringOutput apiExceptionCode = new StringOutput("operation_api_exception_code");
		StringOutput errorMessage = new StringOutput("operation_error_message");
		StringOutput errorTrace = new StringOutput("operation_error_trace");

		io.addOutput(apiExceptionCode);
		io.addOutput(errorMessage);
		io.addOutput(errorTrace);

		return io;
	}

	/**
	 * Operation自体の情報を返します (Operationラベルも必須)
	 */
	public OperationMetaData getOperationMetaData(OperationContext context)
			throws Exception {
		OperationMetaData metadata = new OperationMetaData(this, context);
		metadata.setLabel(OperationConst.META_GET_DATA_LABEL());
		// The base name matches the string returned by getOperationName.
		metadata.setBaseName("get_data");
		metadata.setDescription("");
		metadata.setEditSchemaSupported(false);
		return metadata;
	}

	/**
	 * Operation名を返します(必須)
	 */
	public String getOperationName() {
		return "get_data";
	}
}
