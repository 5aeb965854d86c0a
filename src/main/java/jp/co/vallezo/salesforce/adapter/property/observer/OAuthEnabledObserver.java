/*
 * Swaps which authentication parameters are shown when the OAuth flag changes. It fetches ten
 * parameters by key. When the flag is true, it shows the four OAuth ones (destination, refresh
 * token, OAuth connect test, token guidance) and hides the six ID/password ones (user ID,
 * password, login type, SSL, login URL, connection test); when false, it does the reverse. Only
 * visibility changes; values and enabled states are left as they were. The keys of all ten are
 * returned so each one is refreshed.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.InformationParameter;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;

/**
 * sforceソースリソースのOAuth有効フラグパラメータのObserver.<br/>
 * <p>
 * 有効の場合、ID/パスワード認証パラメータをInvisibleにする。
 * 接続あて先・リフレッシュトークン・接続テストをVisibleにする。
 * 無効の場合、各プロパティを逆の状態にする。
 */
public class OAuthEnabledObserver implements ParameterObserver {

    /**
     * OAuth有効フラグパラメータのObserver.
     * @param parameterObject 親パラメータ
     * @param settings resourceParameters
     * @return 連動する項目配列
     */
    @Override
    public String[] valueChanged(ParameterObject parameterObject, Configurator settings) throws Exception {
        // Only a case-insensitive "true" enables OAuth, so an empty or null value shows the
        // ID/password set.
        boolean isOA = Boolean.valueOf(((SimpleParameter) parameterObject).getCurrentValue());
        SimpleParameter userId = (SimpleParameter) settings.getParameter("user_id");
        SimpleParameter pw =    (SimpleParameter) settings.getParameter("password");
        SimpleParameter type =  (SimpleParameter) settings.getParameter("login_type");
        SimpleParameter ssl =   (SimpleParameter) settings.getParameter("use_ssl");
        SimpleParameter url =   (SimpleParameter) settings.getParameter("login_url");
        // The two connection tests are cast to ActionParameter and the token guidance to
        // InformationParameter; a parameter of another type under these keys fails the cast.
        ActionParameter con =   (ActionParameter) settings.getParameter("CONNECT_TEST");
        SimpleParameter dest =  (SimpleParameter) settings.getParameter("oauth_destination");
        SimpleParameter token = (SimpleParameter) settings.getParameter("oauth_refresh_token");
        ActionParameter oCon =  (ActionParameter) settings.getParameter("oauth_connect_test");
        InformationParameter info = (InformationParameter) settings.getParameter("oauth_refresh_token_info");

        // The two groups are always opposite, because each branch sets all ten visibilities.
        if (isOA) {
            userId.getConstraint().setVisible(false);
            pw.getConstraint().setVisible(false);
            type.getConstraint().setVisible(false);
            ssl.getConstraint().setVisible(false);
            url.getConstraint().setVisible(false);
            con.getConstraint().setVisible(false);
            dest.getConstraint().setVisible(true);
            token.getConstraint().setVisible(true);
            oCon.getConstraint().setVisible(true);
            info.getConstraint().setVisible(true);

        } else {
            userId.getConstraint().setVisible(true);
            pw.getConstraint().setVisible(true);
            type.getConstraint().setVisible(true);
            ssl.getConstraint().setVisible(true);
            url.getConstraint().setVisible(true);
            con.getConstraint().setVisible(true);
            dest.getConstraint().setVisible(false);
            token.getConstraint().setVisible(false);
            oCon.getConstraint().setVisible(false);
            info.getConstraint().setVisible(false);
        }
        // Keys are read from the fetched parameters, so the list matches exactly the ten
        // constraints changed above.
        return new String[] {
                userId.getKey(),
                pw.getKey(),
                type.getKey(),
                ssl.getKey(),
                url.getKey(),
                con.getKey(),
                dest.getKey(),
                token.getKey(),
                oCon.getKey(),
                info.getKey()
        };
    }
}
