/*
 * Turns the rows of the "main_data" input into query condition strings and emits each string as
 * one row of a single-column table result. init reads the properties and creates the table
 * builder, exec opens the builder and picks IN mode or AND/OR mode from the parameter type, and
 * post publishes the builder result with the counters. Both modes pack as many input rows as fit
 * into one output string and start a new string when the next addition would reach returnLimit. A
 * single row that reaches the limit by itself is an error. post reads the builder and counters
 * that exec filled, so init, exec and post must run in that order.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.appresso.ds.xmlfw.DataParserFactory;

import java.io.IOException;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.vallezo.salesforce.adapter.property.bean.FormQueryParameterProperty;
import jp.co.vallezo.salesforce.adapter.util.bean.AndOrConditionBean;

/**
 * クエリパラメータ作成オペレーション用メインクラス
 */
public class AbstractFormQueryParameterExecuter extends AbstractExecuter {

    /** IN区切り文字 */
    private final String SEPARATOR = ",";
    /** 囲み文字 */
    private final String ENCLOSER = "'";

    /** 値が空の場合の出力文字列 */
    private final String IS_NULL = "null";

    /** 空白文字 */
    private final String SPACE = " ";

    /** プロパティ情報 */
    private FormQueryParameterProperty property;
    /** 形式ID；IN,AND/OR */
    private String parameterType;
    /** ラベル/形式ID */
    private String parameterTypeLabel;
    /** 可変長文字列の最大長 */
    private int returnLimit;
    /** フィールド名指定方法 */
    private String fieldNameSpecifyMethod;
    /** IN対象フィールド（IN形式） */
    private String inTargetField;
    /** 囲み文字の適用（IN形式） */
    private boolean inEncloseChar;
    /** エスケープ文字の適用（IN形式） */
    private boolean inEscapeChar;
    /** NULL値を無視（IN形式） */
    private boolean inIgnoreNull;
    /**  AND/OR則生成用情報 */
    private AndOrConditionBean[] andOrConditions;
    /** AND/OR則間の論理演算子 */
    private String andOrLogicalOperation;

    /** 生成データクエリを行単位でおめぐるビルダ */
    private TableDataBuilder builder = null;

    /** 【IO】入力件数 */
    private int inputCount;
    /** 【IO】出力件数 */
    private int outputCount;

    /**
     * コンストラクタ
     * 
     * @param config オペレーション設定
     * @param context オペレーションコンテキスト
     * @param resource リソース
     */
    public AbstractFormQueryParameterExecuter(OperationConfiguration config, OperationContext context, Resource resource) throws IOException {

        super(config, context, resource);
    }

    /**
     * プロパティクラス、オペレーション実行前に必要な定数を初期化します.
     * 
     * @throws Exception 未知の例外が発生した場合に編集し、エラーとします。
     */
    @Override
    protected void init() throws Exception {

        //プロパティクラスの生成
        property = new FormQueryParameterProperty(config, context, resource);
        //選択SFスキーマオブジェクトを取得
        sObjectStructure = property.getTarget_structure();
        // A missing schema object is logged and thrown here, so later code can call getField on
        // sObjectStructure without a null check.
        if (sObjectStructure == null) {
            logWriter.write(
                    "error.table.not.found",
                    new String[]{property.getTableName()});
            throw new SalesforceAdapterIllegalArgumentException(
                    logWriter.getMessage("error.table.not.found",
                            new String[]{property.getTableName()}));
        }
        //形式ID；IN,AND/OR・ラベルを設定
        parameterType = property.getParameterType();
        // For any other parameter type the label stays null; init does not reject it, and the
        // unknown value only fails in exec.
        if (parameterType.equals("in_parameter")) {
            parameterTypeLabel = OperationConst.ELEMENT_IN_PARAMETER_DISP();
        } else if (parameterType.equals("and_or_parameter")) {
            parameterTypeLabel = OperationConst.ELEMENT_AND_OR_PARAMETER_DISP();
        }
        //可変長文字列の最大指定値（実際の出力結果はこの長さに満たない場合があります）
        returnLimit = property.getReturnLimit();
        //フィールド名指定方法を取得
        fieldNameSpecifyMethod = property.getFieldNameSpecifyMethod();

        //IN形式の対象項目名を取得
        inTargetField = property.getInTargetField();
        //IN形式：エスケープ/囲み文字の適用をプロパティより取得
        inEscapeChar = property.isInEscapeChar();
        inEncloseChar = property.isInEncloseChar();
        inIgnoreNull = property.isInIgnoreNull();

        //AND/OR形式：AND,OR則を構成するための条件ブロックの構造体を取得
        andOrConditions = property.getAndOrConditions();
        //AND/OR形式：AND,OR則を構成する際の論理演算子（基本は AND / OR）
        andOrLogicalOperation = property.getAndOrLogicalOperation();

        //タブ単位のデータをおめぐるビルダクラス生成（1列、列型コード9）
        int[] columnTypes = {9};
        // Every output row carries exactly one column, which holds one assembled condition string;
        // the large-data flag from the properties is passed straight to the builder.
        builder = DataBuilderFactory.newTableDataBuilder(columnTypes, property.isLargeData());

        //生成形式；IN,AND/OR
        logWriter.write(
                "finfo.start.common.operation",
                new String[]{OperationConst.META_FORM_QUERY_PARAMETER_LABEL()});
        logWriter.write(
                "debug.constraint",
                new String[]{OperationConst.LAB_PARAMETER_TYPE(), parameterTypeLabel});
        //可変長文字列の最大長
        logWriter.write(
                "debug.constraint",
                new String[]{OperationConst.LAB_RETURN_LIMIT(), String.valueOf(returnLimit)});
    }

    /**
     * 設定された内容にしたがってのクエリデータ作成
     * 1. セットアップでのスキーマをもとにしたクエリパラメータ作成
     * 
     * @throws Exception 未知のエラーが発生した場合に編集し、エラーとします。
     */
    @Override
    protected void exec() throws Exception {

        //入力データを取得
        Object mainData = inputData.get("main_data");

        // Rows may only be added between startConstruction and endConstruction. If either create
        // method or the type check throws, endConstruction is never reached.
        builder.startConstruction();

        if (parameterType.equals("in_parameter")) {
            createInParameter(mainData);
        } else if (parameterType.equals("and_or_parameter")) {
            createAndOrParameter(mainData);
        } else {
            // Unknown parameter types fail here, after the builder has been started but before any
            // row is written.
            throw new SalesforceAdapterIllegalArgumentException(
                    logWriter.getMessage("error.invalid.param",
                            new String[]{OperationConst.LAB_PARAMETER_TYPE(), parameterType}));
        }

        builder.endConstruction();
    }

    /**
     * 実行結果をresultMapに詰めます.
     * 
     * @throws Exception 未知の例外が発生した場合に編集し、エラーとします。
     */
    @Override
    protected void post() throws Exception {

        // Both counters are accumulated by createInParameter or createAndOrParameter during exec;
        // they stay 0 if exec produced nothing.
        resultMap.put("input_count", inputCount);
        resultMap.put("output_count", outputCount);
        resultMap.put("RESULT", builder.getResult());

        //生成と処理件数を出力
        logWriter.write("finfo.end.common.operation", new String[]{OperationConst.META_FORM_QUERY_PARAMETER_LABEL()});
        logWriter.write("info.success.formqueryparameter", new String[]{String.valueOf(inputCount), String.valueOf(outputCount),
                parameterTypeLabel});
    }

    /**
     * Object型のデータからIN形式のクエリパラメータを組み立て出力します
     * 
     * @param mainData object型データ
     * @throws Exception 未知の例外発生時に編集し、エラーとします。
     */
    private void createInParameter(Object mainData) throws Exception {

        //選択方法
        if ("choose_entry".equals(fieldNameSpecifyMethod)) {
            //選択の場合はInTargetFieldが存在するかチェックします.
            if (sObjectStructure.getField(inTargetField.toUpperCase()) == null) {
                // In "choose_entry" mode the target field is looked up by its upper-cased name,
                // and a missing field fails before any input row is read. In other modes the name
                // is used unchecked.
                logWriter.write(
                        "error.schema.notfound.api",
                        new String[]{inTargetField});
                throw new SalesforceAdapterIllegalArgumentException(
                        logWriter.getMessage("error.schema.notfound.api",
                                new String[]{inTargetField}));
            }
        }

        TableRowIterator rowIterator = null;
        //固定文字列
        String before = inTargetField + " IN(";
        String after = ")";
        //固定文字列を除いた可変部制限長を設定
        String limitFixedStr = before + after;
        // This is the length of the fixed wrapper around the values. For inTargetField "Id", "Id
        // IN(" + ")" is 7 characters, so with returnLimit 20 the joined values must stay below 13
        // characters.
        int returnLimitResetIndex = limitFixedStr.length();
        try {

            //入力データの行イテレータを取得
            rowIterator = DataParserFactory.newTableRowIterator(mainData);
            //1行ずつ形式の組み立て
            StringBuilder sb = new StringBuilder();
            while (rowIterator.hasNext()) {
                // Every row read is counted, including blank rows that are later skipped because
                // inIgnoreNull is set.
                inputCount++;
                String value = rowIterator.next().getColumn(0).getStringValue();
                logWriter.write(
                        "debug.param",
                        new String[]{String.valueOf(inputCount), String.valueOf(0), value});
                // The blank test trims the value, but a non-blank value is passed on untrimmed in
                // this mode.
                if (value == null || "".equals(value.trim())) {

                    if (inIgnoreNull) {
                        //NULL値を無視がONの場合、このエントリは処理しません
                        continue;
                    } else if (inEncloseChar) {
                        value = ENCLOSER + ENCLOSER; //空値を囲み文字で表します
                    } else {
                        value = IS_NULL;
                    }
                } else {
                    //エスケープ文字と囲み文字の処理
                    value = doEncloseChar(doEscapeChar(value, inEscapeChar), inEncloseChar);
                }

                //【制限長チェック】1行アイテムのみで超える場合は処理不能なのでエラー
                if (isOrverReturnLimit(value, returnLimitResetIndex)) {
                    // Because a value that cannot fit alone is rejected here, the buffer that
                    // restarts with it after a flush is always under the limit. The third figure
                    // in the message is the value length plus the wrapper length.
                    throw new SalesforceAdapterIllegalStateException(
                            logWriter.getMessage(
                                    "error.formqueryparameter.over.return.limit",
                                    new String[]{String.valueOf(inputCount),
                                    String.valueOf(returnLimit),
                                    String.valueOf(value.length() + returnLimitResetIndex)}));
                }

                //【制限長チェック】行の取り出し・値ごとの連結のうえ、制限長を超えるためデータをcolumn()にセットします
                if (isOrverReturnLimit(sb.toString() + (sb.toString().length() > 0 ? SEPARATOR : "") + value, returnLimitResetIndex)) {

                    // The flushed entry holds only the values buffered before this one. Example:
                    // limit 20, wrapper 7, buffer 'a','b' (7 chars) and value 'ccccc' (7) give
                    // 7+1+7=15 ≥ 13, so "Id IN('a','b')" is emitted and the buffer restarts with
                    // 'ccccc'. An empty buffer never reaches this branch, because the value alone
                    // already passed the check above, so "IN()" is never emitted here.
                    String entry = before + sb.toString() + after;

                    builder.startRow();
                    builder.column(entry);
                    builder.endRow();
                    outputCount++;
                    logWriter.write(
                            "debug.result.row",
                            new String[]{String.valueOf(outputCount), entry});
                    //バッファをリセットし、読み込んでいる値をセット
                    sb = new StringBuilder(value);
                } else {
                    //一定以上でない場合はセパレータで接続します
                    sb.append(sb.toString().length() > 0 ? SEPARATOR : "");
                    sb.append(value);
                }
            }

            // Emits the remaining values. With no input, or with every row skipped as blank, no
            // row is written at all.
            if (sb.toString().length() > 0) {
                //１．残った値がある場合は、ここでrow（行）単位で１件出力します.
                String entry = before + sb.toString() + after;

                builder.startRow();
                builder.column(entry);
                builder.endRow();
                outputCount++;
                logWriter.write(
                        "debug.result.row",
                        new String[]{String.valueOf(outputCount), entry});
            }
        } finally {
            // Runs even when a row fails the limit check, so the iterator is always released.
            if (rowIterator != null) {
                //CLOSEを忘れずに
                rowIterator.close();
            }
        }
    }

    /**
     * Object型のデータからAND/OR形式のクエリパラメータを組み立て出力します
     * 
     * @param mainData object型データ
     * @throws Exception 未知の例外発生時に編集し、エラーとします。
     */
    private void createAndOrParameter(Object mainData) throws Exception {

        // Every condition field is validated and logged before any data is read. Column i of each
        // input row is later built with condition i, so a row needs no more columns than there are
        // conditions.
        for (int i = 0; i < andOrConditions.length; i++) {
            //選択方法
            if ("choose_entry".equals(fieldNameSpecifyMethod)) {
                //選択の場合はInfoの情報が存在するかチェックします.
                if (sObjectStructure.getField(andOrConditions[i].getField().toUpperCase()) == null) {
                    logWriter.write(
                            "error.schema.notfound.api",
                            new String[]{andOrConditions[i].getField()});
                    throw new SalesforceAdapterIllegalArgumentException(
                            logWriter.getMessage("error.schema.notfound.api",
                                    new String[]{andOrConditions[i].getField()}));
                }
            }

            String schame = "(" + i + ":" + andOrConditions[i].getField() + ")";
            logWriter.write(
                    "debug.constraint",
                    new String[]{OperationConst.LAB_SCHEMA(), schame});
        }

        TableRowIterator rowIterator = null;
        try {
            //入力データの行イテレータを取得
            rowIterator = DataParserFactory.newTableRowIterator(mainData);
            //1行ずつ形式の組み立て
            StringBuilder betDateSb = new StringBuilder();
            while (rowIterator.hasNext()) {

                // The first chunk in a buffer gets only "(". Later chunks are prefixed with the
                // logical operator joined directly to "(", with no space added, e.g. "OR(" when
                // the operator is OR.
                String before = "";
                if (betDateSb.toString().length() > 0) {
                    before = andOrLogicalOperation + "(";
                } else {
                    //AND/ORはないので ( だけ
                    before = "(";
                }

                String after = ")";
                //固定文字列を除いた可変部制限長を設定
                String limitFixedStr = before + after;
                // The wrapper length depends on the prefix chosen above: 2 when the buffer is
                // empty, and the operator length plus 2 otherwise.
                int returnLimitResetIndex = limitFixedStr.length();
                inputCount++;

                Row row = rowIterator.next();
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < row.getColumnCount(); i++) {
                    String value = row.getColumn(i).getStringValue();
                    logWriter.write(
                            "debug.param",
                            new String[]{String.valueOf(inputCount), String.valueOf(i), value});

                    // Each column produces the condition's parts in order: not, aHead, field,
                    // operator, value, back, and then the and/or connector except after the last
                    // column. preffixSpace puts single spaces between the parts.
                    AndOrConditionBean builderBean = andOrConditions[i];

                    sb.append(preffixSpace(sb.toString(), builderBean.getNot()));
                    sb.append(preffixSpace(sb.toString(), builderBean.getaHead()));
                    sb.append(preffixSpace(sb.toString(), builderBean.getField()));
                    sb.append(preffixSpace(sb.toString(), builderBean.getOperator()));

                    // Unlike IN mode, there is no ignore-null option here, so a blank column
                    // always becomes '' or null. Non-blank values are trimmed before escaping.
                    if (value == null || "".equals(value.trim())) {
                        if (builderBean.isEncloseChar()) {
                            value = ENCLOSER + ENCLOSER; //空値を囲み文字で表します
                        } else {
                            value = IS_NULL;
                        }
                    } else {
                        //エスケープ文字と囲み文字の処理
                        value = doEncloseChar(doEscapeChar(value.trim(), builderBean.isEscapeChar()),
                                builderBean.isEncloseChar());
                    }
                    sb.append(preffixSpace(sb.toString(), value));

                    sb.append(preffixSpace(sb.toString(), builderBean.getBack()));

                    if (i != row.getColumnCount() - 1) {//最後以外は
                        sb.append(preffixSpace(sb.toString(), builderBean.getAndOr()));
                    }
                }

                //【制限長チェック】1行アイテムのみで超える場合は処理不能なのでエラー
                if (isOrverReturnLimit(sb.toString(), returnLimitResetIndex)) {
                    // The limit test for a single row uses the wrapper length of the prefix this
                    // row would get, so the same row can fit after "(" but fail after a longer
                    // operator.
                    throw new SalesforceAdapterIllegalStateException(
                            logWriter.getMessage(
                                    "error.formqueryparameter.over.return.limit",
                                    new String[]{String.valueOf(inputCount),
                                    String.valueOf(returnLimit),
                                    String.valueOf(sb.toString().length() + returnLimitResetIndex)}));
                }

                //【制限長チェック】行の取り出し・値ごとの連結のうえ、制限長を超えるためデータをcolumn()にセットします
                if (isOrverReturnLimit(betDateSb.toString() + sb.toString(), returnLimitResetIndex)) {

                    // The flushed buffer is emitted as is, because it already contains its own
                    // parentheses and operators. The buffer then restarts with the current row
                    // wrapped in "(" and ")" and without the operator, since it is now the first
                    // chunk. An empty buffer cannot reach this branch, because the single-row
                    // check already passed for it.
                    String entry = betDateSb.toString();

                    builder.startRow();
                    builder.column(entry);
                    builder.endRow();
                    outputCount++;
                    logWriter.write(
                            "debug.result.row",
                            new String[]{String.valueOf(outputCount), entry});
                    //バッファをリセットし、読み込んでいる値をセット
                    betDateSb = new StringBuilder("(" + sb.toString() + after);

                } else {
                    // Example with operator OR and limit 30: buffer "(A = 'x')" (9 chars) and row
                    // "B = 'y'" (7 chars) with wrapper 4 give 16 < 26, so the buffer becomes "(A =
                    // 'x')OR(B = 'y')".
                    betDateSb.append(before + sb.toString() + after);
                }

            }

            //残った値がある場合はここで追加
            if (betDateSb.toString().length() > 0) {
                //１．残った値がある場合は、ここでrow（行）単位で１件出力します.
                String entry = betDateSb.toString();

                builder.startRow();
                builder.column(entry);
                builder.endRow();
                outputCount++;
                logWriter.write(
                        "debug.result.row",
                        new String[]{String.valueOf(outputCount), entry});
            }

        } finally {
            // Closed in finally, so the iterator is released even when a limit error is thrown.
            if (rowIterator != null) {
                //CLOSEを忘れずに
                rowIterator.close();
            }
        }
    }

    /**
     * エスケープ処理（ ¥, ' ）をおこないます
     * 
     * @param value エスケープ処理前文字列
     * @param param エスケープするかのフラグ（true:する false:しない）
     * @return 処理後文字列
     */
    private String doEscapeChar(String value, boolean param) {

        if (param) {
            // Backslashes are doubled first, so the backslash added in front of each quote is not
            // doubled again: a\b'c becomes a\\b\'c.
            value = value.replace("\\", "\\\\").replace(ENCLOSER, "\\" + ENCLOSER);
        }
        return value;
    }

    /**
     * 囲み文字処理（ ' ）です。
     * 
     * @param value 対象文字列
     * @param param 囲み文字処理するかのフラグ（true:する false:しない）
     * @return 処理済みの文字列
     */
    private String doEncloseChar(String value, boolean param) {

        // Wraps the value in single quotes without any escaping; escaping is done earlier by
        // doEscapeChar.
        if (param) {
            StringBuilder sb = new StringBuilder();
            sb.append(ENCLOSER).append(value).append(ENCLOSER);
            return sb.toString();
        }

        return value;
    }

    /**
     * 対象の文字列長を超えていないかを確認します
     * 
     * @param value 対象文字列
     * @param fixedLength 固定長の長さ
     * @return true:すでに制限長に達している　false:まだ大丈夫（値はある）
     */
    private boolean isOrverReturnLimit(String value, int fixedLength) {

        if (value != null) {
            // A string counts as over the limit when its length plus the fixed length reaches
            // returnLimit, so a finished entry is always strictly shorter than returnLimit. With
            // limit 20 and fixed 7, 12 characters pass and 13 fail. A null string never counts as
            // over.
            return (value.length() >= returnLimit - fixedLength);
        }
        return false;
    }

    /**
     * スペースを文字列の前につけます
     * 
     * @param base 対象文字列
     * @param value 対象文字
     * @return 前処理済みの文字列
     */
    private String preffixSpace(String base, String value) {
        String ret = value;
        // No space is added when the text so far is empty or ends with "(", ")" or a space. It is
        // also skipped when the new part is empty or starts with one of those characters. Example:
        // base "A" and value "=" give " =", while base "(" and value "A" give "A". Empty parts
        // therefore add nothing.
        if (base.endsWith("(")
                || base.endsWith(")")
                || base.endsWith(SPACE)
                || SPACE.equals(base)
                || "".equals(base)) {
            ret = value;
        } else if (value.startsWith("(")
                || value.startsWith(")")
                || value.startsWith(SPACE)
                || SPACE.equals(value)
                || "".equals(value)) {
            ret = value;
        } else {
            ret = SPACE + value;
        }
        return ret;
    }
}
