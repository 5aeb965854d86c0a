/*
 * Restores deleted records from IDs taken from column 0 of the input table. exec reads and counts
 * each row, skips empty IDs as errors and gathers the rest into batches that doUndelete sends to
 * the sforce manager. Each successful result adds one to the undelete count, and each returned
 * error adds one to the error count. post publishes the read, undelete and error counts and logs
 * the totals. init must run first, because exec and doUndelete read the property it builds.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.xmlfw.table.Column;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.soap.partner.UndeleteResult;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.property.bean.UndeleteProperty;

public class AbstractUndeleteExecuter extends AbstractExecuter {
	protected UndeleteProperty property;

	// カウントのInitialize
	private int read_count = 0;
	private int undelete_count = 0;
	private int error_count = 0;

	public AbstractUndeleteExecuter(OperationConfiguration config,
			OperationContext context, Resource resource) throws IOException {
		super(config, context, resource);
	}

	protected void init() throws Exception {
		// プロパティMapの作成
		property = new UndeleteProperty(config, context, resource);

		// 開始ログの出力
		logWriter.write("finfo.start.undelete.operation",
				new String[] { OperationConst.META_UNDELETE_LABEL() });
		logWriter.write("debug.constraint", new String[] {
				OperationConst.LAB_BATCH_SIZE(),
				String.valueOf(property.getBatch_size()) });
		logWriter.write("debug.constraint", new String[] {
				OperationConst.LAB_ELEMENT_TYPE(),
				logOutputDisplayName(property.getElement_type(),
						OperationConst.MAP_ELEMENT_TYPE(),
						OperationConst.MAP_ELEMENT_TYPE_COMPATIBILITY) });
		for (int i = 0; i < property.getInput_schema_label_name().length; i++) {
			StringBuffer schemaString = (new StringBuffer())
					.append("(")
					.append(i)
					.append(":")
					.append(property.getInput_schema_label_name()[i])
					.append(",")
					.append(property.getInput_schema_api_name()[i])
					.append(")");
			logWriter.write("debug.constraint", new String[] {
					OperationConst.LAB_SCHEMA(), schemaString.toString() });
		}
	}

	protected void exec() throws Exception {
		Object mainData = null;
		TableRowIterator iterator = null;

		mainData = this.inputData.get("main_data");
		// 復元対象IDをバッチ単位で溜めるMap
		Map<String, String> deletedIdMap = null;
		try {
			iterator = DataParserFactory.newTableRowIterator(mainData);
			while (iterator.hasNext()) {
				// 読み取り件数カウント
				addReadCount();
				Row row = iterator.next();

				// 必須入力チェック
				Column idColumn = row.getColumn(0);
				if (idColumn.getStringValue() == null
						|| idColumn.getStringValue().equals("")) {
					addErrorCount();
					logWriter.write("warn.skip.invalid.id.undelete",
							new String[] { String.valueOf(read_count), "0",
									idColumn.getStringValue() });
				} else {
					if (deletedIdMap == null) {
						deletedIdMap = new LinkedHashMap<String, String>();
					}

					deletedIdMap.put(idColumn.getStringValue(),
							idColumn.getStringValue());

					// Exact equality triggers the send. With batch size 200 and 450 valid distinct
					// IDs, the API is called with 200, 200 and then 50 IDs, the last from the call
					// after the loop. A batch size of zero or below never matches, since the map
					// holds at least one ID here, so every ID goes in the final call.
					if (property.getBatch_size() == deletedIdMap.size()) {
						// バッチサイズに達したら配列にしてwebサービスAPI呼び出し
						doUndelete(deletedIdMap.keySet().toArray(
								new String[0]));
						deletedIdMap = null;
					}
				}
				// The debug line is written for every row, including rows skipped above as
				// invalid.
				String id = row.getColumn(0).getStringValue();

				// debugログ出力
				logWriter.write("debug.param", new String[] {
						String.valueOf(read_count), String.valueOf(0), id });
			}
			// 溜まった件数をUnDeleteするためのAPI呼び出し
			if (deletedIdMap != null)
				doUndelete(deletedIdMap.keySet().toArray(new String[0]));
		} catch (Exception e) {
			throw e;
		} finally {
			if (iterator != null)
				iterator.close();
		}
	}

	protected void post() throws Exception {
		// カラムの値のリザルトセッションへの書き込み
		resultMap.put("read_count", read_count);
		resultMap.put("undelete_count", undelete_count);
		resultMap.put("error_count", error_count);

		// 終了ログの出力
		logWriter.write("finfo.end.undelete.operation",
				new String[] { OperationConst.META_UNDELETE_LABEL() });
		logWriter.write("info.success.undelete", new String[] {
				String.valueOf(read_count), String.valueOf(undelete_count),
				OperationConst.META_UNDELETE_LABEL() });
		if (error_count > 0) {
			logWriter.write("warn.skip.total.count", new String[] {
					String.valueOf(error_count),
					OperationConst.META_UNDELETE_LABEL() });
		}
	}

	private void doUndelete(String[] ids) throws Exception {
		// debugログ出力
		logWriter.write("finest.progress.message", new String[] {
				String.valueOf(read_count), OperationConst.META_UNDELETE_LABEL() });
		UndeleteResult[] results = sforce.doUndelete(ids);
		for (int j = 0; j < results.length; j++) {
			if (results[j].isSuccess()) {
				addUndeleteCount();
			} else {
				// 失敗時は各エラーをログに出力する(j はバッチ内の位置)
				for (int k = 0; k < results[j].getErrors().length; k++) {
					addErrorCount();
					com.sforce.soap.partner.Error e = results[j].getErrors()[k];
					// read_count is the count at the time of the send, which is the last row read,
					// not the row of the failed ID.
					logWriter.write("warn.api.fault.undelete", new String[] {
							String.valueOf(read_count),
							String.valueOf(property.getBatch_size()),
							String.valueOf(j), e.getStatusCode().toString(),
							e.getMessage() });
				}
			}
		}
	}

	private void addReadCount() {
		this.read_count++;
	}

	private void addUndeleteCount() {
		this.undelete_count++;
	}

	private void addErrorCount() {
		this.error_count++;
	}
}
