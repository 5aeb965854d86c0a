/*
 * Ties the login URL parameter to the selected login type while ID/password login is in use. For
 * "login" or "sandbox", the URL is locked and overwritten with the matching default given at
 * construction. That default is changed to http when use_ssl currently holds the SSL-off key or
 * the escaped label literal. Any other type unlocks the URL for free entry and leaves its value as
 * it is. When oauth_enabled parses as true, nothing is touched and an empty key array is returned.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.ResourceConfigurator;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;

/**
 * sforceソースリソースのログインタイプのObserver
 * <p>
 * ログインタイプ(login、sandbox）に応じてデフォルトのURLを連動させ、Disabledにする。
 * SSLを使用しない場合はURLをhttpに変換する。
 * ログインタイプがlogin,sandboxでない場合はURLを編集可能にする。
 */
public class LoginTypeObserver implements ParameterObserver {

	   /**
	    * Default URL written for the "login" type; set once in the constructor.
	    */
	   private String defaultLoginUrl;

	   /**
	    * Default URL written for the "sandbox" type; set once in the constructor.
	    */
	   private String defaultSandboxUrl;

    /**
     * @param defalultLoginUrl
     * @param defaultSandboxUrl
     */
    public LoginTypeObserver(String defalultLoginUrl, String defaultSandboxUrl) {
    	this.defaultLoginUrl = defalultLoginUrl;
    	this.defaultSandboxUrl = defaultSandboxUrl;
    }

    @Override
    public String[] valueChanged(ParameterObject parameterObject, Configurator settings) throws Exception {
        // OAuth有効なら連携処理しない
        if (isOAuthEnabled(settings)) return new String[0];
        SimpleParameter certificationEndPoint = (SimpleParameter)parameterObject;
        String val = certificationEndPoint.getCurrentValue();
        // use_ssl is read through a cast to ResourceConfigurator, so settings must be a
        // ResourceConfigurator here or the cast throws ClassCastException.
        SimpleParameter ssl = (SimpleParameter)((ResourceConfigurator)settings).getParameter("use_ssl");
        String sslCurrentVal = ssl.getCurrentValue();
        SimpleParameter loginUrl = (SimpleParameter)settings.getParameter("login_url");
        // val.equals needs a non-null login type; a null current value throws NullPointerException
        // before any constraint changes.
        if (val.equals("login")) {
            loginUrl.getConstraint().setEnabled(false);
            loginUrl.getConstraint().setEditable(false);
            // The default is copied into a local, so the http conversion changes only what is
            // written and never the stored field. For example, with SSL off, an https default is
            // written in its http form.
            String defaultUrl = defaultLoginUrl;
            if ("USE_SSL_FALSE".equals(sslCurrentVal) || "\u4f7f\u7528\u3057\u306a\u3044".equals(sslCurrentVal)) {
                defaultUrl = CommonUtil.replaceHttpsUrlToHttp(defaultUrl);
            }
            loginUrl.setNewValue(defaultUrl);
        } else if (val.equals("sandbox")) {
            loginUrl.getConstraint().setEnabled(false);
            loginUrl.getConstraint().setEditable(false);
            String defaultUrl = defaultSandboxUrl;
            if ("USE_SSL_FALSE".equals(sslCurrentVal) || "\u4f7f\u7528\u3057\u306a\u3044".equals(sslCurrentVal)) {
                defaultUrl = CommonUtil.replaceHttpsUrlToHttp(defaultUrl);
            }
            loginUrl.setNewValue(defaultUrl);
        } else {
            // Other types only unlock the URL and do not reset it, so a default written earlier
            // stays until the user edits it.
            loginUrl.getConstraint().setEnabled(true);
            loginUrl.getConstraint().setEditable(true);
        }
        // login_url is reported in every branch because its constraint changes in each one.
        return new String[]{"login_url"};
    }

    /**
     * OAuth有効状態かどうか判定する
     * @param settings コンフィグレータ
     */
    private boolean isOAuthEnabled(Configurator settings) {
        // A null or non-"true" value counts as OAuth off, so the URL linkage runs.
        SimpleParameter oauthEnabled = (SimpleParameter) settings.getParameter("oauth_enabled");
        return Boolean.valueOf(oauthEnabled.getCurrentValue());
    }
}
