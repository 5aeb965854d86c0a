/*
 * Reads a CSV file of records grouped into table blocks and turns each data row into a Salesforce
 * SObject. It sends all rows in one insert, update or delete call and writes one result row per
 * record. init() loads the operation settings and builds a table builder with six fixed columns
 * plus the configured number of extra input-value columns. exec() checks the file and parses it
 * row by row; what kind of row may come next depends on the previous row. Parsing fills sObjects
 * and inputValueColumns in step, the doExec methods pair each API result with its request row by
 * index, and post() publishes the counts and the built table.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.kernel.modules.FileManager;
import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.dp.share.adapter.file.FileAdapterUtil;
import com.appresso.ds.dp.share.adapter.file.FileConnection;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.sforce.soap.partner.DeleteResult;
import com.sforce.soap.partner.SaveResult;
import com.sforce.soap.partner.fault.ApiFault;
import com.sforce.soap.partner.fault.ExceptionCode;
import com.sforce.soap.partner.sobject.SObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.common.file.CSVFileReader;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterInvalidFileFormatException;
import jp.co.vallezo.salesforce.adapter.property.bean.PutMultiDataProperty;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.adapter.util.WscUtil;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

public class AbstractPutMultiDataExecuter extends AbstractExecuter {
    /**
     * Markers compared with a row's first column. A table row names the target object in its
     * second column, a schema row lists field headers, and a data row carries values. A row's kind
     * also decides which kinds may follow it.
     */
    private final String TABLE_LINE_MARK_CHAR = "*";
    private final String SCHEMA_LINE_MARK_CHAR = "**";
    private final String DATA_LINE_MARK_CHAR = "";
    /**
     * Splits a relationship header into exactly four parts: relationship field, related name,
     * related object type and external ID field.
     */
    protected final String RELATIONSHIP_SEPARATOR = ":";
    /**
     * Header name that is written with setId instead of setField; update and delete files must
     * contain it in every schema row.
     */
    protected final String API_ID = "Id";

    protected final String TYPE_DATE = "date";
    protected final String TYPE_DATE_TIME = "datetime";
    /**
     * Compared with a field's data type so base64 values are loaded from a file or decoded, not
     * passed through the general type conversion.
     */
    protected final String TYPE_BASE64 = "base64";

    private PutMultiDataProperty property;

    protected String filePath;
    protected String operationType;
    /**
     * Only has an effect for update, where empty cells of a row are sent as fieldsToNull.
     */
    protected boolean isFieldToNull;
    /**
     * Upper bound on data rows across the whole file; one row more rejects the file before any API
     * call is made.
     */
    protected int commitDataLimit;
    protected String charset;
    /**
     * Number of leading data columns of each row that are copied into its result row after the six
     * fixed columns.
     */
    protected int addInputValueColumnCount;
    protected String base64FieldInputForm;

    /**
     * Passed to every date and date-time conversion of cell values.
     */
    private boolean adjustDST = false;

    protected FileConnection conn;

    /**
     * Kept as a field so the finally block in exec can close it.
     */
    protected CSVFileReader reader;
    // XML出力用DataBuilder
    protected TableDataBuilder builder = null;

    // コミットデータ数
    protected int recordCount = 0;
    // 成功件数
    private int successCount = 0;
    // エラー件数
    private int errorCount = 0;
    // 読みこんだ行カウント
    protected int lineCount = 0;

    // コミットレコード
    protected List<SObject> sObjects;

    // 追加入力値一覧用
    protected List<String[]> inputValueColumns;

    public AbstractPutMultiDataExecuter(OperationConfiguration config, OperationContext context,
            Resource resource) throws IOException {
        super(config, context, resource);
    }

    @Override
    protected void init() throws Exception {
        // The property bean reads every setting once here; exec and the doExec methods only use
        // the copied fields.
        property = new PutMultiDataProperty(config, context, resource);
        filePath = property.getFileName();
        operationType = property.getOperationType();
        // Either of two accepted spellings of the always-overwrite setting turns null overwriting
        // on; any other value leaves empty cells untouched.
        isFieldToNull = "ELEMENT_ALWAYS_UPDATE".equals(property.getNullSetting()) ||
            "\u8aad\u307f\u8fbc\u307f\u30c7\u30fc\u30bf\u3067\u5e38\u306b\u4e0a\u66f8\u304d".equals(property.getNullSetting());
        commitDataLimit = property.getCommitDataLimit();
        charset = property.getCharset();
        base64FieldInputForm = property.getBase64FieldInputForm();
        addInputValueColumnCount = property.getAddInputValueColumnCount();

        // The setting is parsed from its string form, so only the text "true", in any letter case,
        // enables the adjustment.
        adjustDST = Boolean.valueOf(AdapterUtil.getAdjustDST(resource).toString());

        // 結果テーブルの列型：ID, 成功, コード, メッセージ, 連番, 対象オブジェクト, 追加入力値...
        int[] typeConstants = new int[6 + addInputValueColumnCount];
        // Entries follow the column order in the comment above; each extra input-value column gets
        // the same constant as the ID column, so with addInputValueColumnCount 2 the array has 8
        // entries.
        typeConstants[0] = 9;
        typeConstants[1] = 7;
        typeConstants[2] = 9;
        typeConstants[3] = 9;
        typeConstants[4] = 2;
        typeConstants[5] = 9;
        for (int i = 0; i < addInputValueColumnCount; i++) {
            typeConstants[6 + i] = 9;
        }

        // One builder collects the whole result table; its construction is started in exec only
        // after parsing succeeds.
        builder = DataBuilderFactory.newTableDataBuilder(typeConstants,
                property.isLargeData());

        logWriter.write("finfo.start.common.operation", new String[] { OperationConst
                .META_PUT_MULTI_DATA_LABEL() });
        logWriter.write("debug.constraint", new String[] {
                OperationConst.LAB_READ_MULTI_FILE_PATH(), filePath });
        logWriter.write("debug.constraint", new String[] {
                OperationConst.LAB_OPERATION_TYPE(), operationType });
        // The null setting is logged through its display-name maps rather than as the raw stored
        // value.
        logWriter
                .write("debug.constraint",
                        new String[] { OperationConst.LAB_NULL_SETTING(),
                                logOutputDisplayName(property.getNullSetting(), OperationConst
                                        .MAP_NULL_SETTING(), OperationConst
                                        .MAP_NULL_SETTING_COMPATIBILITY) });
        logWriter
                .write("debug.constraint", new String[] {
                        OperationConst.LAB_COMMIT_DATA_LIMIT(), String.valueOf(commitDataLimit) });
        logWriter.write("debug.constraint", new String[] {
                OperationConst.LAB_FILE_CHARSET(), charset });
    }

    @Override
    protected void exec() throws Exception {
        // ファイル存在チェック
        logWriter.write("finfo.start.read.file", new String[] { filePath });
        //ファイルマネージャインスタンス
        FileManager mgr = (FileManager) context.getProxy(FileManager.class);
        // 指定したパスのファイルが存在するか
        if (mgr.exists(filePath) == false) {
            // A missing path, a directory and an unreadable file all fail the same way, with the
            // path as the message.
            throw new FileNotFoundException(filePath);
        }
        // 対象パスがフォルダではないか
        if (mgr.isDirectory(filePath) == true) {
            throw new FileNotFoundException(filePath);
        }
        // 対象ファイルが読み取り可能か
        if (mgr.canRead(filePath) == false) {
            throw new FileNotFoundException(filePath);
        }

        InputStream is = null;

        try {
            // The stream is decoded with the configured charset before CSV splitting.
            conn = FileAdapterUtil.getConnection(filePath, context, config);
            is = conn.getInputStream();
            //CSVReader取得
            reader = createCSVFileReader(new InputStreamReader(is, charset));

            // ファイルを行ごとに解析、登録情報を作成
            logWriter.write("finest.start.analyze.file", new String[] {});
            String[] values;

            // Both lists gain one entry per data row in file order, so index i in each refers to
            // the same record and to API result i.
            sObjects = new ArrayList<SObject>();
            inputValueColumns = new ArrayList<String[]>();
            // 直前に読み込んだ行の種類
            String line = null;

            // テーブル名
            String tableName = null;
            // テーブル構造
            SObjectStructure table = null;
            // Parallel arrays for the current schema row: header text and resolved field for each
            // column after the marker.
            String[] fieldNames = null;
            // 項目情報
            FieldStructure[] fields = null;
            // 関連項目情報
            Map relationFieldsMap = null;

            // Reset for each relationship header while the schema row is resolved.
            FieldStructure relationExternalIdField = null;
            SObjectStructure relationTable = null;

            // Rows with no columns are skipped without counting, so lineCount, used in error
            // messages, numbers only non-empty rows.
            while ((values = reader.readNext()) != null) {
                if (values.length == 0) {
                    continue;
                }
                lineCount++;

                // The object is described once per table row; an INVALID_TYPE API fault becomes a
                // file-format error naming row and table, and any other failure is rethrown
                // unchanged.
                if (isTableLine(values) == true) {
                    tableName = values[1];
                    try {
                        // テーブル情報取得
                        table = sforce.getSObjectStructure(tableName);
                    } catch (OperationException e) {
                        if ((e.getCause() instanceof ApiFault)
                                && ((ExceptionCode.INVALID_TYPE)
                                        .equals(((ApiFault) e.getCause()).getExceptionCode()))) {
                            throw new SalesforceAdapterInvalidFileFormatException(logWriter
                                    .getMessage("error.multidata.table.not.found",
                                            new String[] { String.valueOf(lineCount), tableName }));
                        }
                        throw e;
                    }
                    logWriter.write("debug.target.object", new String[] { tableName });
                    // Remembering the marker lets isSchemaLine require that a schema row comes
                    // next.
                    line = values[0];
                    continue;
                }

                if (isSchemaLine(values, line) == true) {
                    checkFirstRowExceptTable();

                    // Column 0 is the marker, so a schema row with n+1 columns yields n fields.
                    fieldNames = new String[values.length - 1];
                    fields = new FieldStructure[values.length - 1];
                    // Maps each related name to the external ID field of the related object; a
                    // later header with the same related name replaces the earlier entry.
                    relationFieldsMap = new HashMap();
                    boolean id_exist = false;

                    for (int i = 0; i < fieldNames.length; i++) {
                        String fieldName = values[i + 1];
                        fieldNames[i] = fieldName;
                        logWriter.write("debug.target.field", new String[] {
                                String.valueOf(i), fieldName });
                        FieldStructure field = null;
                        // 関連項目でない場合のとき
                        if (fieldName.indexOf(RELATIONSHIP_SEPARATOR) == -1) {
                            // Plain headers are looked up in upper case, but id_exist is set only
                            // by the exact case-sensitive header Id.
                            field = (FieldStructure) table.getField(fieldName.toUpperCase());
                            if (id_exist == false && fieldName.equals(API_ID)) {
                                id_exist = true;
                            }
                        } else {
                            // 関連項目である場合
                            String[] str = fieldName.split(RELATIONSHIP_SEPARATOR);
                            if (str.length != 4) {
                                throw new SalesforceAdapterInvalidFileFormatException(logWriter
                                    .getMessage("error.multidata.invalid.relationship.field.format",
                                            new String[] { String.valueOf(lineCount),
                                                    String.valueOf(i + 1), fieldName }));
                            }
                            String relationshipFieldName = str[0];
                            String relatedName = str[1];
                            String sObjectType = str[2];
                            String externalId = str[3];
                            relationExternalIdField = null;
                            relationTable = null;

                            // テーブル情報取得
                            try {
                                // The related object is described so its external ID field can be
                                // checked; an unknown type maps to a format error, as for a table
                                // row.
                                relationTable = sforce.getSObjectStructure(sObjectType);
                            } catch (OperationException e) {
                                if ((e.getCause() instanceof ApiFault)
                                        && ((ExceptionCode.INVALID_TYPE).equals(
                                        ((ApiFault) e.getCause()).getExceptionCode()))) {
                                    throw new SalesforceAdapterInvalidFileFormatException(logWriter
                                        .getMessage("error.multidata.invalid.relationship.object.not.found",
                                            new String[] { String.valueOf(lineCount),
                                                    String.valueOf(i + 1), fieldName, sObjectType }));
                                }
                                throw e;
                            }

                            relationExternalIdField =
                                (FieldStructure) relationTable.getField(externalId.toUpperCase());

                            if (relationExternalIdField == null) {
                                throw new SalesforceAdapterInvalidFileFormatException(logWriter
                                    .getMessage("error.multidata.invalid.relationship.externalid.not.found",
                                            new String[] { String.valueOf(lineCount),
                                                    String.valueOf(i + 1),
                                                    fieldName, externalId }));
                            }
                            // The existence check below uses the relationship field on the current
                            // table, not the external ID field of the related object.
                            field = (FieldStructure) table.getField(relationshipFieldName.toUpperCase());
                            relationFieldsMap.put(relatedName, relationExternalIdField);
                        }
                        // Any header that resolves to no field rejects the file, naming the row,
                        // the 1-based column after the marker and the table.
                        if (field == null) {
                            throw new SalesforceAdapterInvalidFileFormatException(logWriter
                                .getMessage("error.multidata.field.not.found",
                                            new String[] { String.valueOf(lineCount),
                                                    String.valueOf(i + 1), fieldName, tableName }));
                        }
                        fields[i] = field;
                    }
                    // Update and delete need record IDs, so their schema rows must include an Id
                    // column; insert does not.
                    if (id_exist == false &&
                            ("update".equals(operationType) ||
                            "delete".equals(operationType))) {
                        throw new SalesforceAdapterInvalidFileFormatException(logWriter.getMessage(
                        "error.multidata.field.id.not.exist", new String[] {
                                String.valueOf(lineCount), operationType.toUpperCase()
                        }));
                    }
                    line = values[0];
                    continue;
                }
                // A row that is not a table, schema or data row, such as an unknown marker in
                // column 0, is rejected.
                if (isDataLine(values, line) == false) {
                    throw new SalesforceAdapterInvalidFileFormatException(logWriter.getMessage(
                        "error.multidata.invalid.header.column", new String[] {
                                    String.valueOf(lineCount), values[0] }));
                }
                // 値を登録
                recordCount++;
                checkFirstRowExceptTable();

                // recordCount runs across all table blocks, so with a limit of 200 the 201st data
                // row anywhere in the file throws.
                if (commitDataLimit < recordCount) {
                    throw new SalesforceAdapterInvalidFileFormatException(logWriter.getMessage(
                        "error.multidata.over.data.limit", new String[] {
                                String.valueOf(commitDataLimit),
                                String.valueOf(recordCount)
                            }));
                }

                // Each data row must carry exactly one value per schema column, plus the marker
                // column.
                if (fieldNames.length != values.length - 1) {
                    throw new SalesforceAdapterInvalidFileFormatException(logWriter.getMessage(
                        "error.multidata.not.match.field.with.data", new String[] {
                                String.valueOf(lineCount),
                                String.valueOf(values.length),
                                String.valueOf(fieldNames.length) }));
                }

                // Each row becomes one SObject typed with the table name from the latest table
                // row.
                SObject sobj = new SObject();
                sobj.setType(tableName);

                List fieldsToNull = new ArrayList();
                FieldStructure field = null;
                String value = null;
                String fieldName = null;
                String relatedName = null;
                FieldStructure externalIdField = null;
                // Copies of this row's first addInputValueColumnCount values for the result table;
                // if the schema has fewer columns than that count, the trailing entries stay null.
                String[] inputvalues = new String[addInputValueColumnCount];

                for (int i = 0; i < fieldNames.length; i++) {
                    value = values[i + 1];
                    fieldName = fieldNames[i];
                    field = fields[i];

                    logWriter.write("debug.value", new String[] {
                            String.valueOf(recordCount), String.valueOf(i), value });

                    if (i < addInputValueColumnCount) {
                        inputvalues[i] = value;
                    }

                    // Non-empty values are set on the record; null or empty ones only add a name
                    // to fieldsToNull.
                    if (CommonUtil.isNullOrEmptyString(value) == false) {
                        if (fieldName.indexOf(RELATIONSHIP_SEPARATOR) == -1) {
                            String dataType = field.getDataType();
                            // Id goes to setId. For base64 fields, the input-form setting chooses
                            // between reading bytes from a file path through the file manager and
                            // decoding the cell as Base64 text. A failed file load becomes a
                            // format error showing the row and the path.
                            if (API_ID.equals(fieldName)) {
                                // ID項目だけ特別
                                sobj.setId(value);
                            } else if (TYPE_BASE64.equals(dataType)) {
                                // BASE64型の場合
                                if (base64FieldInputForm.equals("file_path")) {
                                    // 入力形式がファイルのパスの場合
                                    try {
                                        // 指定したパスからファイルを読み込む
                                        sobj.setField(fieldName, WscUtil.loadByteArrayFromFileManager(mgr, value));
                                    } catch (Exception e) {
                                        // ファイルが見つからない, またはファイルが読み込めない場合は例外をスローする
                                        throw new SalesforceAdapterInvalidFileFormatException(logWriter.getMessage(
                                            "error.multidata.invalid.data.file.not.found",
                                                    new String[] { String.valueOf(lineCount), field.getName(), value }));
                                    }
                                } else {
                                    // 入力形式がBase64文字列の場合
                                    sobj.setField(field.getName(), AdapterUtil.loadByteArrayFromBase64String(value));
                                }
                            } else {
                                // Other types are converted from text by WscUtil using the field's
                                // data type, the DST flag and the zero-padding setting.
                                sobj.setField(fieldName, WscUtil.convertFieldTypeForPutData(field.getDataType(), value, adjustDST, isVersionTimeFieldZeroPadding()));
                            }
                        } else {
                            // 関連項目の場合
                            String[] str = fieldName.split(RELATIONSHIP_SEPARATOR);
                            // For a relationship column, a nested SObject of the related type
                            // carries only the external ID value and is set under the related
                            // name, so the parent is referenced by external ID.
                            relatedName = str[1];
                            String sObjectType = str[2];

                            // The external ID field was resolved and checked when the schema row
                            // was read.
                            externalIdField = (FieldStructure) relationFieldsMap.get(relatedName);
                            SObject si = new SObject();
                            si.setType(sObjectType);
                            setExternalIDFieldData(si, externalIdField, value);
                            sobj.setField(relatedName, si);
                        }
                    } else {
                        // For a plain column the header itself is named; for a relationship
                        // column, e.g. AccountId:Account:Account:Code__c, the name of the
                        // relationship field on the table, here AccountId, is used.
                        fieldsToNull.add(fieldName.indexOf(RELATIONSHIP_SEPARATOR) == -1 ? fieldName : field.getName());
                    }
                }
                // Added for every data row, even when addInputValueColumnCount is 0, to keep
                // indexes aligned with sObjects.
                inputValueColumns.add(inputvalues);

                // 更新時のみ、空の項目をnullで上書きする
                if (isFieldToNull && "update".equals(operationType)) {
                    // With insert or delete, empty cells are simply left out of the record.
                    sobj.setFieldsToNull((String[]) fieldsToNull.toArray(new String[0]));
                }

                sObjects.add(sobj);
                // Setting the marker after the row lets further data rows follow; a new table row
                // may also start another block.
                line = values[0];
            }

            // With no data rows, no API call is made and the result builder is never started.
            if (sObjects.size() == 0) {
                return;
            }

            //ログ出力
            logWriter.write("finest.execute.multidata.request", new String[] {
                    String.valueOf(recordCount), operationType.toUpperCase() });

            builder.startConstruction();

            // Records from every table block go in one API call of the chosen type; an unknown
            // operation type is rejected only here, after the whole file has been parsed.
            if ("insert".equals(operationType)) {
                // 登録処理
                doExecInsert();
            } else if ("update".equals(operationType)) {
                // 更新処理
                doExecUpdate();
            } else if ("delete".equals(operationType)) {
                // 削除処理
                doExecDelete();
            } else {
                throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.invalid.param",
                        new String[] { OperationConst.LAB_OPERATION_TYPE(), operationType }));
            }

            builder.endConstruction();

        } finally {
            // リソースクローズ
            if (is != null) {
                // The stream, the reader and the connection are closed in that order.
                is.close();
            }
            if (reader != null) {
                reader.close();
            }
            if (conn != null) {
                conn.close();
            }
        }
    }

    /**
     * Publishes the counts and the built table under fixed keys; success_count plus error_count
     * equals the number of results returned.
     */
    @Override
    protected void post() throws Exception {
        // 結果値をMAPに設定する
        //
        // 処理コミットデータ数をMAPに設定する
        resultMap.put("record_count", recordCount);
        // 成功件数
        resultMap.put("success_count", successCount);
        // 失敗件数
        resultMap.put("error_count", errorCount);
        // 結果をMAPに移す
        resultMap.put("RESULT", builder.getResult());

        logWriter.write("finfo.end.common.operation", new String[] { OperationConst
                .META_PUT_MULTI_DATA_LABEL() });
        logWriter.write("info.success.commitmultidata", new String[] {
                String.valueOf(recordCount), String.valueOf(successCount),
                operationType.toUpperCase() });
    }

    //テーブル行判断用
    protected boolean isTableLine(String[] values) throws Exception {
        // A row starting with the table marker must also have a second column holding the object
        // name.
        boolean table = false;
        // 最初の文字が「*」で判断
        if (TABLE_LINE_MARK_CHAR.equals(values[0])) {
            if (values.length < 2) {
                throw new SalesforceAdapterInvalidFileFormatException(logWriter.getMessage(
                    "error.multidata.table.column.not.found",
                        new String[] { String.valueOf(lineCount) }));
            }
            table = true;
        }
        return table;
    }

    //フィールド行判断用
    protected boolean isSchemaLine(String[] values, String beforeLine) throws Exception {
        boolean field = false;
        // A schema row needs at least one header column and must come directly after a table row.
        if (SCHEMA_LINE_MARK_CHAR.equals(values[0])) {
            if (values.length < 2) {
                throw new SalesforceAdapterInvalidFileFormatException(logWriter.getMessage(
                    "error.multidata.field.column.not.found",
                        new String[] { String.valueOf(lineCount) }));
            }
            if (!(TABLE_LINE_MARK_CHAR.equals(beforeLine))) {
                throw new SalesforceAdapterInvalidFileFormatException(logWriter.getMessage(
                    "error.multidata.field.not.under.table.row",
                        new String[] { String.valueOf(lineCount) }));
            }
            field = true;
        }
        return field;
    }

    //データ行判断用
    protected boolean isDataLine(String[] values, String beforeLine) throws Exception {
        boolean data = false;
        // A data row needs at least one value and must come after a schema row or another data
        // row.
        if (DATA_LINE_MARK_CHAR.equals(values[0])) {
            if (values.length < 2) {
                throw new SalesforceAdapterInvalidFileFormatException(logWriter.getMessage(
                    "error.multidata.data.column.not.found",
                        new String[] { String.valueOf(lineCount) }));
            }
            if (!(SCHEMA_LINE_MARK_CHAR.equals(beforeLine))
                    && !(DATA_LINE_MARK_CHAR.equals(beforeLine))) {
                throw new SalesforceAdapterInvalidFileFormatException(logWriter.getMessage(
                    "error.multidata.data.not.under.field.row",
                        new String[] { String.valueOf(lineCount) }));
            }
            data = true;
        }
        return data;
    }

    /**
     * lineCount already includes the current row, so 1 means a schema or data row is the first
     * non-empty row.
     */
    protected boolean checkFirstRowExceptTable() {
        // テーブル以外が最初の行になってしまった場合はエラー
        if (lineCount == 1) {
            throw new SalesforceAdapterInvalidFileFormatException(logWriter.getMessage(
                "error.multidata.first.row.not.table",
                    new String[0]));
        }
        return true;
    }

    protected String formatDateType(String dateString, FieldStructure field) {
        // Converts through the field's type; a non-null result is cast to Date and written in GMT
        // with milliseconds and a literal Z, otherwise the input text is returned unchanged.
        Object dat = CommonUtil.convertFieldType(field, dateString, adjustDST);
        if (dat != null) {
            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            dateString = sdf.format((Date) dat);
        }
        return dateString;
    }

    protected void doExecInsert() throws Exception {
        // 登録処理
        SaveResult[] crs = sforce.doInsert(sObjects.toArray(new SObject[0]));
        // Results are paired with sObjects and inputValueColumns by position, so result i
        // describes request row i.
        for (int i = 0; i < crs.length; i++) {
            SaveResult cr = crs[i];

            // 詳細を設定
            builder.startRow();
            // Columns are written in the order set up in init: ID, success flag, code, message,
            // sequence number, object type, then the extra input values.
            builder.column(cr.getId());
            builder.column(cr.isSuccess());
            // Code and message stay empty strings for successful records.
            String code = "";
            String msg = "";
            if (cr.isSuccess()) {
                successCount++;
            } else {
                errorCount++;
                code = getSaveResultStatusCode(cr);
                msg = getSaveResultErrorMsg(cr);
                logWriter.write("warn.api.fault.multidata", new String[] {
                        operationType.toUpperCase(), String.valueOf(i + 1),
                        sObjects.get(i).getType(), code, msg });
            }
            builder.column(code);
            builder.column(msg);
            // The sequence number is 1-based over the whole request, not per table block.
            builder.column(i + 1);
            builder.column(sObjects.get(i).getType());
            String[] values = inputValueColumns.get(i);
            for (int k = 0; k < values.length; k++) {
                builder.column(values[k]);
            }
            builder.endRow();
        }
    }

    /**
     * Same result-row layout and counting as doExecInsert, but for the update call.
     */
    protected void doExecUpdate() throws Exception {
        // 更新処理
        SaveResult[] urs = sforce.doUpdate(sObjects.toArray(new SObject[0]));
        for (int i = 0; i < urs.length; i++) {
            SaveResult ur = urs[i];

            // 詳細を設定
            builder.startRow();
            builder.column(ur.getId());
            builder.column(ur.isSuccess());
            String code = "";
            String msg = "";
            if (ur.isSuccess()) {
                successCount++;
            } else {
                errorCount++;
                code = getSaveResultStatusCode(ur);
                msg = getSaveResultErrorMsg(ur);
                logWriter.write("warn.api.fault.multidata", new String[] {
                        operationType.toUpperCase(), String.valueOf(i + 1),
                        sObjects.get(i).getType(), code, msg });
            }
            builder.column(code);
            builder.column(msg);
            builder.column(i + 1);
            builder.column(sObjects.get(i).getType());
            String[] values = inputValueColumns.get(i);
            for (int k = 0; k < values.length; k++) {
                builder.column(values[k]);
            }
            builder.endRow();
        }
    }

    protected void doExecDelete() throws Exception {
        // Collects the record ID of each parsed row in file order; other field values are not sent
        // for delete.
        List ids = new ArrayList();
        for (SObject se : sObjects) {
            ids.add(se.getId());
        }
        // 削除処理
        DeleteResult[] drs = sforce.doDelete((String[]) ids.toArray(new String[0]));

        for (int i = 0; i < drs.length; i++) {
            DeleteResult dr = drs[i];

            // 詳細を設定
            builder.startRow();
            builder.column(dr.getId());
            builder.column(dr.isSuccess());
            String code = "";
            String msg = "";
            if (dr.isSuccess()) {
                successCount++;
            } else {
                errorCount++;
                code = getDeleteResultStatusCode(dr);
                msg = getDeleteResultErrorMsg(dr);
                logWriter.write("warn.api.fault.multidata", new String[] {
                        operationType.toUpperCase(), String.valueOf(i + 1),
                        sObjects.get(i).getType(), code, msg });
            }
            builder.column(code);
            builder.column(msg);
            builder.column(i + 1);
            builder.column(sObjects.get(i).getType());
            String[] values = inputValueColumns.get(i);
            for (int k = 0; k < values.length; k++) {
                builder.column(values[k]);
            }
            builder.endRow();
        }
    }

    //登録/更新のリクエストステータス取得メソッド
    private String getSaveResultStatusCode(SaveResult saveResult) {
        // Joins the status codes of all errors with commas, e.g. two errors give "A,B"; a
        // successful result yields an empty string.
        StringBuilder codes = new StringBuilder();
        if (!saveResult.isSuccess()) {
            com.sforce.soap.partner.Error[] errors = saveResult.getErrors();
            for (int i = 0; i < errors.length; i++) {
                codes.append(errors[i].getStatusCode());
                if (i != errors.length - 1) {
                    codes.append(",");
                }
            }
        }
        return codes.toString();
    }

    //登録/更新のエラーメッセージ取得
    private String getSaveResultErrorMsg(SaveResult saveResult) {
        // Joins the error messages with commas in error order; empty for a successful result.
        StringBuilder msgs = new StringBuilder();
        if (!saveResult.isSuccess()) {
            com.sforce.soap.partner.Error[] errors = saveResult.getErrors();
            for (int i = 0; i < errors.length; i++) {
                msgs.append(errors[i].getMessage());
                if (i != errors.length - 1) {
                    msgs.append(",");
                }
            }
        }
        return msgs.toString();
    }

    //削除のリクエストステータス取得
    private String getDeleteResultStatusCode(DeleteResult deleteResult) {
        // Same joining of status codes as for save results, applied to a delete result.
        StringBuilder codes = new StringBuilder();
        if (!deleteResult.isSuccess()) {
            com.sforce.soap.partner.Error[] errors = deleteResult.getErrors();
            for (int i = 0; i < errors.length; i++) {
                codes.append(errors[i].getStatusCode());
                if (i != errors.length - 1) {
                    codes.append(",");
                }
            }
        }
        return codes.toString();
    }

    //削除のエラーメッセージ取得
    private String getDeleteResultErrorMsg(DeleteResult deleteResult) {
        // Same joining of messages as for save results, applied to a delete result.
        StringBuilder msgs = new StringBuilder();
        if (!deleteResult.isSuccess()) {
            com.sforce.soap.partner.Error[] errors = deleteResult.getErrors();
            for (int i = 0; i < errors.length; i++) {
                msgs.append(errors[i].getMessage());
                if (i != errors.length - 1) {
                    msgs.append(",");
                }
            }
        }
        return msgs.toString();
    }

    // 外部IDフィールドセット
    private void setExternalIDFieldData(SObject sobj, FieldStructure field, String value)
            throws Exception {

        // Values for DOUBLE external ID fields that pass the number check are sent as a Double,
        // e.g. "42" becomes 42.0; anything else goes through the general type conversion.
        if (field.getDataType().toUpperCase().equals("DOUBLE")
                && CommonUtil.checkNumberType(value) == true) {
            sobj.setField(field.getName(), Double.parseDouble(value));
        } else {
            sobj.setField(field.getName(), WscUtil.convertFieldTypeForPutData(field.getDataType(),
                value, adjustDST, isVersionTimeFieldZeroPadding()));
        }
    }

    /**
     * CSVReaderの準備を行う。
     * @param reader 入力ストリームのReader
     * @return CSVReader
     */
    private CSVFileReader createCSVFileReader(InputStreamReader reader) {
        // 項目の区切り文字はカンマ
        char separator = ',';
        // クォートの文字はダブルクォート
        char quotechar = '"';
        // エスケープとして扱うキャラクタ　指定はなし
        char escape = '\0';

        // Fields are split on commas and quoted with double quotes, and the escape character is
        // the null character.
        return new CSVFileReader(reader, separator, quotechar, escape);
    }
}
