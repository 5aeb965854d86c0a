/*
 * Reacts to a change of the connection retry condition by setting the enabled state of three
 * dependent retry-target parameters, all fetched from the same Configurator. A blank value, the
 * NOTING key or the escaped label literal disables all three. Any other value enables the
 * target-all flag, and then enables the two detail tables only when that flag's current value does
 * not parse as true. The returned keys tell the caller which parameters to refresh.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableParameter;

/**
 * sforcedc2ソースリソースのコネクション設定条件項目のIDパラメータオブザーバー.
 * <p>
 * コネクションリトライ条件選択IDパラメータに"リトライしない""全てのAPIコールにてリトライしない"
 * が選択された場合には、他のパラメータをDisabledにする。
 * Disabledでない場合は、リトライ対象全ての選択値を元にコンストライントを更新する。<br/>
 */
public class ConnectRetryConditionObserver implements ParameterObserver {

    /**
     * リソースコネクション設定条件項目のObserver
     *
     * @param parameterObject 親オブジェクト
     * @param settings コンフィグレータ
     * @return 変動パラメータ名
     * @throws Exception
     */
    @Override
    public String[] valueChanged(ParameterObject parameterObject, Configurator settings) throws Exception {
        SimpleParameter condition = (SimpleParameter)parameterObject;
        String val = condition.getCurrentValue();
        SimpleParameter targetAll = (SimpleParameter)settings.getParameter("connect_retry_target_all");
        TableParameter detail = (TableParameter)settings.getParameter("connect_retry_target_class_message");
        TableParameter errorcodes = (TableParameter)settings.getParameter("connect_retry_target_exception_code");

        // "リトライしない","全てのAPIコールにてリトライしない"が選択された場合
        if ("".equals(val)
                || "CONNECT_RETRY_CONDITION_NOTING".equals(val)
                || "\u5168\u3066\u306eAPI\u30b3\u30fc\u30eb\u306b\u3066\u30ea\u30c8\u30e9\u30a4\u3057\u306a\u3044".equals(val)) {
            // All three are disabled together, so no retry target stays editable while retrying is
            // off.
            targetAll.getConstraint().setEnabled(false);
            detail.getConstraint().setEnabled(false);
            errorcodes.getConstraint().setEnabled(false);
        } else {
            targetAll.getConstraint().setEnabled(true);
        //リトライ対象を選択したら、それに応じて詳細パラメータをEnableまたはDisableにする
            boolean retryTargetFlg = Boolean.valueOf(targetAll.getCurrentValue());
            if (retryTargetFlg == false) {
                detail.getConstraint().setEnabled(true);
                errorcodes.getConstraint().setEnabled(true);
            } else {
                detail.getConstraint().setEnabled(false);
                errorcodes.getConstraint().setEnabled(false);
            }

        }
        // Each branch sets all three constraints, so the same three keys are returned in every
        // case.
        return new String[] {"connect_retry_target_all", "connect_retry_target_class_message", "connect_retry_target_exception_code"};
    }
}
