/*
 * Empties the Salesforce recycle bin for record IDs read from the input table. `init` builds the
 * operation properties and logs the settings. `exec` reads the first column of each "main_data"
 * row as an ID, gathers distinct IDs into batches of `batch_size` and sends each batch to
 * `sforce.doEmptyRecycleBin`. `post` publishes the read, delete and error counters in `resultMap`.
 * The three steps run in that order from `AbstractExecuter.execute`, and the counters persist in
 * the instance across them.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.xmlfw.table.Column;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.soap.partner.EmptyRecycleBinResult;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.property.bean.EmptyRecycleBinProperty;

/**
 *	ごみ箱を完全に消去する.
 *	<br>
 *	
 */
public class AbstractEmptyRecycleBinExecuter extends AbstractExecuter {
	
	/**
	 * Built in `init`; `exec` and `doEmptyRecycleBin` read the batch size from it, so they must
	 * run after `init`.
	 */
	protected EmptyRecycleBinProperty property;
	
	/**
	 * The counters only ever increase and nothing resets them, so each instance covers one run.
	 */
	private int read_count = 0;
	private int delete_count = 0;
	private int error_count = 0;
	
	public AbstractEmptyRecycleBinExecuter(
			OperationConfiguration config,
			OperationContext context, Resource resource) throws Exception {
		super(config,context,resource);
	}
	
	@Override
	protected void init() throws Exception {
		
		//プロパティーの初期化
		property = new EmptyRecycleBinProperty(config, context, resource);
		
		//開始ログ
		String[] objects= new String[1];
		objects[0] = OperationConst.META_EMPTY_RECYCLE_BIN_LABEL();
		logWriter.write("finfo.start.emptyrecyclebin.operation", objects);
		
		//制約の詳細
		String[] objects2 =  new String[2];
		objects2[0] = OperationConst.LAB_BATCH_SIZE();
		objects2[1] = String.valueOf(property.getBatch_size());
		logWriter.write("debug.constraint",objects2);
		
		//制約の詳細
		String[] objects3 =  new String[2];
		objects3[0] = OperationConst.LAB_ELEMENT_TYPE();
		// Throws if the configured element type has no display name, so an invalid element type
		// stops `init` before any API call.
		objects3[1] = logOutputDisplayName(
				property.getElement_type(),
				OperationConst.MAP_ELEMENT_TYPE(),
				OperationConst.MAP_ELEMENT_TYPE_COMPATIBILITY);
		logWriter.write("debug.constraint",objects3);
		//入力スキーマ
		for (int i = 0; i < property.getInput_schema_label_name().length; i++) {
			// Labels and API names are read at the same index, one log line per input schema
			// column.
			String ss = "(" + i + ":" + property.getInput_schema_label_name()[i] + ","
					+ property.getInput_schema_api_name()[i] + ")";
			String[] objects4 =  new String[2];
			objects4[0] = OperationConst.LAB_SCHEMA();
			objects4[1] = ss;
			logWriter.write("debug.constraint",objects4);
		}
		
	}
	
	@Override
	protected void exec() throws Exception {
		
		Object object = inputData.get("main_data");
		
		Map<String, String> tmpInputKey = null;
		TableRowIterator it = null;
		try {
			it = DataParserFactory.newTableRowIterator(object);
			
			Column col;
			
			//入力データループ
			while(it.hasNext()) {
				
				//読み取り件数カウントアップ
				addReadCount();
				
				//先頭列を取得
				col = it.next().getColumn(0);
				
				//IDが空でない場合
				if(!(col.getStringValue() == null) && !(col.getStringValue().equals(""))) {
					
					//idの重複チェック用にジェネリックマップ宣言
					if(tmpInputKey == null){
						// The map is created lazily for each batch. Using the ID as both key and
						// value drops duplicates while keeping their order, so a repeated ID is
						// read but never counted toward the batch. Example: with batch size 2 and
						// IDs A, A, B, the flush happens after B, sending [A, B] with a read count
						// of 3.
						tmpInputKey = new LinkedHashMap<String,String>();
					}
					tmpInputKey.put(col.getStringValue(), col.getStringValue());
					
					//指定バッチサイズだったら実行
					if(property.getBatch_size() == tmpInputKey.size()) {
						doEmptyRecycleBin(tmpInputKey.keySet().toArray(new String[]{}));
						// Resetting to null starts a fresh batch and tells the after-loop check
						// that nothing is pending.
						tmpInputKey = null;
					}
					
				//必須がnullの場合にスキップ
				} else {
					// A null or empty ID counts as an error and is skipped, never sent to the API.
					addErrorCount();
					//スキップ実行ログ
					logWriter.write("warn.skip.invalid.id.emptyrecyclebin", 
							new String[]{String.valueOf(read_count), String.valueOf(0), col.getStringValue()});
				}
				
				//パラメータログ出力
				String ss = col.getStringValue() ;
				// The debug line is written for every row, including skipped ones.
				logWriter.write("debug.param",
						new String[]{String.valueOf(read_count), String.valueOf(0), ss});
						
				} // 入力データループEND
			
			//ループが終了して、最下回のレコードでバッチサイズより小さい場合はここで実行
			if(tmpInputKey != null){
				// Sends the final partial batch, for example the last 3 IDs when batch size is 5
				// and 8 distinct IDs were read.
				doEmptyRecycleBin(tmpInputKey.keySet().toArray(new String[]{}));
			}
			
		} catch(Exception e){
			throw e;
		} finally {
			if(it != null){
				// The iterator is closed even when reading or the API call fails.
				it.close();
			}
		}
	}
	
	@Override
	protected void post() throws Exception {
		
		resultMap.put("read_count", read_count);
		resultMap.put("delete_count", delete_count);
		resultMap.put("error_count", error_count);
		
		logWriter.write("finfo.end.emptyrecyclebin.operation", new String[]{OperationConst.META_EMPTY_RECYCLE_BIN_LABEL()});
		
		//成功ログ
		logWriter.write("info.success.emptyrecyclebin",
				new String[]{
						String.valueOf(read_count), String.valueOf(delete_count), OperationConst.META_EMPTY_RECYCLE_BIN_LABEL()});
		
		//エラーログ
		if(error_count > 0){
			logWriter.write("warn.skip.total.count",
					new String[]{ String.valueOf(error_count), OperationConst.META_EMPTY_RECYCLE_BIN_LABEL()});
		}
	}
	
	private void addReadCount() {
		read_count++;
	}
	
	private void addDeleteCount() {
		delete_count++;
	}
	
	private void addErrorCount() {
		error_count++;
	}
	
	private void doEmptyRecycleBin(String[] tmpIdList) throws Exception {
		
		// The progress log reports the rows read so far, not the batch size.
		logWriter.write("finest.progress.message",new String[]{String.valueOf(read_count), OperationConst.META_EMPTY_RECYCLE_BIN_LABEL()});
		//API Call
		EmptyRecycleBinResult[] results = sforce.doEmptyRecycleBin(tmpIdList);
		
		//結果出力
		for (int i = 0; i < results.length; i ++) {
			// A success adds one to the delete count. A failure adds one error per entry in its
			// error array, so a record with two errors counts twice.
			if(results[i].isSuccess()) {
				addDeleteCount();
			} else {
				for(int j = 0; j < results[i].getErrors().length; j ++){
					addErrorCount();
					// `i` is the record's position within the current batch, not within the whole
					// input.
					com.sforce.soap.partner.Error err = results[i].getErrors()[j];
					logWriter.write("warn.api.fault.emptyrecyclebin", 
							new String[]{String.valueOf(read_count),String.valueOf(property.getBatch_size()),
							String.valueOf(i), err.getStatusCode().toString(), err.getMessage()});
				}
			}
		}
	}
	

}
