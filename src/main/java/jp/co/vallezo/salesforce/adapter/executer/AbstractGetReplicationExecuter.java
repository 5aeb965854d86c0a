/*
 * Runs a Salesforce replication query over a date range for one table. init validates the
 * replication type, schema and dates, and prepares a table builder typed for the chosen mode. exec
 * calls getUpdated or getDeleted and turns the answer into rows. For updated records only IDs come
 * back, so they are fetched again in batches to read the configured fields; deleted records
 * already carry their ID and deletion time and are written directly. The fields cal_from, cal_to,
 * builder, count and latestDateCovered carry state between the phases, so init must run before
 * exec, and exec before post.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.sforce.soap.partner.DeletedRecord;
import com.sforce.soap.partner.GetDeletedResult;
import com.sforce.soap.partner.GetUpdatedResult;
import com.sforce.soap.partner.sobject.SObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.property.bean.GetReplicationProperty;
import jp.co.vallezo.salesforce.adapter.util.WscUtil;

public abstract class AbstractGetReplicationExecuter extends AbstractExecuter {

	/**
	 * Set in init and read by every later phase, including the replication-type checks repeated in
	 * exec and createXML.
	 */
	protected GetReplicationProperty property = null;

	/**
	 * Set only when both configured dates parse as Date; with cal_to it forms the range passed to
	 * getUpdated and getDeleted.
	 */
	private GregorianCalendar cal_from = null;

	protected GregorianCalendar cal_to = null;

	protected TableDataBuilder builder = null;

	/**
	 * Raised once per written row through addCount and published by post under "count".
	 */
	protected int count = 0;

	/**
	 * Stays null when the service reports no covered date, or when delete mode finds no deleted
	 * records; post still converts it as a datetime.
	 */
	private Date latestDateCovered = null;

	public AbstractGetReplicationExecuter(final OperationConfiguration config,
			final OperationContext context, final Resource resource)
			throws Exception {
		super(config, context, resource);
	}

	@Override
	protected void init() throws Exception {
		property = new GetReplicationProperty(this.config, this.context,
				this.resource);
		this.tableName = property.getTableName();
		this.schema = property.getApi_name();
		this.label = property.getLabel_name();
		this.dataType = property.getData_type();

		logWriter.write("finfo.start.operation", new String[] {
			this.tableName, OperationConst.META_GET_REPLICATION_LABEL()});
		logWriter.write("debug.constraint", new String[] {
			OperationConst.LAB_TABLE(), this.tableName});
		logWriter.write("debug.constraint", new String[] {
				OperationConst.LAB_REPRICATION_TYPE(),
				logOutputDisplayName(property.getReplication_type(),
						OperationConst.MAP_USE_REPLICATION_TYPE(),
						OperationConst.MAP_USE_REPLICATION_TYPE_COMPATIBILITY) });
		logWriter.write("debug.constraint", new String[] {
				OperationConst.LAB_BATCH_SIZE(),
				String.valueOf(property.getBatch_size()) });
		logWriter.write("debug.constraint", new String[] {
				OperationConst.LAB_ELEMENT_TYPE(),
				logOutputDisplayName(property.getElement_type(),
						OperationConst.MAP_ELEMENT_TYPE(),
						OperationConst.MAP_ELEMENT_TYPE_COMPATIBILITY) });

		// Logs one entry per schema field, reading label at the same index, so label needs at
		// least as many entries as schema.
		for (int i = 0; i < this.schema.length; i++) {
			String tmp = "(" + i + ":" + this.label[i] + "," + this.schema[i]
					+ ")";
			logWriter.write("debug.constraint", new String[] {
					OperationConst.LAB_SCHEMA(), tmp });
		}

		logWriter.write("debug.constraint", new String[] {
			OperationConst.LAB_LAST_UPDATE_FROM(),
			property.getLastupdate_from() });
		logWriter.write("debug.constraint", new String[] {
			OperationConst.LAB_LAST_UPDATE_TO(), property.getLastupdate_to() });

		// Delete mode writes exactly two columns per row (ID and deletion date), so any other
		// schema size is rejected before the dates are parsed; both spellings of the delete type
		// are accepted.
		if ((property.getReplication_type()
				.equals("USE_REPLICATION_DELETE") || property
				.getReplication_type().equals(
						"\u524a\u9664\u30c7\u30fc\u30bf"))
				&& property.getApi_name().length != 2) {
			// 削除の場合に、パラメータが2つないとエラー
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil
				 .getCreateMessage(OperationConst.MSG_INVALID_PARAM(),
						new String[] { OperationConst.LAB_SCHEMA() }));
		}

		// 検索条件
		Object fromObj = CommonUtil.convertDateType(property
			 .getLastupdate_from());
		Object toObj = CommonUtil.convertDateType(property
				.getLastupdate_to());
		if (fromObj instanceof Date && toObj instanceof Date) {
			// Equal bounds pass; only a from date strictly after the to date is rejected.
			if (((Date) fromObj).after(((Date) toObj))) {
				logWriter.write("error.replication.after.date", new String[] {
						property.getLastupdate_from(),
						property.getLastupdate_to() });
				throw new SalesforceAdapterIllegalArgumentException(logWriter
						.getMessage("error.replication.after.date",
								new String[] { property.getLastupdate_from(),
										property.getLastupdate_to() }));
			}

			this.cal_from = new GregorianCalendar();
			this.cal_from.setTime(((Date) fromObj));

			this.cal_to = new GregorianCalendar();
			this.cal_to.setTime(((Date) toObj));

			// One builder type code per schema column, at the same index as the values written
			// later.
			int[] dt_array = new int[this.schema.length];
			if (property.getReplication_type()
					.equals("USE_REPLICATION_DELETE") || property
					.getReplication_type().equals(
							"\u524a\u9664\u30c7\u30fc\u30bf")) {
				// ID列と削除日時列
				dt_array[0] = 9;
				dt_array[1] = 10;
			} else {
				// Insert/update mode maps each field's declared Salesforce type to a table type,
				// index-aligned with schema.
				for (int i = 0; i < this.schema.length; i++) {
					dt_array[i] = WscUtil
							.getTableDataTypeFromSalesforceDataType(this.dataType[i]);
				}
			}
			this.builder = DataBuilderFactory.newTableDataBuilder(dt_array, property
			 .isLargeData());
		} else {
			logWriter.write("error.replication.invalid.date", new String[] {
					property.getLastupdate_from(), property.getLastupdate_to() });
			throw new SalesforceAdapterIllegalArgumentException(logWriter
					.getMessage("error.replication.invalid.date", new String[] {
							property.getLastupdate_from(),
							property.getLastupdate_to() }));
		}
	}

	@Override
	protected void exec() throws Exception {
		// 実行
		Map<String, Object> jwscResultMap = null;
		// Exec accepts either spelling of each replication type; any other value throws an
		// invalid-parameter error before any builder call.
		if (property.getReplication_type().equals(
			 "USE_REPLICATION_INSERT_UPDATE") || property
				.getReplication_type().equals(
						"\u8ffd\u52a0\u30fb\u66f4\u65b0\u30c7\u30fc\u30bf")) {
			jwscResultMap = getGetUpdatedResultMap();
		} else if (property.getReplication_type().equals(
			 "USE_REPLICATION_DELETE") || property
				.getReplication_type().equals(
						"\u524a\u9664\u30c7\u30fc\u30bf")) {
			jwscResultMap = getDeletedResultMap();
		} else {
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil
				 .getCreateMessage(OperationConst.MSG_INVALID_PARAM(),
						new String[] { OperationConst.LAB_REPRICATION_TYPE() }));
		}
		// 結果をgeneric_modelに変換する。
		createXML(jwscResultMap);
	}

	@Override
	protected void post() throws Exception {
		// A fresh map is built here, so post replaces rather than adds to any earlier result.
		resultMap = new HashMap<String, Object>();
		resultMap.put("RESULT", this.builder.getResult());
		resultMap.put("count", this.count);
		resultMap.put("latest_date_covered", WscUtil.convertFieldTypeForXmlModel(
				 "datetime", latestDateCovered));

		// 終了ログ出力
		logWriter.write("finfo.end.operation", new String[] { property.getTableName(),
				OperationConst.META_GET_REPLICATION_LABEL() });
		logWriter.write("info.success.query", new String[] { String.valueOf(count),
				 OperationConst.META_GET_REPLICATION_LABEL() });
	}

	protected Map<String, Object> getGetUpdatedResultMap() throws Exception {
		// A null result leaves ids null, so createXML writes an empty table while
		// latestDateCovered stays unchanged.
		GetUpdatedResult jwscResult = getUpdated();
		String[] ids = null;
		if (jwscResult != null) {
			ids = jwscResult.getIds();
			if (jwscResult.getLatestDateCovered() != null) {
				latestDateCovered = jwscResult.getLatestDateCovered().getTime();
			}
		}

		Map<String, Object> jwscResultMap = new HashMap<String, Object>();
		jwscResultMap.put("ids", ids);
		return jwscResultMap;
	}

	/**
	 * Collects IDs and deletion dates into two parallel arrays, where index i describes one
	 * record. With no deleted records it returns an empty map, so createXML sees no "ids" key and
	 * emits an empty table.
	 */
	protected Map<String, Object> getDeletedResultMap() throws Exception {
		GetDeletedResult jwscResult = getDeleted();

		String[] ids = null;
		Calendar[] deletedDate = null;

		if (jwscResult.getDeletedRecords() != null) {
			List<String> list_id = new ArrayList<String>();
			List<java.util.Calendar> list_date = new ArrayList<java.util.Calendar>();
			for (DeletedRecord record : jwscResult.getDeletedRecords()) {
				list_id.add(record.getId());
				list_date.add(record.getDeletedDate());
			}

			ids = list_id.toArray(new String[0]);
			// latestDateCovered is taken only when deleted records exist, unlike the updated path,
			// which takes it whenever a result is returned.
			if (jwscResult.getLatestDateCovered() != null) {
				latestDateCovered = jwscResult.getLatestDateCovered().getTime();
			}
			deletedDate = list_date.toArray(new Calendar[0]);

			Map<String, Object> jwscResultMap = new HashMap<String, Object>();
			jwscResultMap.put("ids", ids);
			jwscResultMap.put("deleted_date", deletedDate);
			return jwscResultMap;
		} else {
			return new HashMap<String, Object>();
		}
	}

	protected GetUpdatedResult getUpdated() throws Exception {
		return this.sforce.getUpdated(property.getTableName(), this.cal_from,
				this.cal_to);
	}

	protected GetDeletedResult getDeleted() throws Exception {
		return this.sforce.getDeleted(property.getTableName(), this.cal_from,
				this.cal_to);
	}

	/* 取得したオブジェクトの中からSelectされた項目の値を取得する */
	private SObject[] retrieve(String fields, String type, String[] ids)
			throws Exception {
		return this.sforce.getRetrieve(fields, type, ids);
	}

	/**
	 * startConstruction and endConstruction always bracket the rows, even with no IDs, so post can
	 * still read a result. Any type other than insert/update goes down the delete path, because
	 * exec has already rejected the rest.
	 */
	private void createXML(Map<String, Object> jwscResultMap) throws Exception {
		// XML構造の始まりを宣言
		builder.startConstruction();

		if (jwscResultMap.get("ids") != null) {
			String[] ids = (String[]) jwscResultMap.get("ids");
			if (property.getReplication_type().equals(
				 "USE_REPLICATION_INSERT_UPDATE") || property
					.getReplication_type().equals(
							"\u8ffd\u52a0\u30fb\u66f4\u65b0\u30c7\u30fc\u30bf")) {
				createGetUpdatedXML(ids);
			} else {
				Calendar[] deletedDate = (Calendar[]) jwscResultMap
						.get("deleted_date");
				createGetDeletedXml(ids, deletedDate);
			}
		}

		// XML構造の終わりを宣言
		builder.endConstruction();
	}

	/**
	 * IDs are buffered in an insertion-ordered map and flushed through retrieve each time the
	 * buffer reaches the batch size. Example with batch size 2 and IDs A, B, C: at i=1 the buffer
	 * [A, B] is fetched and progress "2" is logged, then [C] is fetched after the loop.
	 */
	private void createGetUpdatedXML(String[] ids) throws Exception {
		Map<String, String> tmpMap = null;
		Map<String, SObject> retrieveMap = new LinkedHashMap<String, SObject>();

		for (int i = 0; i < ids.length; i++) {
			if (tmpMap == null) {
				tmpMap = new LinkedHashMap<String, String>();
			}
			tmpMap.put(ids[i], ids[i]);

			// A repeated ID does not grow the buffer, so duplicates delay the flush and are
			// fetched only once per batch.
			if (property.getBatch_size() == tmpMap.size()) {
				logWriter.write("finest.progress.message", new String[] { String.valueOf(i+1),
						OperationConst.META_GET_REPLICATION_LABEL() });

				retrieveMap = this.getRetrieveMap(tmpMap
					.keySet().toArray(new String[0]), this
					.createRetrieveFields(this.schema), retrieveMap);

				tmpMap = null;
			}
		}

		// Fetches the final partial batch; the buffer is null here when the last flush emptied it
		// or ids was empty.
		if (tmpMap != null) {
			retrieveMap = this.getRetrieveMap(tmpMap
					.keySet().toArray(new String[0]), this
					.createRetrieveFields(this.schema), retrieveMap);
		}

		// Rows are written only after all batches have been fetched, in the insertion order of
		// retrieveMap.
		createGetUpdatedXml(retrieveMap);
	}

	private void createGetUpdatedXml(Map<String, SObject> retrieveMap)
			throws Exception {
		logWriter.write("debug.start.document", null);
		
		// An empty map returns before the closing debug log, and count stays unchanged.
		if (retrieveMap.size() == 0) return;

		Iterator<String> iter = retrieveMap.keySet().iterator();
		while (iter.hasNext()) {
			this.addCount();
			Map<String, Object> tmpData = new HashMap<String, Object>();
			SObject record = retrieveMap.get((String) iter.next());

			// カラム数分参照する
			for (int i = 0; i < this.schema.length; i++) {
				String column = this.schema[i];
				Object value = record.getField(column);
				if (value != null) {
					// Keys are upper-cased and read back the same way, so two schema names
					// differing only in case share one slot.
					tmpData.put(column.toUpperCase(), value);
				} else {
					tmpData.put(column.toUpperCase(), null);
				}
			}

			builder.startRow();
			for (int i = 0; i < this.schema.length; i++) {
				// Each raw field is converted by the declared type at the same index before it is
				// written.
				Object value = WscUtil.convertFieldTypeForTableModel(this.dataType[i],
					tmpData.get(this.schema[i].toUpperCase()));
				logWriter.write("debug.value", new String[] { String.valueOf(this.count),
						String.valueOf(i), (value != null ? value.toString() : null) });
				builder.column(value);
			}
			builder.endRow();
		}
		logWriter.write("debug.end.document", null);
	}

	/**
	 * Writes each ID and its deletion date as two columns; ids and deletedDate must be the same
	 * length.
	 */
	private void createGetDeletedXml(String[] ids, Calendar[] deletedDate)
			throws Exception {
		logWriter.write("debug.start.document", null);
		for (int i = 0; i < ids.length; i++) {
			this.addCount();

			// XMLに記述する
			builder.startRow();
			int col = 0;

			builder.column(ids[i]);
			// The Calendar is written as a Date, matching the second type code chosen in init.
			builder.column(deletedDate[i].getTime());
			logWriter.write("debug.value", new String[] { String.valueOf(count),
					String.valueOf(col++), ids[i] });
			logWriter.write("debug.value", new String[] { String.valueOf(count),
					String.valueOf(col++), deletedDate[i].getTime().toString() });
			builder.endRow();
		}
		logWriter.write("debug.end.document", null);
	}

	/**
	 * Copies the accumulated map, then adds this batch keyed by record Id; a repeated Id keeps its
	 * first position but takes the newer record. checkInterrupted runs before each remote call, so
	 * a cancel takes effect between batches.
	 */
	private Map<String, SObject> getRetrieveMap(String[] ids, String fieldslist,
			Map<String, SObject> retrieveMap) throws Exception {

		// 割り込み処理
		this.checkInterrupted();

		Map<String, SObject> map = new LinkedHashMap<String, SObject>();
		map.putAll(retrieveMap);
		SObject[] result = this.retrieve(fieldslist, tableName, ids);

		if (result != null && result.length != 0) {
			for (int i = 0; i < result.length; i++) {
				// Null entries in the service response are skipped and produce no row.
				if (result[i] != null) {
					map.put(result[i].getId().toString(), result[i]);
				}
			}
		}
		return map;
	}

	/**
	 * Joins names with ", ", e.g. Id, Name, Phone gives "Id, Name, Phone"; schema needs at least
	 * one entry.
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

	/**
	 * Protected so subclasses can count rows they add themselves.
	 */
	protected void addCount() {
		this.count++;
	}
}
