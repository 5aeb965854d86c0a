/*
 * Keeps the two retry-detail tables in step with the "retry all targets" flag. When the flag
 * parses as true, both tables are disabled. When it does not, their state is taken from the
 * connect_retry_condition parameter, so the tables open only if retrying is selected there.
 * ConnectRetryConditionObserver reads this flag the other way round when the condition itself
 * changes.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableParameter;

/**
 * sforcedc2ソースリソースのコネクション設定条件リトライ対象の全てIDパラメータオブザーバー.
 * <p>
 * コネクション設定条件リトライ対象項目の"リトライ対象の全てのAPI"に「はい」が選択された場合には、
 * 詳細パラメータをDisabledにする。
 */
public class ConnectRetryTargetAllObserver implements ParameterObserver {

    /**
     * コネクション設定条件リトライ対象の全て項目のObserver
     *
     * @param parameterObject 親オブジェクト
     * @param settings コンフィグレータ
     * @return 変動パラメータ名
     * @throws Exception
     */
    @Override
    public String[] valueChanged(ParameterObject parameterObject, Configurator settings) throws Exception {
        SimpleParameter targetAllParam = (SimpleParameter)parameterObject;
        // Only a case-insensitive "true" counts as all targets; null or other text gives false.
        boolean retryTargetAll = Boolean.valueOf(targetAllParam.getCurrentValue());
        TableParameter detail = (TableParameter)settings.getParameter("connect_retry_target_class_message");
        TableParameter errorcodes = (TableParameter)settings.getParameter("connect_retry_target_exception_code");

        if (retryTargetAll == true) {
            detail.getConstraint().setEnabled(false);
            errorcodes.getConstraint().setEnabled(false);
        } else {
            // The condition is read only on this branch, because a true flag disables the tables
            // whatever the condition is.
            SimpleParameter condition = (SimpleParameter)settings.getParameter("connect_retry_condition");
            // The NOTING key or the escaped label literal means no retrying, so the tables stay
            // disabled even though not all targets are chosen.
            if ("CONNECT_RETRY_CONDITION_NOTING".equals(condition.getCurrentValue())
                    || "\u5168\u3066\u306eAPI\u30b3\u30fc\u30eb\u306b\u3066\u30ea\u30c8\u30e9\u30a4\u3057\u306a\u3044".equals(condition.getCurrentValue())) {
                detail.getConstraint().setEnabled(false);
                errorcodes.getConstraint().setEnabled(false);
            } else {
                detail.getConstraint().setEnabled(true);
                errorcodes.getConstraint().setEnabled(true);
            }
        }
        // Only the two tables are reported; neither the flag nor the condition is changed here.
        return new String[] {"connect_retry_target_class_message", "connect_retry_target_exception_code"};
    }
}
