/*
 * Fetches the schema for a user-entered SOQL query. It reads the resource, batch size, query and
 * query-all setting from the configuration and rejects a blank query with an error dialog. It then
 * asks AdapterUtil for schema rows from the resource. On success it replaces the schema table and
 * enables the table_info action, storing the resource's SObject map both converted and serialized
 * in that action's constraint. The dialog then reports the new row count and how many rows were
 * added and removed. Any exception becomes an error dialog built from the first OperationException
 * in the cause chain that carries a result map.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.dp.action.DialogResponse;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.util.Arrays;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

/**
 * スキーマ取得ボタンアクションクラスです。<br>
 *
 * 本クラスでは、スキーマ取得ボタンを
 * 押下したときに実行されるアクションクラス
 * です。<br>
 */
public class SchemaForSoqlHandler implements ParameterActionHandler {

    @Override
    public ParameterActionResponse actionPerformed(Object value, ParameterObject object, Configurator configurator)
            throws Exception {

        // アクションレスポンスを生成
        ParameterActionResponse parameterActionResponse = new ParameterActionResponse();

        // コンフィグレーションを取得
        OperationConfiguration configuration = ((OperationConfigurator)configurator).getConfiguration();

        // コンテキストを取得
        OperationContext context = ((OperationConfigurator)configurator).getContext();

        // リソース名をコンフィグレーションより取得
        String resourceName = configuration.getValue("resource").toString();

        // バッチサイズをコンフィグレーションより取得
        int batchSize = Integer.valueOf(configuration.getValue("batch_size").toString());

        // The query is used as entered; it is trimmed only for the blank check below.
        String soql = configuration.getValue("soql").toString();

        // queryAllGetのチェックボックス状態を取得
        boolean queryAllGet = Boolean.valueOf(configuration.getValue("query_all_get").toString().equals("QUERY_ALL_TRUE"));

        // リソースを元にオペレーションコンテキストより取得
        Resource resource = context.getResource(resourceName);

        // SOQLがnull又は空文字の場合はエラーとする
        if(CommonUtil.isNullOrEmptyString(soql.trim())) {
            // A blank or whitespace-only query stops here with an error dialog and no updated
            // keys, before the resource is queried.
            DialogResponse dialogResponse = new DialogResponse(1);
            dialogResponse.setTitle(OperationConst.DIALOG_TITLE_SCHEMA_FOR_SOQL());
            StringBuilder messageSb = new StringBuilder();
            messageSb.append(OperationConst.DIALOG_MSG_SCHEMA_FOR_SOQL_ERROR_NO_VALUE());
            dialogResponse.setMessage(messageSb.toString());

            parameterActionResponse.setActionResponse(dialogResponse);
            return parameterActionResponse;
        }

        // スキーマテーブルのテーブルパラメータを取得
        TableParameter schemaParam = (TableParameter)configurator.getParameter("schema");

        // Every failure from this point, including the schema and SObject lookups, ends in the
        // catch block as an error dialog rather than propagating.
        try{

            // SOQLからスキーマ情報を取得する
            String[][] schemaForSoqlArray = (String[][]) AdapterUtil.getSchemaForSoqlFromResource(resource, queryAllGet, soql, batchSize);

            // A null result leaves the schema table values as they were.
            if(schemaForSoqlArray != null){
                // 新たに取得したスキーマ情報で更新する
                TableParameter param = (TableParameter)configurator.getParameter("schema");
                param.setNewValues(schemaForSoqlArray);
            }

            // リソースからSObjectの情報を取得
            Map<String, SObjectStructure> fromSobjectStructureMap = AdapterUtil.getSObjectsMapFromResource(resource);

            // テーブル情報を強制的にonにする
            ActionParameter actionParameter = (ActionParameter)configurator.getParameter("table_info");
            // The table_info action is enabled, and its constraint receives the map in two forms:
            // converted by CommonUtil and serialized as a string.
            actionParameter.getConstraint().setEnabled(true);
            SalesforceConstraint constraint = (SalesforceConstraint) actionParameter.getConstraint();
            constraint.setSObjectsMap(CommonUtil.convert(fromSobjectStructureMap));
            constraint.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(fromSobjectStructureMap));

            DialogResponse dialogResponse = new DialogResponse(0);
            dialogResponse.setTitle(OperationConst.DIALOG_TITLE_SCHEMA_FOR_SOQL());
            StringBuilder messageSb = new StringBuilder();
            // The message compares the schema parameter's current values with the rows just
            // fetched.
            messageSb.append(compareSchema(schemaParam.getCurrentValues(), schemaForSoqlArray));
            dialogResponse.setMessage(messageSb.toString());

            // Both schema and table_info are reported as updated so the designer redraws them.
            parameterActionResponse.setUpdatedParameterKeys(new String[]{"schema", "table_info"});
            parameterActionResponse.setActionResponse(dialogResponse);

            return parameterActionResponse;

        } catch (Exception e) {

            DialogResponse dialogResponse = new DialogResponse(1);
            dialogResponse.setTitle(OperationConst.DIALOG_TITLE_SCHEMA_FOR_SOQL());

            // メッセージ文を生成
            Exception cause = null;
            StringBuilder messageSb = new StringBuilder();
            messageSb.append(OperationConst.DIALOG_MSG_SCHEMA_FOR_SOQL_ERROR());
            messageSb.append(System.getProperty("line.separator"));

            // エクセプションチェーンをさかのぼってOperationExceptionを探す
            for(cause = e; ;cause = (Exception) cause.getCause()) {
                if(cause instanceof OperationException) {
                    Map<?, ?> operationExceptionResult = ((OperationException)cause).getResult();
                    if(operationExceptionResult != null) {
                        Object optExceptionCode = operationExceptionResult.get("operation_api_exception_code");
                        // The API exception code is prefixed as "code:" only when present and
                        // non-empty.
                        if(optExceptionCode != null && !"".equals(optExceptionCode.toString())) {
                            messageSb.append(optExceptionCode.toString());
                            messageSb.append(":");
                        }
                        messageSb.append(operationExceptionResult.get(
                                "operation_error_message").toString());
                        break;
                    }
                }
                if(cause.getCause() == null) {
                    break;
                }
            }
            // When the walk ended on an exception that is not an OperationException, that deepest
            // cause supplies the message text.
            if(!(cause instanceof OperationException)) {
                messageSb.append(cause.getMessage());
            }
            // エクセプションをセットして設計者用画面のエクセプションダイアログへ結果を表示させる
            dialogResponse.setThrowable(cause);

            dialogResponse.setMessage(messageSb.toString());

            parameterActionResponse.setActionResponse(dialogResponse);

            return parameterActionResponse;
        }
    }

    /**
     *
     * スキーマパラメータに入っていた元の値と、新規に取得した値とを
     * 比較し、追加数と削除数を含むメッセージを生成します。
     *
     * @param currentValues スキーマパラメータの元の値
     * @param newValue 新規のスキーマデータ
     * @return 比較結果のメッセージ
     */
    private StringBuilder compareSchema(String[][] currentValues, String[][] newValue) {

        // A row counts as added when no current row deep-equals it, and as deleted when no new row
        // deep-equals it. For current [A,B] and new [B,C], added is 1 and deleted is 1.
        int added = 0;
        int deleted = 0;

        // 新規値と既存値が異なっているかチェック
        if(!Arrays.deepEquals(currentValues, newValue)) {

            // 前の値が空の場合は比較を不要とする
            if(currentValues.length == 0) {
                // With no previous rows, every new row counts as added and deleted stays 0.
                added = newValue.length;
            } else {
                // 新規値と現在値を比較
                for(String[] newValueSchema : newValue) {
                    // added is incremented only when the scan reaches the last current row without
                    // a match. Repeated new rows are each counted.
                    for(int i = 0;i < currentValues.length ;i++) {
                        if(Arrays.deepEquals(newValueSchema, currentValues[i])) {
                            break;
                        }
                        if(i == currentValues.length - 1) {
                            added++;
                        }
                    }
                }

                // 現在値と新規値を比較
                for(String[] currentSchema : currentValues) {
                    // When newValue is empty this inner loop never runs, so deleted stays 0.
                    for(int i = 0;i < newValue.length ;i++) {
                        if(Arrays.deepEquals(currentSchema, newValue[i])) {
                            break;
                        }
                        if(i == newValue.length - 1) {
                            deleted++;
                        }
                    }
                }

            }

        }

        // The total passed on is the new row count, not the number of differences.
        return createCompareNumberMsg(added,deleted, newValue.length);
    }

    /**
     *
     * スキーマ件数の比較を行ったメッセージを生成します。
     *
     * @param added 追加数
     * @param deleted 削除数
     * @param currentTableCount 取得後のスキーマ件数
     * @return 生成したメッセージ
     */
    private StringBuilder createCompareNumberMsg(int added, int deleted, int currentTableCount) {

        // メッセージ文を生成
        StringBuilder messageSb = new StringBuilder();
        // The success line takes the new row count, and the comparison line takes the added and
        // deleted counts.
        messageSb.append(CommonUtil.getCreateMessage(OperationConst.DIALOG_MSG_SCHEMA_FOR_SOQL_SUCCESS(),
                new String[] {String.valueOf(currentTableCount)}));
        messageSb.append(CommonUtil.getCreateMessage(OperationConst.DIALOG_MSG_COMPARE_MSG(),
                new String[] {String.valueOf(added), String.valueOf(deleted)}));
        return messageSb;
    }

}
