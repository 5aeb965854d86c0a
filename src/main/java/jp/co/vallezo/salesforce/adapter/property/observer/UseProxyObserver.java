/*
 * Drives the four proxy parameters from the use-proxy selection, whose value is matched against a
 * key and an escaped label literal for each choice. With the proxy on, host and port become
 * enabled and required, while user and password are enabled but optional. With it off, all four
 * are disabled and none is required. Any other value throws
 * SalesforceAdapterIllegalArgumentException with an invalid-parameter message naming the use-proxy
 * label.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constant.ResourceConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;

/**
 * sforceソースリソースのProxyの項目のObserver
 * <p>
 * プロキシーを利用する場合だけ他の項目を有効化。利用しない場合はDisabledにする。
 * 利用する・しない以外が入ってきた場合には、SalesforceAdapterIllegalArgumentExceptionを投げる。
 */
public class UseProxyObserver implements ParameterObserver {

    /**
     * @param parameterObject 親パラメータ
     * @param settings 親パラメータ相対のパラメータ
     * @return 変動パラメータ名
     * @throws Exception
     */
    @Override
    public String[] valueChanged(ParameterObject parameterObject, Configurator settings) throws Exception {
        SimpleParameter useProxyParam = (SimpleParameter)parameterObject;
        // The equals checks below need a non-null value; a null throws NullPointerException before
        // any constraint is changed.
        String useProxy = useProxyParam.getCurrentValue();

        SimpleParameter proxyHost = (SimpleParameter)settings.getParameter("proxy_host");
        SimpleParameter proxyPort = (SimpleParameter)settings.getParameter("proxy_port");
        SimpleParameter proxyUser = (SimpleParameter)settings.getParameter("proxy_user");
        SimpleParameter proxyPassword = (SimpleParameter)settings.getParameter("proxy_password");

        if (useProxy.equals("USE_PROXY_TRUE") || useProxy.equals("\u4f7f\u7528\u3059\u308b")) {
            proxyHost.getConstraint().setEnabled(true);
            proxyPort.getConstraint().setEnabled(true);
            proxyUser.getConstraint().setEnabled(true);
            proxyPassword.getConstraint().setEnabled(true);
            // Proxy authentication is optional, so only host and port are required.
            proxyHost.getConstraint().setRequired(true);
            proxyPort.getConstraint().setRequired(true);
            proxyUser.getConstraint().setRequired(false);
            proxyPassword.getConstraint().setRequired(false);
        } else if (useProxy.equals("USE_PROXY_FALSE") || useProxy.equals("\u4f7f\u7528\u3057\u306a\u3044")) {
            proxyHost.getConstraint().setEnabled(false);
            proxyPort.getConstraint().setEnabled(false);
            proxyUser.getConstraint().setEnabled(false);
            proxyPassword.getConstraint().setEnabled(false);
            // Required is cleared along with enabled, so no disabled field stays required.
            proxyHost.getConstraint().setRequired(false);
            proxyPort.getConstraint().setRequired(false);
            proxyUser.getConstraint().setRequired(false);
            proxyPassword.getConstraint().setRequired(false);
        } else {
            // The throw comes before any constraint is set, so an unrecognised value leaves all
            // four parameters unchanged and returns no keys.
            throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                            OperationConst.MSG_INVALID_PARAM(),new String[] {ResourceConst.LAB_USE_PROXY()}));
        }
        return new String[] {"proxy_host","proxy_port","proxy_user","proxy_password"};
    }
}
