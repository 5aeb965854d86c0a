/*
 * Inserts input table rows into a Salesforce object in batches. When insert results are requested,
 * it also builds an output table holding each row's input values followed by five result columns.
 * init reads the insert properties, checks that the object exists, is createable and has every
 * configured field, and prepares the builder. exec then parses rows, turns each column into a
 * plain, Base64 or relationship field on an SObject, and sends a batch whenever batch_size records
 * are queued. API results and locally skipped rows meet in outputDataMap, keyed by row number, and
 * are sorted and written at each flush. post publishes the counters and the result that exec
 * leaves behind.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.kernel.modules.FileManager;
import com.appresso.ds.common.xmlfw.table.Column;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.soap.partner.SaveResult;
import com.sforce.soap.partner.sobject.SObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.vallezo.salesforce.adapter.property.bean.InsertProperty;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.adapter.util.WscUtil;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;

/**
 * データをまとめてインサートするための実行クラスです。
 */
public abstract class AbstractInsertExecuter extends AbstractExecuter {

    /**
     * Insert プロパティ
     */
    private InsertProperty property;

    /** バッチサイズ */
    protected int batch_size;

    /** 読み込んだ総件数 */
    protected int read_count = 0;

    /** Insert処理総件数  */
    private int insert_count = 0;

    /** エラー処理総件数 */
    private int error_count = 0;

    /** Insert結果を返すかどうか */
    private boolean isGetInsertResult;

    /** 結果表に追加する項目数(InsertId, true/false, ステータスコード, エラーメッセージ, 行番号) */
    private int updateResultColumnCount = 5;

    /** 出力データのビルダー */
    private TableDataBuilder builder = null;

    /** Base64の入力形式 ("file_path" の場合はファイルパス指定) */
    private String base64FieldInputForm;

    /** FileManagerインスタンス */
    private FileManager fileManager;

    /** Insert処理結果を保持するマップ */
    private Map<Integer, Object[]> outputDataMap = null;

    /** DST調整を行うかどうか */
    private boolean adjustDST = false;

    /**
     * コンストラクタ
     * @param config {@link OperationConfiguration}
     * @param context {@link OperationContext}
     * @param resource {@link Resource}
     * @throws Exception 例外の発生
     */
    public AbstractInsertExecuter(final OperationConfiguration config,
            final OperationContext context, final Resource resource) throws Exception {
        super(config, context, resource);
    }

    @Override
    protected void init() throws Exception {
        this.property = new InsertProperty(this.config, this.context, this.resource);

        this.sObjectStructure = this.property.getTarget_structure();
        this.schema = this.property.getApi_name();
        this.batch_size = this.property.getBatch_size();
        // Result rows are produced only when the insert-result setting equals one of the two
        // literals compared here. Any other value leaves isGetInsertResult false, and exec then
        // keeps no input rows, writes no output rows and only updates the counters.
        this.isGetInsertResult = (this.property.getInsert_result_setting().equals("ELEMENT_GET_INSERT_RESULT ")
                || this.property.getInsert_result_setting().equals("\u53d6\u5f97\u3059\u308b"));
        this.base64FieldInputForm = this.property.getBase64FieldInputForm();
        // Boolean.valueOf yields true only for the text "true" in any letter case, so any other
        // value of the resource setting disables DST adjustment.
        this.adjustDST = Boolean.valueOf(AdapterUtil.getAdjustDST(this.resource).toString());

        // 通知ログ開始
        this.logWriter.write("finfo.start.operation", new String[] {this.property.getTableName(), OperationConst.META_PUT_INSERT_LABEL() } );

        // 制約：テーブル名
        this.logWriter.write("debug.constraint", new String[] {OperationConst.LAB_TABLE(), this.property.getTableName() } );

        // 制約：バッチサイズ
        this.logWriter.write("debug.constraint", new String[] {OperationConst.LAB_BATCH_SIZE(), String.valueOf(this.batch_size) } );

        // 制約：要素タイプ
        this.logWriter.write("debug.constraint", new String[] {OperationConst.LAB_ELEMENT_TYPE(),
                logOutputDisplayName(this.property.getElement_type(), OperationConst.MAP_ELEMENT_TYPE(), OperationConst.MAP_ELEMENT_TYPE_COMPATIBILITY) } );

        // 制約：スキーマ
        for (int i = 0; i < this.property.getLabel_name().length; i++) {
            // Entries are logged as "(index:label,apiName)". The label and API name arrays are
            // read at the same index.
            String value = "(" + i + ":" + this.property.getLabel_name()[i] + "," + this.property.getApi_name()[i] + ")";
            this.logWriter.write("debug.constraint", new String[] {OperationConst.LAB_SCHEMA(), value } );
        }

        // テーブルが存在しない場合
        if (this.sObjectStructure == null) {
            // A null structure means the configured object was not resolved. The message is both
            // logged and raised, so init stops before any field check.
            this.logWriter.write("error.table.not.found", new String[]{ this.property.getTableName() });
            throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.table.not.found", new String[] {this.property.getTableName()}));
        } else {
            // テーブルが作成不可能な場合
            if (!this.sObjectStructure.isCreateable()) {
                // An object whose structure reports it cannot be created is rejected here, before
                // any row is read.
                this.logWriter.write("error.operation.unsupported", new String[] {this.sObjectStructure.getObjectName(), OperationConst.META_PUT_INSERT_LABEL() });
                throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.operation.unsupported", new String[] {this.sObjectStructure.getObjectName(), OperationConst.META_PUT_INSERT_LABEL() }));
            }
        }

        // スキーマ情報のチェック
        for (int i = 0; i < this.schema.length; i++) {
            // Every configured API name is looked up in upper case, the same way exec looks up
            // each column. exec calls methods on that lookup without a null check, so this loop is
            // what guarantees those lookups find a field.
            FieldStructure fsw = (FieldStructure) this.sObjectStructure.getField(this.schema[i].toUpperCase());
            if (fsw == null) {
                this.logWriter.write("error.schema.notfound.api", new String[]{this.schema[i]});
                throw new SalesforceAdapterIllegalArgumentException(this.logWriter.getMessage("error.schema.notfound.api", new String[]{this.schema[i]}));
            }
        }

        // データビルダーの生成
        initCreateBuilder();

        // FileManager取得
        this.fileManager = (FileManager) this.context.getProxy(FileManager.class);

    }

    /**
     * 出力用データビルダーを作成します。 <BR>
     * 入力スキーマのカラムと結果カラムを基に作成します。 <BR>
     * @throws Exception 例外
     */
    private void initCreateBuilder() throws Exception {

        // The output has one column per schema field plus the five result columns that the two put
        // methods fill; with three schema fields the array has eight entries.
        int[] columnMetaData = new int[this.schema.length + this.updateResultColumnCount];

        // 入力スキーマのカラム
        for (int i = 0; i < this.schema.length; i++) {
            columnMetaData[i] = 9;
        }

        // 結果カラム：ID, 成否, ステータスコード, エラーメッセージ, 行番号
        columnMetaData[this.schema.length + 0] = 9;
        columnMetaData[this.schema.length + 1] = 7;
        columnMetaData[this.schema.length + 2] = 9;
        columnMetaData[this.schema.length + 3] = 9;
        columnMetaData[this.schema.length + 4] = 2;

        // The order of these type codes must match the order of values in the arrays built by
        // putInsertDataToOutputDataMap and putErrorDataToOutputDataMap, because
        // createSaveResultOutput emits each array column by column.
        this.builder = DataBuilderFactory.newTableDataBuilder(columnMetaData, this.property.isLargeData());

    }

/**
 * Insert実行します。
 *
 * @throws Exception 例外
 * @see AbstractExecuter#exec()
 */
    @Override
    protected void exec() throws Exception {

        // 入力データの取得
        Object row_data = this.inputData.get("main_data");

        // バッチサイズのリストを作成
        List<SObject> objectList = new ArrayList<SObject>(); // SalesforceのSObjectレコードを格納
        // When results are requested, rowList and readcntList stay index-aligned with objectList.
        // All three lists are cleared together after each batch.
        List<Row> rowList = new ArrayList<Row>(); // 入出力データを格納
        List<Integer> readcntList = new ArrayList<Integer>(); // 読み込んだ件数を格納
        // Keyed by read_count, the 1-based number of the row in the input. It collects API results
        // and locally failed rows until createSaveResultOutput writes and clears them.
        this.outputDataMap = new LinkedHashMap<Integer, Object[]>(); // Insert処理結果操作のHashMap

        TableRowIterator tableRowIterator = null;
        this.builder.startConstruction();

        // Insert処理の実行
        try {
            // Insert対象のサイズ分処理を実行
            tableRowIterator = DataParserFactory.newTableRowIterator(row_data);
            while (tableRowIterator.hasNext()) {
                // The counter is raised before anything else, so read_count is the 1-based number
                // of the current row in logs, error rows and the output.
                addReadCount();

                // エラー制御用のフラグ
                boolean isError = false;
                // Holds the file-load messages of every failing Base64 column in this row, comma
                // separated, but only when result output is on.
                StringBuilder errorMsgBuilder = new StringBuilder();

                // カラムの取得
                Row row = (Row) tableRowIterator.next();

                SObject sObject = new SObject();
                sObject.setType(this.property.getTableName());

                // Holds the API names of columns whose value is null or empty. They are listed as
                // fields to null rather than left out of the record.
                List<String> nullParamLabelList = new ArrayList<String>();

                // エラー時や結果出力時に利用できるよう、入力カラムの複製を保持する
                Column[] columns = new Column[row.getColumnCount()];

                // カラム毎の処理
                for (int i = 0; i < row.getColumnCount(); i++) {

                    // カラム毎のGet
                    Column column = row.getColumn(i);

                    // Error保持用のColumnインスタンスを生成
                    Column copyColumn = new Column(column.getType());
                    // The copy takes the same type and data. The copy, not the iterator's Row, is
                    // what ends up in rowList or in an error row.
                    copyColumn.setData(column.getData());
                    columns[i] = copyColumn;

                    // Column i is matched to schema[i], so input columns must follow the
                    // configured schema order and must not outnumber it.
                    String data = column.getStringValue();

                    this.logWriter.write("debug.param",
                            new String[] {
                                    String.valueOf(this.read_count),
                                    String.valueOf(i),
                                    data }
                    );

                    // ユーザによって指定されたSalesforceApi名からtypeを求める
                    FieldStructure dsfs = (FieldStructure) this.sObjectStructure.getField(this.schema[i].toUpperCase());

                    // 値が空でない場合
                    if (!CommonUtil.isNullOrEmptyString(data)) {

                        // Base64型の場合
                        if ("BASE64".equals(dsfs.getDataType().toUpperCase())) {
                            // ファイルパス指定の場合
                            if (this.base64FieldInputForm.equals("file_path")) {
                                try {
                                    // In file_path mode the value is a path resolved through the
                                    // FileManager, and the loaded bytes become the field value.
                                    // Any exception marks the row as failed instead of stopping
                                    // the run.
                                    sObject.setField(dsfs.getName(), WscUtil.loadByteArrayFromFileManager(this.fileManager, data));
                                } catch (Exception e) {
                                    isError = true;

                                    // The message and the skip log are produced only in result
                                    // mode. Otherwise the row is still skipped and counted as an
                                    // error, with nothing logged here.
                                    if (this.isGetInsertResult) {
                                        if (errorMsgBuilder.length() != 0) {
                                            errorMsgBuilder.append(",");
                                        }
                                        errorMsgBuilder.append(this.logWriter.getMessage("warn.illegal.data.file.not.found",
                                                new String[] { dsfs.getName(), dsfs.getLabel(), data } ));

                                        // スキップログ
                                        this.logWriter.write("warn.skip.record.filepath",
                                                new String[] {
                                                String.valueOf(this.read_count),
                                                String.valueOf(i),
                                                data,
                                                dsfs.getLabel(),
                                                dsfs.getName(),
                                                dsfs.getDataType() });
                                    }
                                }
                            // 文字列指定の場合
                            } else {
                                // Any other input form treats the value as Base64 text and decodes
                                // it to bytes.
                                sObject.setField(dsfs.getName(), AdapterUtil.loadByteArrayFromBase64String(data));
                            }
                        // リレーションシップの設定対象の場合
                        } else if (isRelationshipUsed(dsfs.getName())) {
                            // This branch is taken only when the column is a relationship base
                            // column with a non-empty external key. The value then becomes an
                            // external ID on a nested object, not the field's own value.
                            setRelationshipFieldData(sObject, dsfs, data);

                        // 通常接続
                        } else {
                            // Plain fields go through the type-based conversion in setFieldData.
                            setFieldData(sObject, dsfs, data);
                        }
                    } else {
                        // 値が空のフィールドはnullを設定する対象として保持
                        nullParamLabelList.add(this.schema[i]);
                    }
                }

                // エラー処理が発生した場合 例外をスローせず、次のデータの処理をとばす
                if (isError) {
                    // A row with any failed column is not inserted at all. Its other columns were
                    // still converted, but the SObject is dropped by the continue below.
                    addErrorCount();

                    // Insert結果を出力する場合
                    if (this.isGetInsertResult) {

                        // 出力マップがバッチサイズに達したら、出力処理を実行
                        if (this.outputDataMap.size() == this.batch_size) {
                            // The map is flushed when it already holds batch_size entries, which
                            // bounds its size when many rows fail in a row. A flush writes only
                            // the entries held at that moment, so sorting orders rows within one
                            // flush.
                            createSaveResultOutput();
                        }

                        String errorMessage = errorMsgBuilder.toString();
                        // Error rows carry the fixed code SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE and
                        // the joined file messages, with a false result and no ID.
                        putErrorDataToOutputDataMap(
                            new Row(columns),
                            "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE",
                            errorMessage,
                            this.read_count
                        );
                    }
                    // エラーデータの読み飛ばし
                    continue;
                }

                // データが設定されていないフィールドへnullを設定
                if (nullParamLabelList != null) {
                    // The empty columns are passed by their schema API names to setFieldsToNull on
                    // the new record.
                    sObject.setFieldsToNull((String[]) nullParamLabelList.toArray(new String[nullParamLabelList.size()]));
                }

                objectList.add(sObject);
                // Insert処理結果を出力しない場合は行をリストへ登録しない
                if (this.isGetInsertResult) {
                    // The saved Row and its read_count take the same list position as the SObject.
                    // That position is how each SaveResult is matched back to its input row.
                    rowList.add(new Row(columns));
                    readcntList.add(new Integer(this.read_count));
                }

                // バッチサイズ分データがobjectListに登録された場合、insert処理実行
                if (this.batch_size == objectList.size()) {
                    // Example with batch_size 2 and rows 1 to 3, where row 2 fails: row 1 is
                    // queued, and row 2 goes straight into outputDataMap. Row 3 fills the batch,
                    // the insert adds entries 1 and 3, and the flush sorts the keys to emit 1, 2,
                    // 3.
                    if (this.isGetInsertResult) {
                        doInsertAndGetSaveResult(objectList, rowList, readcntList);
                    } else {
                        // Both insert methods clear objectList, so its size restarts at zero after
                        // this call.
                        doInsert(objectList);
                    }
                }
            }

            // 残りのデータが存在する場合、insert処理を実行
            if (objectList.size() != 0) {
                // A final partial batch is sent here. With 5 rows and batch_size 2, the fifth row
                // goes alone.
                if (this.isGetInsertResult) {
                    doInsertAndGetSaveResult(objectList, rowList, readcntList);

                } else {
                    doInsert(objectList);
                }
            }

            // 残りの処理結果を出力
            if (this.outputDataMap.size() != 0) {
                // Error rows read after the last insert stay in the map until this flush. Without
                // result output the map is always empty here.
                createSaveResultOutput();
            }

        } catch (Exception ex) {
            // Exceptions from parsing, conversion or the API call pass on unchanged, and the
            // finally block still closes the iterator.
            throw ex;
        } finally {
            // リソースのクローズ
            if (tableRowIterator != null) {
                tableRowIterator.close();
            }
        }

        // 出力データのClose
        this.builder.endConstruction();

    }

    /**
     * 結果マップに結果を格納し、関数の終了を通知します。<BR>
     *
     * @throws Exception 例外
     * @see AbstractExecuter#post()
     */
    @Override
    protected void post() throws Exception {

        // 結果マップに処理結果を設定します。
        this.resultMap.put("insert_count", new Integer(this.insert_count));
        this.resultMap.put("error_count", new Integer(this.error_count));
        this.resultMap.put("read_count", new Integer(this.read_count));
        // Without result output no rows were written to the builder, so RESULT carries only the
        // column layout set in initCreateBuilder.
        this.resultMap.put("RESULT",  this.builder.getResult());

        // 通知ログ終了
        this.logWriter.write("finfo.end.operation", new String[] {this.property.getTableName(), OperationConst.META_PUT_INSERT_LABEL() } );

        // insert_count counts only items the API reported as successful. Rows skipped locally and
        // API failures both go to error_count, so read_count equals their sum when exec has
        // finished and the API returned one result per record.
        this.logWriter.write("info.success.insert", new String[] {
                String.valueOf(this.read_count), String.valueOf(this.insert_count), OperationConst.META_PUT_INSERT_LABEL() } );

        if (this.error_count > 0) {
            // エラーのデータが存在する場合はメッセージを表示
            this.logWriter.write("warn.skip.total.count", new String[] {
                    String.valueOf(this.error_count), OperationConst.META_PUT_INSERT_LABEL() } );
        }

    }

    /**
     * insert処理を実行します。
     *
     * @param objectList insert対象データ
     * @throws Exception 例外
     */
    private void doInsert(final List<SObject> objectList) throws Exception {

        //中断チェック
        checkInterrupted();

        // Progress is reported with read_count, the number of rows read so far, not the size of
        // this batch.
        this.logWriter.write("finest.progress.message", new String[] {
                String.valueOf(this.read_count), OperationConst.META_PUT_INSERT_LABEL() } );

        // Insert処理を実行
        SObject[] sArray = (SObject[]) objectList.toArray(new SObject[objectList.size()]);
        // There is one API call per batch. Results come back in the order of sArray, and
        // outputLogFromSaveResult relies on that order for its per-item index.
        SaveResult[] saveResult = this.sforce.doInsert(sArray);

        // サーバ結果の数だけエラーログを出力
        outputLogFromSaveResult(saveResult);

        // 処理したデータをクリア
        objectList.clear();

    }

    /**
     * insert処理を実行します。
     *
     * @param objectList insert対象データ
     * @param rowList insert実行データ
     * @param numberList insert実行時のインデックス番号
     * @throws Exception 例外
     */
    private void doInsertAndGetSaveResult(final List<SObject> objectList, final List<Row> rowList, final List<Integer> numberList) throws Exception {

        //中断チェック
        checkInterrupted();

        this.logWriter.write("finest.progress.message", new String[] {
                String.valueOf(this.read_count), OperationConst.META_PUT_INSERT_LABEL() } );

        // Insert処理の実行
        SObject[] sObjects = (SObject[]) objectList.toArray(new SObject[objectList.size()]);
        // Results are positional, matching sObjects, rowList and numberList entry by entry.
        SaveResult[] saveResults = this.sforce.doInsert(sObjects);

        // サーバ結果の数だけエラーログを出力
        outputLogFromSaveResult(saveResults);

        // 結果データを出力マップに格納
        putInsertDataToOutputDataMap(rowList.toArray(new Row[rowList.size()]), saveResults, numberList.toArray(new Integer[rowList.size()]));

        // 結果格納後、Builderによってデータを作成
        if (this.outputDataMap.size() != 0) {
            // Flushing after every batch writes this batch's results together with any error rows
            // collected since the last flush, sorted by row number.
            createSaveResultOutput();
        }

        // 処理したデータをクリア
        objectList.clear();
        // The row and number lists are cleared together with objectList so that all three stay
        // aligned for the next batch.
        rowList.clear();
        numberList.clear();

    }

    /**
     * execの実行内でSalesforceのSaveResultの配列から件数を集計し、所定のエラーログを出力するメソッドです。
     * @param saveResults SaveResult配列
     */
    protected void outputLogFromSaveResult(final SaveResult[] saveResults) {

        // サーバ結果の数だけエラーログを出力
        for (int i = 0; i < saveResults.length; i++) {
            if (saveResults[i].isSuccess()) {
                addInsertCount();
            } else {
                // A failed item raises error_count once, however many errors it carries, while one
                // warning is logged per error.
                addErrorCount();

                // エラー処理
                com.sforce.soap.partner.Error error = null;

                // エラーログを出力する処理です。
                for (int j = 0; j < saveResults[i].getErrors().length; j++) {
                    error = saveResults[i].getErrors()[j];

                    // The warning shows read_count, batch_size and i, the item's position within
                    // this batch. For example, with batch_size 100 and 250 rows, every item of the
                    // last call reports read_count 250 and a position from 0 to 49.
                    this.logWriter.write("warn.api.fault.insert", new String[] {
                            String.valueOf(this.read_count),
                            String.valueOf(this.batch_size),
                            String.valueOf(i),
                            error.getStatusCode().toString(),
                            error.getMessage() } );

                }
            }
        }
    }

    /**
     * インサートの実行結果からマップにデータを登録するメソッドです。<BR>
     *
     * @param dataRows インサート実行に利用したデータ
     * @param saveResults インサート結果
     * @param indexNumbers インサートしたデータの番号
     * @throws Exception 処理が実行できない場合に発行されます。
     */
    private void putInsertDataToOutputDataMap(final Row[] dataRows, final SaveResult[] saveResults, final Integer[] indexNumbers) throws Exception {

        // Results are matched to rows by position, so a count mismatch is treated as an invalid
        // API response and stops the run.
        if (dataRows.length != saveResults.length) {
            // API結果が不正です
            throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API_RESULT_INVALID());
        }

        for (int i = 0; i < dataRows.length; i++) {
            // The column count comes from the builder, which is the schema length plus five.
            int outputColSize = this.builder.getColumnTypes().length;
            Object[] row = new Object[outputColSize];

            // サーバ出力とユーザデータを元に、作業用テーブルのレコードに格納するための配列を作成
            for (int j = 0; j < outputColSize; j++) {
                // The last five columns hold results, counted from the end. With three schema
                // fields (eight columns), j = 3 gives case 5 (ID), j = 4 gives 4 (success), j = 5
                // gives 3 (codes), j = 6 gives 2 (messages) and j = 7 gives 1 (row number). j = 0
                // to 2 fall to default.
                switch(outputColSize - j) {
                //1:オペレーションの処理件数で取得したindexを作業用テーブルに格納
                case 1:
                    row[j] = indexNumbers[i];
                    break;
                // 2:オペレーションのエラーメッセージを作業用テーブルに格納
                case 2: {
                    // The messages of all errors are joined, and a successful item yields an empty
                    // string, not null.
                    StringBuilder errorMessage = new StringBuilder();
                    if (!saveResults[i].isSuccess()) {
                        com.sforce.soap.partner.Error[] errors = saveResults[i].getErrors();
                        for (int k = 0; k < errors.length; k++) {
                            // エラーメッセージ
                            errorMessage.append(errors[k].getMessage());
                            // The separator is skipped after the last error, so two errors give
                            // "m1,m2".
                            if(k != (errors.length - 1)) {
                                errorMessage.append(",");
                            }
                        }
                    }
                    row[j] = errorMessage.toString();
                    break;
                }
                // 3:オペレーションのエラーコードを作業用テーブルに格納
                case 3: {
                    // Status codes are joined the same way as the messages, in the same error
                    // order, so the two columns line up item by item.
                    StringBuilder errorCodes = new StringBuilder();
                    if (!saveResults[i].isSuccess()) {
                        com.sforce.soap.partner.Error[] errors = saveResults[i].getErrors();
                        for (int m = 0; m < errors.length; m++) {
                            //エラーコード
                            errorCodes.append(errors[m].getStatusCode());
                            if (m != (errors.length - 1)) {
                                errorCodes.append(",");
                            }
                        }
                    }
                    row[j] = errorCodes.toString();
                    break;
                }
                // 4:オペレーションの結果成功Or失敗を作業用テーブルに格納
                case 4:
                    // 処理結果（true or false）
                    row[j] = new Boolean(saveResults[i].isSuccess());
                    break;
                // 5:オペレーションで登録されたレコードのIDを作業用テーブルに格納
                case 5:
                    // 挿入されたレコードID
                    row[j] = saveResults[i].getId();
                    break;
                // 6以降：存在する場合は、元々のテーブルのデータを格納
                default:
                    // Input values are copied by position from the saved Row, so output column j
                    // is input column j.
                    row[j] = dataRows[i].getColumn(j).getStringValue();
                    break;
                }
            }
            // read_count values are unique within a run, so each row occupies exactly one map
            // entry.
            this.outputDataMap.put(indexNumbers[i], row);
        }
    }

    /**
     * インサート時にエラーが起こった場合、その結果をマップにデータを登録するメソッドです。<BR>
     *
     * @param dataRow インサート実行に利用したデータ
     * @param errorCode エラーコード
     * @param errorMsg エラーメッセージ
     * @param indexNumber インサートしたデータの番号
     * @throws Exception 処理が実行できない場合に発行されます。
     */
    private void putErrorDataToOutputDataMap(final Row dataRow, final String errorCode, final String errorMsg, final Integer indexNumber) throws Exception {

        // This uses the same layout as putInsertDataToOutputDataMap, so local and API failures
        // look alike in the output and differ only in code and message.
        int outputColSize = this.builder.getColumnTypes().length;
        Object[] row = new Object[outputColSize];

        // サーバ出力とユーザデータを元に、作業用テーブルのレコードに格納するための配列を作成
        for (int j = 0; j < outputColSize; j++) {

            // 作業用テーブルの最終項目はindex(行番号を表す)
            switch(outputColSize - j) {

                //オペレーションの処理件数で取得したindexを作業用テーブルに格納
            case 1:
                row[j] = indexNumber;
                break;

                // オペレーションのエラーメッセージを作業用テーブルに格納
            case 2:
                row[j] = errorMsg;
                break;

            // オペレーションのエラーコードを作業用テーブルに格納
            case 3:
                row[j] = errorCode;
                break;

            // オペレーションの結果成功Or失敗を作業用テーブルに格納
            case 4:
                row[j] = new Boolean(false);
                break;

                // オペレーションで登録されたレコードのIDを作業用テーブルに格納
            case 5:
                // The record was never sent, so there is no ID.
                row[j] = null;
                break;

            default:
                // The input value is copied by position, as for API results.
                row[j] = dataRow.getColumn(j).getStringValue();
                break;
            }
        }
        this.outputDataMap.put(indexNumber, row);
    }

    /**
     * インサートの結果データを出力するメソッドです。
     */
    private void createSaveResultOutput() throws Exception {

        // index番号順に格納
        Object[] indexNumber = this.outputDataMap.keySet().toArray();
        // The keys are Integers, so Arrays.sort puts them in ascending row-number order whatever
        // their insertion order in the LinkedHashMap.
        Arrays.sort(indexNumber);

        // 格納した順に出力
        for (int i = 0; i < indexNumber.length; i++) {

            // Each stored array becomes one output row, written in array order.
            this.builder.startRow();
            Object[] row = this.outputDataMap.get(indexNumber[i]);

            for(int j = 0; j < row.length; j++) {
                this.builder.column(row[j]);
            }
            this.builder.endRow();

        }
        // 作り終わった後、マップをクリアし、メモリを開放
        this.outputDataMap.clear();
    }

    /**
     * read_count（読み込み件数）に１加算します。
     */
    private void addReadCount() {
        this.read_count++;
    }

    /**
     * insert_count（登録成功件数）に１加算します。
     */
    protected void addInsertCount() {
        this.insert_count++;
    }

    /**
     * error_count（エラー件数）に１加算します。
     */
    protected void addErrorCount() {
        // This is called from exec's skip path and from outputLogFromSaveResult.
        this.error_count++;
    }

    /**
     * 指定されたフィールド名に値を設定します。
     * 引数fsに指定された特定のFieldStructureによって、分岐処理を行い、
     * 最終的な出力結果を判定します。
     *
     * @param sObject SObject
     * @param fs フィールドストラクチャーの情報
     * @param data データ
     * @throws Exception 例外
     */
    private void setFieldData(final SObject sObject, final FieldStructure fs, final String data) throws Exception {
        // The conversion depends on the field's data type, the DST flag read in init and the
        // parent's isVersionTimeFieldZeroPadding. The converted value is set under the field's API
        // name.
        Object setParam = WscUtil.convertFieldTypeForPutData(
                        fs.getDataType(),
                        data,
                        this.adjustDST,
                        isVersionTimeFieldZeroPadding());
        sObject.setField(fs.getName(), setParam);
    }

    /**
     * 指定されたフィールド名に外部ID値を設定します。
     * 引数fsに指定された特定のFieldStructureによって、分岐処理を行い、
     * 最終的な出力結果を判定します。<br />
     * <br />
     * 外部IDにDoubleを指定し、値が数値の場合は、本メソッドで処理を行う。
     *
     * @param sObject SObject
     * @param fs フィールドストラクチャーの情報
     * @param data データ
     * @throws Exception 例外
     */
    private void setExternalIDFieldData(final SObject sObject, final FieldStructure fs, final String data) throws Exception {

        // 外部IDにDoubleを指定され、値が数値の場合
        if (fs.getDataType().toUpperCase().equals("DOUBLE") && CommonUtil.checkNumberType(data)) {
            // A DOUBLE external key with a numeric value is set as a Double directly; for example
            // "12" becomes 12.0. Every other case goes through the generic conversion.
            sObject.setField(fs.getName(), Double.parseDouble(data));
        } else {
            setFieldData(sObject, fs, data);
        }
    }

    /**
     * リレーションシップタイプ用のフィールドに値を設定します。
     *
     * @param sObject SObject
     * @param fs フィールドストラクチャーの情報
     * @param data データ
     * @throws Exception 例外
     */
    private void setRelationshipFieldData(final SObject sObject, final FieldStructure fs, final String data) throws Exception {

        // リレーションシップ情報を取得
        String[] relationshipBaseColumn = this.property.getRelationship_base_column_api_name();
        // These arrays are read in parallel, with entry j of each describing one relationship.
        String[] relationshipName = this.property.getRelationship_name();
        String[] objectApiName = this.property.getRelationship_object_api_name();
        FieldStructure[] externalKeyFsStructures = this.property.getRelationship_external_key_field_structure();

        // Only the first entry whose base column equals the field's API name is used.
        for (int j = 0; j < relationshipBaseColumn.length; j++) {
            // ユーザ指定のテーブル構造とリレーションシップ設定で指定したカラムが同じ場合
            if (fs.getName().equals(relationshipBaseColumn[j])) {
                // 該当するFieldStructureを取得
                FieldStructure externalKeyFs = externalKeyFsStructures[j];

                // リレーションシップ先のSOBjectを作成
                SObject updateSObject = new SObject();
                // The nested object is typed with the related object's API name and carries only
                // the external ID. It is set on the parent under the relationship name instead of
                // the base field.
                updateSObject.setType(objectApiName[j]);
                // 外部IDの値を設定
                setExternalIDFieldData(updateSObject, externalKeyFs, data);
                // リレーションシップ名で値を設定
                sObject.setField(relationshipName[j], updateSObject);

                // Returning here skips the direct assignment below, so the base field itself gets
                // no value.
                return;
            }
        }
        // ここまで来た場合は、リレーションシップで外部IDが指定されたカラムではないので、そのまま設定
        setFieldData(sObject, fs, data);
    }

    /**
     * 当該カラムがリレーションシップ用のカラムか判断します。
     *
     * @param salesforceApiName Salesforce API名
     * @return true:リレーションシップ用カラム
     */
    private boolean isRelationshipUsed(final String salesforceApiName) {

        String[] relationshipBaseColumn = this.property.getRelationship_base_column_api_name();
        String[] relationshipExternalKey = this.property.getRelationship_external_key_api();

        boolean isUsed = false;

        for (int j = 0; j < relationshipBaseColumn.length; j++) {
            // Matching is exact and case-sensitive. The method returns at the first matching
            // entry: true only if that entry's external key is non-null and non-empty, and later
            // entries for the same column are not checked.
            if (salesforceApiName.equals(relationshipBaseColumn[j])) {
                // リレーションシップに指定されている場合
                if (relationshipExternalKey[j] != null && !"".equals(relationshipExternalKey[j])) {
                    isUsed = true;
                }
                // 対象のbase columnが現れた時点でループ終了
                return isUsed;
            }
        }
        // リレーションシップのカラム分存在しない場合はfalse
        return isUsed;
    }
}
