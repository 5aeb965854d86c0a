/*
 * Looks up records by ID for one table and writes one output row per record found. init reads the
 * input and output schemas and types the builder from the output field types. exec takes the ID
 * from the first column of each input row, skips blank IDs and fetches records in batches of the
 * configured size. createXML writes each record's output fields, optionally passing the configured
 * data field through outputFileFromBase64, and post reports input, output and error counts with
 * the table.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.xmlfw.table.Column;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.soap.partner.sobject.SObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.vallezo.salesforce.adapter.property.bean.GetRetrieveProperty;
import jp.co.vallezo.salesforce.adapter.util.WscUtil;

public abstract class AbstractGetRetrieveExecuter extends AbstractFileOutputExecuter {

	private GetRetrieveProperty property = null;

	private String tableName;

	private String[] input_schema;

	private String[] input_label;

	private String[] output_schema;

	private String[] output_label;

	private String[] output_type;

	/**
	 * Counts every input row, skipped ones included.
	 */
	private int input_count = 0;

	/**
	 * Counts written rows; duplicate or unmatched IDs make it differ from input_count.
	 */
	private int output_count = 0;

	/**
	 * Counts input rows whose ID was null or empty.
	 */
	private int error_count = 0;

	private TableDataBuilder builder = null;

	public AbstractGetRetrieveExecuter(final OperationConfiguration config, final OperationContext context,
			final Resource resource) throws Exception {
		super(config, context, resource);
	}

	@Override
	protected void init() throws Exception {
		this.property = new GetRetrieveProperty(this.config, this.context, this.resource);

		this.tableName = this.property.getTableName();
		this.input_schema = this.property.getInput_schema_api_name();
		this.input_label = this.property.getInput_schema_label_name();
		this.output_schema = this.property.getOutput_schema_api_name();
		this.output_label = this.property.getOutput_schema_label_name();
		this.output_type = this.property.getOutput_schema_data_type();

		logWriter.write("finfo.start.operation", new String[] { this.tableName,
			OperationConst.META_GET_RETRIEVE_LABEL() });
		logWriter.write("debug.constraint", new String[] {
			OperationConst.LAB_TABLE(), this.property.getTableName() });
		logWriter.write("debug.constraint", new String[] {
				OperationConst.LAB_BATCH_SIZE(),
				String.valueOf(this.property.getBatch_size()) });
		logWriter.write("debug.constraint", new String[] {
				OperationConst.LAB_ELEMENT_TYPE(),
				logOutputDisplayName(this.property.getElement_type(),
						OperationConst.MAP_ELEMENT_TYPE(), OperationConst.MAP_ELEMENT_TYPE_COMPATIBILITY) });

		for (int i = 0; i < this.input_schema.length; i++) {
			String tmp = "(" + i + ":" + this.input_label[i] + "," + this.input_schema[i] + ")";
			logWriter.write("debug.constraint", new String[] { OperationConst.LAB_INPUT_SCHEMA(), tmp });
		}

		for (int i = 0; i < this.output_schema.length; i++) {
			String tmp = "(" + i + ":" + this.output_label[i] + "," + this.output_schema[i] + ")";
			logWriter.write("debug.constraint", new String[] {
				OperationConst.LAB_OUTPUT_SCHEMA(), tmp });
		}

		// Types are index-aligned with output_schema, matching the column order in createXML.
		int[] dt_array = new int[this.output_schema.length];
		for (int i = 0; i < dt_array.length; i++) {
			dt_array[i] = WscUtil.getTableDataTypeFromSalesforceDataType(this.output_type[i]);
		}

		this.builder = DataBuilderFactory.newTableDataBuilder(dt_array, this.property.isLargeData());
	}

	@Override
	protected void exec() throws Exception {
		Object data = inputData.get("main_data");

		Map<String, String> tmpMap = null;
		Map<String, SObject> retrieveMap = new LinkedHashMap<String, SObject>();

		TableRowIterator iter = null;
		try {
			iter = DataParserFactory.newTableRowIterator(data);
			while (iter.hasNext()) {
				this.addInputCount();

				Row row = iter.next();
				// Rows wider than the input schema are rejected; narrower rows pass, and only
				// column 0 is read.
				if (row.getColumnCount() > this.input_schema.length) {
					throw new SalesforceAdapterIllegalStateException(CommonUtil.getCreateMessage(
							OperationConst.MSG_INVALID_PARAM(),
							new String[] { OperationConst.LAB_INPUT_SCHEMA() }));
				}

				Column column = row.getColumn(0);
				logWriter.write("debug.param", new String[] { String.valueOf(this.input_count),
						String.valueOf("0"), column.getStringValue() });

				// idがnullであれば、無視する
				if (column.getStringValue() == null || column.getStringValue().equals("")) {
					this.addErrorCount();
					logWriter.write("warn.skip.invalid.id.retrieve", new String[] {
							String.valueOf(this.input_count), String.valueOf("0"),
							column.getStringValue() });
					continue;
				}

				if (tmpMap == null) {
					tmpMap = new LinkedHashMap<String, String>();
				}
				tmpMap.put(column.getStringValue(), column.getStringValue());

				// The progress message reports input_count, which includes skipped rows, so it may
				// exceed the number of IDs fetched; duplicate IDs do not grow the batch.
				if (this.property.getBatch_size() == tmpMap.size()) {
					logWriter.write("finest.progress.message", new String[] {
							String.valueOf(this.input_count),
						OperationConst.META_GET_RETRIEVE_LABEL() });
					retrieveMap = this.retrieve(tmpMap
							.keySet().toArray(new String[0]), this
							.createRetrieveFields(this.output_schema), retrieveMap);
					tmpMap = null;
				}
			}

			// Fetches the last partial batch; when no valid ID was read, retrieveMap stays empty
			// and an empty table is built.
			if (tmpMap != null) {
				retrieveMap = this.retrieve(tmpMap
					.keySet().toArray(new String[0]), this
					.createRetrieveFields(this.output_schema), retrieveMap);
			}

			// The table is built once, after all input has been consumed.
			createXML(retrieveMap);
		} catch (Exception e) {
			throw e;
		} finally {
			// The iterator is closed even when a row check or a fetch throws.
			if (iter != null) iter.close();
		}
	}

	@Override
	protected void post() throws Exception {
		resultMap.put("input_count", input_count);
		resultMap.put("output_count", output_count);
		resultMap.put("error_count", error_count);
		resultMap.put("RESULT", this.builder.getResult());

		logWriter.write("finfo.end.operation", new String[] { this.property.getTableName(),
			OperationConst.META_GET_RETRIEVE_LABEL() });
		logWriter.write("info.success.retrieve", new String[] {
				String.valueOf(this.input_count), String.valueOf(this.output_count),
			OperationConst.META_GET_RETRIEVE_LABEL() });

		// The summary warning appears only when at least one row was skipped.
		if (error_count > 0) {
			logWriter.write("warn.skip.total.count", new String[] {
					String.valueOf(this.error_count),
				OperationConst.META_GET_RETRIEVE_LABEL() });
		}
	}

	/* 取得したオブジェクトの中からSelectされた項目の値を取得する */
	private Map<String, SObject> retrieve(String[] ids, String fieldslist, Map<String, SObject> retrieveMap)
			throws Exception {

		// 割り込み処理
		this.checkInterrupted();

		// Merges this batch into a copy of the accumulated map; records with a null or empty Id
		// are dropped, so they yield no row.
		Map<String, SObject> map = new LinkedHashMap<String, SObject>();
		map.putAll(retrieveMap);
		SObject[] result = this.sforce.getRetrieve(fieldslist, this.tableName, ids);

		if (result != null && result.length != 0) {
			for (int i = 0; i < result.length; i++) {
				if (result[i] != null && result[i].getId() != null && !result[i].getId().toString().equals("")) {
					map.put(result[i].getId().toString(), result[i]);
				}
			}
		}

		return map;
	}

	/**
	 * One row per retrieved record, with one column per output field; a record without a field
	 * gets whatever convertFieldTypeForTableModel makes of its value.
	 */
	protected void createXML(Map<String, SObject> retrieveMap) throws Exception {
		logWriter.write("debug.start.document", null);

		builder.startConstruction();

		if (retrieveMap.size() > 0) {
			Iterator<String> iter = retrieveMap.keySet().iterator();
			while (iter.hasNext()) {
				this.addOutputCount();

				SObject record = retrieveMap.get((String) iter.next());

				// XMLに記述する
				builder.startRow();
				int col = 0;
				for (int i = 0; i < this.output_schema.length; i++) {
					Object value = WscUtil.convertFieldTypeForTableModel(this.output_type[i],
						record.getField(this.output_schema[i]));

					// The debug log shows the converted value before any file-output replacement.
					logWriter.write("debug.value",
							new String[] { String.valueOf(output_count), String.valueOf(col++),
								(value != null ? value.toString() : null) });

					// The replacement applies only to the column whose API name equals the
					// configured data field, and only when file output is on.
					if (this.property.isFileOutput() && this.property.getDataField().equals(this.output_schema[i])) {
						// ファイル出力呼び出し
						value = outputFileFromBase64(value, record, this.property);
					}

					builder.column(value);
				}
				builder.endRow();
			}
		}

		builder.endConstruction();
		logWriter.write("debug.end.document", null);
	}

	/**
	 * Joins names with ", ", e.g. Id, Name gives "Id, Name"; output_schema needs at least one
	 * entry.
	 */
	private String createRetrieveFields(String[] schema) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < schema.length - 1; i++) {
			sb.append(schema[i]);
			sb.append(", ");
		}
		sb.append(schema[schema.length - 1]);
		return sb.toString();
	}

	private void addInputCount() {
		this.input_count++;
	}

	/**
	 * Protected so subclasses can count rows they write.
	 */
	protected void addOutputCount() {
		this.output_count++;
	}

	private void addErrorCount() {
		this.error_count++;
	}

}
