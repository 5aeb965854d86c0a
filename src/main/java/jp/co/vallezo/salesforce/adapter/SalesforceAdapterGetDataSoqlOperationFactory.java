/*
 * Describes the SOQL data-retrieval operation and derives its RESULT schema from the configured
 * "schema" table. Rows with a child relationship name are grouped by that name. If any such rows
 * exist, the schema becomes a nested tree of untyped elements: the parent fields first, then one
 * element per child relationship holding its fields. Otherwise each row becomes a typed flat
 * column. GetDataSoqlConstraints supplies the settings screen and
 * SalesforceAdapterGetDataSoqlOperation runs the query.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.spi.constraint.IntegerOutput;
import com.appresso.ds.common.spi.constraint.OutputValueConstraint;
import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.XMLOutput;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.share.adapter.common.IOConstraint;
import com.appresso.ds.dp.spi.Element;
import com.appresso.ds.dp.spi.GetDataOperationFactory;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.OperationMetaData;
import com.appresso.ds.dp.spi.SchemaGenerator;
import com.appresso.ds.dp.spi.TableSchemaGenerator;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constraints.GetDataSoqlConstraints;

/**
 * ファクトリクラス.
 *
 */
public class SalesforceAdapterGetDataSoqlOperationFactory extends
		GetDataOperationFactory {
	/**
	 * Header labels for the schema table: display label, API name, type and aggregate function.
	 */
	public String[] column_names = new String[] {
			OperationConst.LAB_COLUMN_LABEL(), "API",
			OperationConst.LAB_COLUMN_TYPE(),
			OperationConst.LAB_COLUMN_FUNCTION() }; // カラム一覧

	/**
	 * Operation属性設定画面を返します.
	 */
	public OperationConfigurator createOperationConfigurator(
			OperationConfiguration configuration, OperationContext context)
			throws Exception {
		GetDataSoqlConstraints constraints = new GetDataSoqlConstraints(
				configuration, context);
		return constraints.getOperationConfigurator();
	}

	/**
	 * OperationのJavaクラスを返します.
	 */
	public Operation createOperation(OperationConfiguration configuration,
			OperationContext context) throws Exception {
		return new SalesforceAdapterGetDataSoqlOperation(configuration, context);
	}

	/**
	 * OperationのIOスキーマ定義を返します
	 */
	public OperationIO createOperationIO(OperationConfiguration configuration,
			OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		XMLOutput output = new XMLOutput("RESULT");

		Configuration.Table table = configuration.getTable("schema");
		// The row count is read once and reused by all three loops below.
		int row_size = table.getRowCount();
		String column_schema_name = "column_schema_name";
		String column_child_relationship_name = "column_child_relationship_name";
		String typeColumnKey = "column_type";

		// This flag stays true only if every child group is added to the row element without an
		// exception.
		boolean is_parent_child = false;
		// 子リレーション名ごとに子カラム名をまとめる
		LinkedHashMap<String, LinkedList<String>> map = new LinkedHashMap<String, LinkedList<String>>();
		String xml;
		// The first pass skips rows with an empty relationship name; the LinkedHashMap keeps
		// relationships in order of first appearance, and each list keeps its rows in table order.
		for (int i = 0; i < row_size; i++) {
			String schema_name = table.getValue(i, column_schema_name)
					.toString();
			String child_relationship_name = table.getValue(i,
					column_child_relationship_name).toString();

			if (!CommonUtil.isNullOrEmptyString(child_relationship_name)) {
				if (!map.containsKey(child_relationship_name)) {
					LinkedList<String> list = new LinkedList<String>();
					list.add(schema_name);
					map.put(child_relationship_name, list);
				} else {
					LinkedList<String> list = map.get(child_relationship_name);
					list.add(schema_name);
					map.put(child_relationship_name, list);
				}
			}
		}
		// For example, rows Name and Id with no relationship and rows FirstName and LastName under
		// Contacts give table/row/{Name, Id, Contacts/{FirstName, LastName}}.
		if (map.size() != 0) {
			is_parent_child = true;
			Element root = new Element("table");
			Element parent = new Element("row");
			Element parent_result = null;
			// The second pass adds each row with an empty relationship name as a direct child of
			// row, so all parent fields come before any child group.
			for (int i = 0; i < row_size; i++) {
				String child_relationship_name = table.getValue(i,column_child_relationship_name).toString();
				String schema_name = table.getValue(i,column_schema_name).toString();
				if (CommonUtil.isNullOrEmptyString(child_relationship_name)) {
					parent_result = new Element(schema_name);
					parent.addChild(parent_result);
				}
			}
			// Child groups follow, one element per relationship name, each holding its field
			// elements in table order.
			String[] keys = map.keySet().toArray(new String[0]);
			for (int i = 0; i < keys.length; i++) {
				Element child_result = new Element(keys[i]);
				LinkedList<String> list = map.get(keys[i]);
				Iterator<String> ite = list.iterator();
				while (ite.hasNext()) {
					String child_schema_name = ite.next();
					Element ele = new Element(child_schema_name);
					child_result.addChild(ele);
				}
				// If adding a group throws, the loop stops and no schema is set on RESULT.
				try {
					parent.addChild(child_result);
				} catch (Exception e) {
					is_parent_child = false;
					break;
				}
			}

			// The nested tree carries names only; column_type is not read on this path.
			if (is_parent_child) {
				root.addChild(parent);
				xml = SchemaGenerator.generateXMLSchema(root);
				output.setSchema(xml);
			}
		} else {
			// On the flat path every row becomes a column named by column_schema_name, with no API
			// version check, always through the BigDecimal-aware mapping.
			TableSchemaGenerator generator = new TableSchemaGenerator();
			for (int i = 0; i < row_size; i++) {
				switch (CommonUtil.getTableDataTypeIncludeBigDecimal(table
						.getValue(i, typeColumnKey).toString())) {
				// Codes 7, 6, 10 and 2 give boolean, BigDecimal, date and int columns; anything
				// else gives a string column.
				case 7:
					generator.addBooleanColumn(table.getValue(i,
							column_schema_name).toString());
					break;
				case 6:
					generator.addBigDecimalColumn(table.getValue(i,
							column_schema_name).toString());
					break;
				case 10:
					generator.addDateColumn(table.getValue(i,
							column_schema_name).toString());
					break;
				case 2:
					generator.addIntColumn(table.getValue(i,
							column_schema_name).toString());
					break;
				default:
					generator.addStringColumn(table.getValue(i,
							column_schema_name).toString());
				}
			}
			String schema;
			schema = (String) generator.generateXMLSchema();
			output.setSchema(schema);
		}

		// RESULT and count are added as one group, whether or not a schema was set on RESULT.
		IntegerOutput intOutput = new IntegerOutput("count");
		io.addOutput(new OutputValueConstraint[] { output, intOutput });
		// Besides the outputs it shares with the other retrieval factories, this operation also
		// exposes object_name.
		StringOutput outputObjectName = new StringOutput("object_name");
		io.addOutput(outputObjectName);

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
		metadata.setLabel(OperationConst.META_GET_DATA_SOQL_LABEL());
		// The base name matches the string returned by getOperationName.
		metadata.setBaseName("get_data_soql");
		metadata.setDescription("");
		metadata.setEditSchemaSupported(false);
		return metadata;
	}

	/**
	 * Operation名を返します(必須)
	 */
	public String getOperationName() {
		return "get_data_soql";
	}
}
