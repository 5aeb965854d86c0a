/*
 * Rebuilds the guidance message of the refresh-token information parameter whenever the OAuth
 * destination changes. The message gets an authorize URL built for either a sandbox or a
 * production destination. That URL comes from an OAuthClientHelper created on each call from a new
 * OAuthClientConfig and the property file handed to the constructor. Nothing happens while
 * oauth_enabled does not parse as true.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.InformationParameter;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;

import jp.co.vallezo.salesforce.adapter.constant.ResourceConst;
import jp.co.vallezo.salesforce.adapter.oauth.OAuthClientConfig;
import jp.co.vallezo.salesforce.adapter.oauth.OAuthClientHelper;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

/**
 * sforceソースリソースのOAuth宛先選択パラメータのObserver.<br/>
 * <p>
 * 選択された宛先に応じて、リフレッシュトークン案内の認可URLを更新する。
 */
public class OAuthDestinationObserver implements ParameterObserver {

    /**
     * OAuth property file passed to every helper built in valueChanged; it is package-visible and
     * not final.
     */
    PropertyFile salesforceOAuthProperties;

    public OAuthDestinationObserver(PropertyFile salesforceOAuthProperties) {
        this.salesforceOAuthProperties = salesforceOAuthProperties;
    }

    /**
     * OAuth宛先選択パラメータのObserver.
     * @param parameterObject 親パラメータ
     * @param settings resourceParameters
     * @return 連動する項目配列
     */
    @Override
    public String[] valueChanged(ParameterObject parameterObject, Configurator settings) throws Exception {
        // OAuth無効なら連携処理しない
        if (!isOAuthEnabled(settings)) return new String[0];

        // Only the exact value "sandbox" selects the sandbox URL; anything else, including null,
        // builds the non-sandbox one.
        boolean isSandbox = "sandbox".equals(((SimpleParameter) parameterObject).getCurrentValue());
        InformationParameter infoParam =
            (InformationParameter) settings.getParameter("oauth_refresh_token_info");
        OAuthClientHelper helper = new OAuthClientHelper(
            new OAuthClientConfig(), salesforceOAuthProperties);
        // The message is the fixed label text followed directly by the URL, with no separator
        // added here.
        infoParam.getConstraint().setMessage(ResourceConst.LAB_OAUTH_REFRESH_TOKEN_INFO_MSG()
                + helper.buildAuthorizeURL(isSandbox));
        // The key is read from the parameter itself rather than repeated as a literal.
        return new String[] {infoParam.getKey()};
    }

    /**
     * OAuth有効状態かどうか判定する
     * @param settings コンフィグレータ
     */
    private boolean isOAuthEnabled(Configurator settings) {
        SimpleParameter param = (SimpleParameter) settings.getParameter("oauth_enabled");
        return Boolean.valueOf(param.getCurrentValue());
    }
}
