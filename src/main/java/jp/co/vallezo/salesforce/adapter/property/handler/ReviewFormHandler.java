/*
 * Shows a preview dialog of the compound AND/OR condition. The field_name_specify_method value
 * chooses between the combo and text condition tables, and each row is copied into an
 * AndOrConditionBean. The beans become a parenthesised text with one indented line per row, in
 * which each value is a numbered ?{param_n} placeholder, quoted when the row's enclose flag is
 * set. The text ends with the and_or_logical_operation value and " :". An empty table gives an
 * error dialog instead, and in both cases the response carries only the dialog, with no updated
 * parameter keys.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import com.appresso.ds.common.dp.action.DialogResponse;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.util.bean.AndOrConditionBean;

/**
 *
 * 複合条件の専用画面の内容を整形して表示するクラスです。<br>
 * 本クラスでは、フィールド名の指定方法に応じて、<br>
 * 複合条件の専用画面データを整形しダイアログに表示します。<br>
 *
 */
public class ReviewFormHandler implements ParameterActionHandler {

    /**
     * Wraps a placeholder in single quotes when the row's enclose flag is true.
     */
    private final String ENCLOSER = "'";

    /**
     * Separator that preffixSpace inserts between tokens.
     */
    private final String SPACE = " ";

    /**
     * Placeholder start; the 1-based row number and PARAM_END follow, so row index 0 yields
     * ?{param_1}.
     */
    private final String PARAM_HEAD = "?{param_";

    private final String PARAM_END = "}";

    @Override
    public ParameterActionResponse actionPerformed(Object value, ParameterObject parameterObject,
            Configurator configurator) throws Exception {

        Object mergedSOQL = null;

        // コンフィグレーションの取得
        OperationConfiguration configuration = ((OperationConfigurator)configurator).getConfiguration();

        // 現在のドロップダウンの選択肢(フィールド名の指定方法)
        String fieldNameSpecifyMethod = configuration.getValue("field_name_specify_method").toString();

        // 複合条件の専用データを取得する為、テーブルパラメータ
        Configuration.Table andOrConditionTable = null;

        // テーブル名
        String andOrConditionsTableKey = null;

        // フィールド名の指定方法ごとに、表示するテーブルが異なる
        if ("choose_entry".equals(fieldNameSpecifyMethod)) {
            // Only "choose_entry" selects the combo table; every other value, including an
            // unexpected one, selects the text table.
            andOrConditionsTableKey = "and_or_conditions_combo";
        } else {
            andOrConditionsTableKey = "and_or_conditions_text";
        }

        // テーブルの内容を取得
        andOrConditionTable = configuration.getTable(andOrConditionsTableKey);

        DialogResponse andOrConditionResponse = null;

        // テーブルの要素数が0の場合は、ダイアログにエラーメッセージを表示する
        if (andOrConditionTable.getRowCount() == 0) {
            // Error dialog for an empty table: the generic error line and the condition-not-found
            // line, joined by the platform line separator.
            andOrConditionResponse = new DialogResponse(1);
            andOrConditionResponse.setTitle(OperationConst.DIALOG_TITLE_REVIEW_FORM());
            StringBuilder andOrConditionResponseMessageSb = new StringBuilder();
            andOrConditionResponseMessageSb.append(OperationConst.DIALOG_MSG_REVIEW_FORM_ERROR());
            andOrConditionResponseMessageSb.append(System.getProperty("line.separator"));
            andOrConditionResponseMessageSb.append(OperationConst.DIALOG_MSG_REVIEW_FORM_ERROR_CONDITION_NOT_FOUND());
            andOrConditionResponse.setMessage(andOrConditionResponseMessageSb.toString());
        } else {
            // 実要素数にあったAndOrConditionBean配列を作成
            AndOrConditionBean[] andOrConditions = new AndOrConditionBean[andOrConditionTable.getRowCount()];
            // Each row is copied into a bean, with the text columns read via toString and the
            // enclose and escape columns read as booleans.
            for (int i = 0; i < andOrConditions.length; i++) {
                // AndOrConditionBeanに取得したデータをセット
                AndOrConditionBean andOrConditionBean = new AndOrConditionBean();
                andOrConditionBean.setNot(andOrConditionTable.getValue(i,
                        "column_not").toString());
                andOrConditionBean.setaHead(andOrConditionTable.getValue(i,
                        "column_ahead").toString());
                andOrConditionBean.setField(andOrConditionTable.getValue(i,
                        "column_api").toString());
                andOrConditionBean.setOperator(andOrConditionTable.getValue(i,
                        "column_operator").toString());
                andOrConditionBean.setBack(andOrConditionTable.getValue(i,
                        "column_back").toString());
                andOrConditionBean.setAndOr(andOrConditionTable.getValue(i,
                        "column_and_or").toString());
                // 囲み文字・エスケープ文字のフラグを取得する
                andOrConditionBean.setEncloseChar(andOrConditionTable.getValue(i,
                        "column_enclose_char").toBoolean());
                andOrConditionBean.setEscapeChar(andOrConditionTable.getValue(i,
                        "column_escape_char").toBoolean());
                andOrConditions[i] = andOrConditionBean;
            }

            // Each row line starts with two spaces, then NOT, "(", field, operator, placeholder,
            // ")" and, except on the last row, the row's AND/OR token. preffixSpace decides the
            // spacing from the whole buffer so far.
            StringBuilder andOrConditionResponseMessageSb = new StringBuilder();

            // 整形されたSOQLを作成
            andOrConditionResponseMessageSb.append("(");
            andOrConditionResponseMessageSb.append(System.getProperty("line.separator"));
            for (int i = 0; i < andOrConditions.length; i++) {
                AndOrConditionBean andOrCondition = andOrConditions[i];
                // Trace for a row with an empty NOT, "(", Name, "=", enclose on, ")" and AND. The
                // empty NOT adds nothing, "(" follows the indent, and Name and ")" touch the
                // brackets. The operator and placeholder each get a leading space, and AND follows
                // ")" with no space. The line reads "  (Name = '?{param_1}')AND".
                andOrConditionResponseMessageSb.append("  ");
                // NOTを追加
                andOrConditionResponseMessageSb.append(preffixSpace(andOrConditionResponseMessageSb.toString(),
                        andOrCondition.getNot()));
                // ( を追加
                andOrConditionResponseMessageSb.append(preffixSpace(andOrConditionResponseMessageSb.toString(),
                        andOrCondition.getaHead()));
                // フィールド名を追加
                andOrConditionResponseMessageSb.append(preffixSpace(andOrConditionResponseMessageSb.toString(),
                        andOrCondition.getField()));
                // 演算子を追加
                andOrConditionResponseMessageSb.append(preffixSpace(andOrConditionResponseMessageSb.toString(),
                        andOrCondition.getOperator()));
                // 囲み文字フラグに応じてパラメータをシングルクォータで囲むかを決定する
                String field = doEncloseChar(PARAM_HEAD + (i + 1) + PARAM_END,
                        andOrCondition.isEncloseChar());
                // パラメータを追加
                andOrConditionResponseMessageSb.append(preffixSpace(andOrConditionResponseMessageSb.toString(),
                        field));
                // ) を追加
                andOrConditionResponseMessageSb.append(preffixSpace(andOrConditionResponseMessageSb.toString(),
                        andOrCondition.getBack()));
                // 最後の要素以外の場合は、最後に論理演算子も付け加える
                if (i != andOrConditions.length - 1) {
                    // The last row's AND/OR value is never written, since only rows before it are
                    // joined by their own operator.
                    andOrConditionResponseMessageSb.append(preffixSpace(andOrConditionResponseMessageSb.toString(),
                            andOrCondition.getAndOr()));
                }
                // One line per condition row.
                andOrConditionResponseMessageSb.append(System.getProperty("line.separator"));
            }
            // The closing bracket is followed on new lines by the overall logical operation value
            // and then " :".
            andOrConditionResponseMessageSb.append(")");
            andOrConditionResponseMessageSb.append(System.getProperty("line.separator"));
            andOrConditionResponseMessageSb.append(configuration.getValue("and_or_logical_operation"));
            andOrConditionResponseMessageSb.append(System.getProperty("line.separator"));
            // ":"を追加
            andOrConditionResponseMessageSb.append(" :");

            // 作成されたSOQLをダイアログに出力
            andOrConditionResponse = new DialogResponse(0);
            // The success dialog shares the title of the error case; only its message carries the
            // built text.
            andOrConditionResponse.setTitle(OperationConst.DIALOG_TITLE_REVIEW_FORM());
            StringBuilder sb = new StringBuilder();
            sb.append(andOrConditionResponseMessageSb.toString());
            andOrConditionResponse.setMessage(sb.toString());
        }

        // No parameter keys are set, so the designer only shows the dialog.
        ParameterActionResponse actionResponse = new ParameterActionResponse();
        actionResponse.setActionResponse(andOrConditionResponse);

        return actionResponse;
    }

    /**
     * Returns text2 prefixed with one space only when text1 and text2 are both non-empty and text1
     * does not end, nor text2 start, with "(", ")" or a space. For example, "Name" then "=" gives
     * " =", while "(" then "Name" stays "Name".
     */
    private String preffixSpace(String text1, String text2) {
        if ((!text1.endsWith("(") && !text1.endsWith(")") && !text1.endsWith(SPACE) && !"".equals(text1))
            && (!text2.startsWith("(") && !text2.startsWith(")") && !text2.startsWith(SPACE) && !"".equals(text2))) {
            text2 = SPACE + text2;
        }
        return text2;
    }

    /**
     * With the flag set, ?{param_2} becomes '?{param_2}'; without it the text is returned as is.
     */
    private String doEncloseChar(String text, boolean addFlg) {
        if(addFlg) {
            StringBuilder operatorFieldNameSb = new StringBuilder();
            operatorFieldNameSb.append(ENCLOSER);
            operatorFieldNameSb.append(text);
            operatorFieldNameSb.append(ENCLOSER);
            text = operatorFieldNameSb.toString();
        }
        return text;
    }
}
