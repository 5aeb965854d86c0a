/*
 * Writes input table rows into one file in a line-marked CSV format: a table line marked "*" with
 * the table name, a schema line marked "**" with the field names, then one data line per input row
 * whose first column is an empty marker. The file is opened and both header lines are written only
 * when the first input row arrives, so empty input opens nothing and writes nothing. init collects
 * the path, write mode, charset, fields and relationship map, and exec streams rows through a
 * CSVFileWriter over the caller's FileConnection. post reports the row count and path, and
 * setupSforceManager is a no-op, so no Salesforce connection is prepared.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.kernel.modules.FileManager;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.share.adapter.file.FileConnection;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataParserFactory;

import java.io.OutputStream;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.file.CSVFileWriter;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.property.bean.GenerateMultiDataFileProperty;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.adapter.util.bean.RelationshipRowBean;

/**
 * 複数のデータを、同一ファイル内に入れるファイル書き込みオペレーション用メインクラス
 */
public class AbstractGenerateMultiDataFileExcecuter extends AbstractExecuter {

    /** テーブル行　目印文字 */
    private final String TABLE_LINE_MARK_CHAR = "*";
    /** スキーマ行　目印文字 */
    private final String SCHEMA_LINE_MARK_CHAR = "**";
    /** データ行　目印文字 */
    private final String DATA_LINE_MARK_CHAR = "";

    /** スキーマ項目で関連項目の場合のセパレータ */
    private final String RELATIONSHIP_SEPARATOR = ":";

    /** ファイルフォーマットで使われる改行文字は定数から取得します. */
    private final String NEW_LINE = OperationConst.MULTI_DATA_NEW_LINE;

    /** プロパティ用Beanクラス */
    private GenerateMultiDataFileProperty property;

    /** 書き込み対象ファイルパス */
    private String filePath;
    /** 同一ファイル内に追記する場合はtrue */
    private boolean isAppendMode;
    /** ファイル書き込み時の文字コード */
    private String charset;

    /** 【入力内容】出力対象テーブル名 */
    private String tableName;
    /** 【入力内容】出力対象フィールド名 */
    private String[] fieldNames;

    /** 関連項目詳細情報マップ */
    protected Map<String, RelationshipRowBean> useForeignKeyColumnMap;

    /** 入出力ファイル接続先 */
    private FileConnection conn;

    /** 【入力件数】入力データ件数 */
    private int inputDataCount = 0;

    /**
     * コンストラクタ
     * 
     * @param config オペレーション設定
     * @param context オペレーションコンテキスト
     * @param resource リソース
     * @param conn 書き込み先ファイル接続
     */
    public AbstractGenerateMultiDataFileExcecuter(OperationConfiguration config,
            OperationContext context, Resource resource, FileConnection conn)
            throws Exception {
        super(config, context, resource);
        // This connection is the actual write target; exec asks it for an output stream, in append
        // or overwrite mode, on the first row.
        this.conn = conn;
    }

    /**
     * プロパティクラス、オペレーション実行前に必要な定数を初期化します.
     * 
     * @throws Exception 未知の例外が発生した場合に編集し、エラーとします。
     */
    @Override
    protected void init() throws Exception {

        //プロパティクラスの生成
        property = new GenerateMultiDataFileProperty(config, context, resource);

        filePath = property.getFilePath();
        // Only the value "add_write" turns on append mode; any other value passes false to the
        // connection.
        isAppendMode = "add_write".equals(property.getWriteFileMethod());
        charset = property.getCharset();

        tableName = property.getTableName();
        fieldNames = property.getApi_name();

        //関連項目詳細情報マップ
        useForeignKeyColumnMap = AdapterUtil.getUseForeignKeyColumnMap(property.getRelationship_base_column_api_name(),
                property.getRelationship_name(),
                property.getRelationship_object_api_name(),
                property.getRelationship_external_key_api());

        logWriter.write(
                "finfo.start.common.operation",
                new String[]{OperationConst.META_GENERATE_MULTI_DATA_FILE_LABEL()});

        logWriter.write(
                "debug.constraint",
                new String[]{OperationConst.LAB_WRITE_MULTI_FILE_PATH(), filePath});

        logWriter.write(
                "debug.constraint",
                new String[]{OperationConst.LAB_TABLE(), tableName});

        //書き込み方法
        logWriter.write(
                "debug.constraint",
                new String[]{OperationConst.LAB_WRITE_MULTI_FILE_METHOD(),
                logOutputDisplayName(property.getWriteFileMethod(),
                        OperationConst.MAP_WRITE_MULTI_FILE_METHOD())});

        logWriter.write(
                "debug.constraint",
                new String[]{OperationConst.LAB_FILE_CHARSET(), charset});

        // Label and API name arrays are read at the same index, so api_name needs at least as many
        // entries as label_name.
        for (int i = 0; i < property.getLabel_name().length; i++) {

            String schame = "(" + i + ":" + property.getLabel_name()[i] + "," + property.getApi_name()[i] + ")";
            logWriter.write(
                    "debug.constraint",
                    new String[]{OperationConst.LAB_SCHEMA(), schame});
        }

    }

    /**
     * 入力データをテーブル行・スキーマ行・データ行の形式でファイルに書き込みます.
     * 
     * @throws Exception 未知のエラーが発生した場合に編集し、エラーとします。
     */
    @Override
    protected void exec() throws Exception {

        logWriter.write(
                "finfo.start.write.file", new String[]{filePath});

        //ファイル書き込み権限をチェック
        FileManager fm = (FileManager) context.getProxy(FileManager.class);
        // The permission check uses filePath before any input is read, while the bytes themselves
        // go through conn.
        fm.checkGetOutputStream(filePath, null);

        //入力データを取得
        Object mainData = inputData.get("main_data");

        TableRowIterator rowIterator = null;
        OutputStream os = null;
        CSVFileWriter csvFileWriter = null;
        try {
            rowIterator = DataParserFactory.newTableRowIterator(mainData);

            for (; rowIterator.hasNext(); ) {

                // inputDataCount is still 0 only before the first row, so the stream is opened and
                // the table and schema lines are written exactly once per exec. csvFileWriter is
                // then non-null for every data row.
                if (inputDataCount == 0) {//初回のみスキーマ行を出力します.

                    //書き込み先を開く
                    os = conn.getOutputStream(isAppendMode);
                    csvFileWriter = new CSVFileWriter(os, charset, NEW_LINE);

                    //テーブル行の作成
                    csvFileWriter.startRow();
                    //テーブル行マークイン
                    csvFileWriter.column(TABLE_LINE_MARK_CHAR);
                    // テーブル名記入
                    csvFileWriter.column(tableName, true);
                    csvFileWriter.endRow();

                    //スキーマ行の作成
                    csvFileWriter.startRow();
                    //スキーマ行マークイン
                    csvFileWriter.column(SCHEMA_LINE_MARK_CHAR);
                    //スキーマ行記入（関係項目は構文はルールに従い変換します）
                    for (String fieldName : fieldNames) {
                        // スキーマ行記入
                        csvFileWriter.column(getSchemaColumn(fieldName), true);
                    }
                    csvFileWriter.endRow();
                }
                inputDataCount++;

                //データ行の書き込み
                csvFileWriter.startRow();

                // The column count of each row is compared with the number of schema labels, using
                // the running row number for reporting.
                Row row = rowIterator.next();

                //入力データの列数とスキーマ定義が不一致の場合にエラー
                AdapterUtil.checkSchemaAndDataColumnCount(property.getLabel_name().length,
                        row,
                        inputDataCount,
                        logWriter);

                //データ行マークイン
                csvFileWriter.column(DATA_LINE_MARK_CHAR); //空文字
                // Data values are written in input column order after the empty marker, so they
                // line up under the schema line, which also starts with a marker column.
                for (int i = 0; i < row.getColumnCount(); i++) {
                    String value = row.getColumn(i).getStringValue();
                    logWriter.write(
                            "debug.param",
                            new String[]{String.valueOf(inputDataCount), String.valueOf(i), value});

                    //データ行
                    csvFileWriter.column(value, true);
                }
                csvFileWriter.endRow();
            }

        } finally {
            //終わったらCLOSE必須
            if (rowIterator != null) {
                // Closed in order iterator, writer, stream, each only if it was opened. With empty
                // input only the iterator is closed.
                rowIterator.close();
            }

            if (csvFileWriter != null) {
                csvFileWriter.close();
            }

            if (os != null) {
                os.close();
            }

        }
    }

    /**
     * スキーマ行の項目を作成.
     * 
     * @param api_name 項目API名
     * @return スキーマ行項目
     */
    private String getSchemaColumn(String api_name) {

        String columnStr = api_name;

        //スキーマ行の項目を作成
        RelationshipRowBean relationShipRowBean = useForeignKeyColumnMap.get(api_name.toUpperCase());

        // Relationship fields are found by the upper-cased API name and expand to
        // "api:relationshipName:objectApiName:externalKey". Only the text after the first dot of
        // the external key is kept. For example, key "Account.ExtId__c" keeps "ExtId__c", and a
        // key with no dot is kept whole because indexOf returns -1.
        if (relationShipRowBean != null) {
            //関係項目は「api_name:関係名:対象オブジェクトAPI項目名:外部IDAPI項目名」
            columnStr = api_name + RELATIONSHIP_SEPARATOR
                    + relationShipRowBean.getRelationshipName() + RELATIONSHIP_SEPARATOR
                    + relationShipRowBean.getObjectApiName() + RELATIONSHIP_SEPARATOR
                    + relationShipRowBean.getExternalKeyApi().substring(
                            relationShipRowBean.getExternalKeyApi().indexOf(".") + 1);
        }

        return columnStr;
    }

    /**
     * 実行結果をresultMapに詰めます.
     * 
     * @throws Exception 未知の例外が発生した場合に編集し、エラーとします。
     */
    @Override
    protected void post() throws Exception {

        // The count equals the number of data lines written, not counting the table and schema
        // lines.
        resultMap.put("input_count", inputDataCount);
        resultMap.put("file_path", filePath);

        //最終ログを出力
        logWriter.write(
                "finfo.end.common.operation",
                new String[]{OperationConst.META_GENERATE_MULTI_DATA_FILE_LABEL()});
        logWriter.write(
                "info.success.addmultidata",
                new String[]{filePath, String.valueOf(inputDataCount)});

    }

    /**
     * 通信の準備を行います.
     */
    @Override
    protected void setupSforceManager() throws Exception {
        //何もしない
    }

}
