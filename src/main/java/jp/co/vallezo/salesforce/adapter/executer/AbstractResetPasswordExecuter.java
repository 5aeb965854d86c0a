/*
 * Resets Salesforce user passwords for each Id read from the first column of the input table, and
 * counts rows read, reset and failed. init must run first: it loads the operation properties, sets
 * the schema and the result-output flag, and builds a table builder sized to the schema plus four
 * result columns. exec walks the rows and hands each Id to doResetPassword, which calls the API
 * and, when result output is on, writes one output row into the builder through outputDataMap.
 * post publishes the three counters and the built table in resultMap.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.soap.partner.ResetPasswordResult;
import com.sforce.soap.partner.fault.ApiFault;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.property.bean.ResetPasswordProperty;

public abstract class AbstractResetPasswordExecuter extends AbstractExecuter {
    private ResetPasswordProperty property;
    /**
     * read_count is also the one-based row number shown in log messages and the key used in
     * outputDataMap.
     */
    private int read_count = 0;
    private int reset_count = 0;
    private int error_count = 0;
    /**
     * When true, a failure whose cause is an ApiFault is recorded in the output row instead of
     * propagating, and doResetPassword writes an output row for each row it completes.
     */
    private boolean isGetResult;
    /**
     * Number of columns appended after the schema columns: password, success flag, error status
     * code and error message, in that order.
     */
    private int passwordResetResultColumnCount = 4;

    protected TableDataBuilder builder = null;

    /**
     * Pending output rows keyed by read_count; doResetPassword flushes the map right after each
     * put, so it holds at most one row between calls.
     */
    LinkedHashMap<Integer, Object[]> outputDataMap = null;

    /**
     * Error details of the current row; they are cleared at the start of each doResetPassword and
     * copied into the last two output columns.
     */
    String errorStatusCode = null;
    String errorMessage    = null;
    /**
     * コンストラクタです。
     * @param config コネクタ・コンフィグレーション
     * @param context オペレーション・コンテキスト
     * @param resource リソース
     * @throws IOException 入出力関連の例外
     */
    public AbstractResetPasswordExecuter(OperationConfiguration config, OperationContext context, Resource resource) throws IOException {
        super(config, context, resource);
    }

    /**
     * “ResetPassword”オペレーションの初期化処理です。
     * @throws Exception SQL関連・入出力関連・その他例外
     */
    protected void init() throws Exception {
        property = new ResetPasswordProperty(config, context, resource);
        schema = property.getInput_schema_api_name();
        // Result output is on only when the skip-API-error setting holds one of these two values;
        // any other value leaves it false, so API errors propagate out of doResetPassword.
        isGetResult  = property.getResetpassword_skip_api_error().equals("ELEMENT_GET_RESETPASSWORD_RESULT")
                || property.getResetpassword_skip_api_error().equals("する");

        // Userのリセットを行うログ出力
        logWriter.write("finfo.start.operation", new String[]{"User",OperationConst.META_RESET_PASSWORD_LABEL()});
        logWriter.write("debug.constraint", new String[]{OperationConst.LAB_ELEMENT_TYPE(), logOutputDisplayName(property.getElement_type(), OperationConst.MAP_ELEMENT_TYPE(), OperationConst.MAP_ELEMENT_TYPE_COMPATIBILITY)});
        for (int i = 0; i < property.getInput_schema_label_name().length; i++) {
            String log_schema = "(" + i + ":" + property.getInput_schema_label_name()[i] + "," + property.getInput_schema_api_name()[i] + ")";
            logWriter.write("debug.constraint", new String[]{OperationConst.LAB_SCHEMA(), log_schema});
        }

        // Must follow the schema assignment above, because the builder's column count is derived
        // from schema.length.
        initCreateBuilder();
    }

    /**
     * “ResetPassword”オペレーションの実行処理です。
     * @throws Exception SQL関連・入出力関連・その他例外
     */
    protected void exec() throws Exception {
        Object input_data = inputData.get("main_data");
        TableRowIterator tri = null;
        // A fresh map is made for each run; startConstruction must precede any row that
        // createResetPasswordResultOutput writes.
        outputDataMap = new LinkedHashMap<Integer, Object[]>();

        builder.startConstruction();

        try {
            tri = DataParserFactory.newTableRowIterator(input_data);

            String id = null;

            while (tri.hasNext()) {
                addReadCount();
                // Only column 0 is read as the user Id; other input columns are ignored.
                id = tri.next().getColumn(0).getStringValue();

                try {
                    doResetPassword(id);

                } catch (Exception e) {
                    // An ApiFault that reaches this point is counted and its row skipped with a
                    // warning; any other exception ends the loop and propagates.
                    if (e instanceof ApiFault) {
                        addErrorCount();

                        String errMsg = ((ApiFault) e).getExceptionMessage();
                        logWriter.write("warn.api.fault.resetpassword", new String[]{String.valueOf(read_count),errMsg});
                        continue;
                    }
                    throw e;
                }
            }

        } catch (Exception e) {
            throw e;
        } finally {
            // The iterator is closed on both normal and failing exit; endConstruction below is
            // reached only when the loop finishes without throwing.
            if (tri != null) tri.close();
        }
        builder.endConstruction();
    }

    /**
     * “ResetPassword”オペレーションの後処理です。
     * @throws Exception SQL関連・入出力関連・その他例外
     */
    protected void post() throws Exception {
        resultMap.put("read_count", read_count);
        resultMap.put("reset_count" , reset_count);
        resultMap.put("error_count", error_count);
        // RESULT holds the built table, which has rows only when result output was on.
        resultMap.put("RESULT", builder.getResult());

        // Userのリセットを行ったログ出力
        logWriter.write("finfo.end.operation", new String[]{"User",OperationConst.META_RESET_PASSWORD_LABEL()});
        logWriter.write("info.success.resetpassword", new String[]{ String.valueOf(read_count), String.valueOf(reset_count), OperationConst.META_RESET_PASSWORD_LABEL()});
        if (error_count > 0) {
            logWriter.write("warn.skip.total.count",new String[]{ String.valueOf(error_count), OperationConst.META_RESET_PASSWORD_LABEL()});
        }
    }

    /**
     * ResetPasswordを実施するメソッドです。
     * @throws Exception SQL関連・入出力関連・その他例外
     */
    private void doResetPassword(String id) throws Exception {
        ResetPasswordResult result = null;

        // error_Statuscode, error_Messageの初期化
        errorStatusCode = null;
        errorMessage    = null;

        // For a null or empty Id the row counts as an error and gets the required-parameter
        // message, with no API call; with result output on, a row is still written with a null
        // password and false success.
        if (id == null || "".equals(id)) {//必須項目がnullの場合
            addErrorCount();
            // エラーメッセージ(必須項目がNullの場合)設定
            errorMessage = CommonUtil.getCreateMessage(
                    OperationConst.MSG_INVALID_REQUIRED_PARAM(), 
                    new String[]{"[Id]"});
            logWriter.write("warn.skip.invalid.id.resetpassword", new String[]{String.valueOf(read_count),String.valueOf("0"),id}); 
        }else{
            logWriter.write("debug.param", new String[]{String.valueOf(read_count),String.valueOf("0"),id}); 

            try {
                result = sforce.doResetPassword(id);
                // reset_count rises only when the API call returns without throwing.
                addResetCount();

            } catch (Exception e) {
                addErrorCount();

                // Without result output the failure goes up to exec; with it, only an ApiFault
                // carried as the cause is recorded, and anything else is rethrown.
                if(!isGetResult){
                    throw e;
                }else{
                    Exception cause = (Exception)e.getCause();
                    if (cause instanceof ApiFault) {
                        ApiFault c = (ApiFault) cause;
                        logWriter.write("warn.api.fault.setpassword", new String[]{getExceptionCode(c), c.getExceptionMessage()});
                        // error_status,error_messageの設定
                        errorStatusCode = getExceptionCode(c);
                        errorMessage    = c.getExceptionMessage();
                    } else {
                        throw e;
                    }
                }
            }
        }
        // 結果取得が指定されている場合のみ、OutputDataMapへ登録して出力

        if(isGetResult){
            // result stays null on failure, which puts null in the password column and false in
            // the success column.
            putPasswordResetDataToOutputDataMap(id,result,read_count);
            if(outputDataMap.size()!=0){
                createResetPasswordResultOutput();
            }
        }
    }

    private void addReadCount() {
        ++read_count;
    }
    private void addResetCount() {
        ++reset_count;
    }
    private void addErrorCount() {
        ++error_count;
    }

    /**
     * One column type per schema column, then the four result columns; with a two-column schema
     * the array has six entries, and the distinct code at index 3 is the column that receives the
     * success boolean.
     */
    private void initCreateBuilder() throws Exception{
        // to create output-column-array.
        int[] mainDataColumnTypes = new int[this.schema.length + passwordResetResultColumnCount];
        for (int i = 0; i < schema.length; i++) {
            mainDataColumnTypes[i] = 9;
        }
        mainDataColumnTypes[0 + schema.length]   = 9;
        mainDataColumnTypes[1 + schema.length]   = 7;
        mainDataColumnTypes[2 + schema.length]   = 9;
        mainDataColumnTypes[3 + schema.length]   = 9;

        builder = DataBuilderFactory.newTableDataBuilder(mainDataColumnTypes, property.isLargeData());
    }

    // APIの結果をOutputDataMapへ格納
    private void putPasswordResetDataToOutputDataMap(String id,ResetPasswordResult result, Integer counter) throws Exception {
        // Columns are filled by their distance from the end: for a one-column schema last is 5, so
        // index 0 gets the Id, 1 the password, 2 the success flag, 3 the status code and 4 the
        // message; any further schema column falls to default and also gets the Id.
        int last = builder.getColumnTypes().length;
        Object[] data = new Object[last];

        // Main_dataにresetpasswordで取得できる各Schemaの値を設定。
        for(int i=0; i<last; i++){
            switch (last-i) {
            case 5:
                data[i] = id;
                break;
            case 4:
                data[i] = (null == result) ? null : result.getPassword();
                break;
            case 3:
                data[i] = (null == result) ? false : true;
                break;
            case 2:
                //errorStatusCodeの値を入れる
                data[i] = errorStatusCode;
                break;
            case 1:
                //errorMessageの値を入れる
                data[i] = errorMessage;
                break;
            default:
                data[i] = id;
                break;
            }
            // Each pass puts the same array under the same key, so the map keeps a single entry
            // for the row.
            outputDataMap.put(counter, data);
        }
    }

    // OutputDataMapの内容を出力し、Mapをクリアする
    private void createResetPasswordResultOutput() throws Exception {
        // Keys are Integer row numbers, so sorting writes rows in input order; clearing afterwards
        // keeps a row from being written twice.
        Object[] keys = outputDataMap.keySet().toArray();

        // ソート処理 (Key:Index)
        Arrays.sort(keys);

        for (int i = 0; i < keys.length; i++) {
            builder.startRow();
            Object[] rset = outputDataMap.get(keys[i]);
            for (int j = 0; j < rset.length; j++) {
                builder.column(rset[j]);
            }
            builder.endRow();
        }
        outputDataMap.clear();
    }
}
