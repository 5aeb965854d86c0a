/*
 * Switches the scheme of the login URL between http and https when the SSL setting changes. If
 * oauth_enabled parses as true, nothing is changed and no keys are returned. Only the exact keys
 * USE_SSL_FALSE and USE_SSL_TRUE trigger a rewrite; other values leave the URL as it is but still
 * report login_url.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;

/**
 * sforceソースリソースのSSL有効項目のObserver.
 * <p>
 * 選択されたSSLの値に応じて、連動項目のURLのhttp｜https部分を変更する。<br/>
 */
public class UseSslObserver implements ParameterObserver {

    /**
     * SSL有効項目のObserver.
     *
     * @param parameterObject 親オブジェクト
     * @param settings コンフィグレータ
     * @return 変動パラメータ名
     * @throws Exception
     */
    @Override
    public String[] valueChanged(ParameterObject parameterObject, Configurator settings) throws Exception {
        // OAuth有効なら連携処理しない
        if (isOAuthEnabled(settings)) return new String[0];
        SimpleParameter ssl = (SimpleParameter)parameterObject;
        String val = ssl.getCurrentValue();

        SimpleParameter url = (SimpleParameter)settings.getParameter("login_url");
        // The rewrite starts from the URL's current value, so a user-entered URL is converted too,
        // not only a default written by LoginTypeObserver.
        String currentUrl = url.getCurrentValue();
        if ("USE_SSL_FALSE".equals(val)) {
            url.setNewValue(CommonUtil.replaceHttpsUrlToHttp(currentUrl));
        } else if ("USE_SSL_TRUE".equals(val)) {
            url.setNewValue(CommonUtil.replaceHttpUrlToHttps(currentUrl));
        }
        return new String[] {"login_url"};
    }

    /**
     * OAuth有効状態かどうか判定する
     * @param settings コンフィグレータ
     */
    private boolean isOAuthEnabled(Configurator settings) {
        // Same check as in LoginTypeObserver: only a case-insensitive "true" counts as enabled,
        // and null counts as disabled.
        SimpleParameter oauthEnabled = (SimpleParameter) settings.getParameter("oauth_enabled");
        return Boolean.valueOf(oauthEnabled.getCurrentValue());
    }

}
