/*
 * Sets the sandbox_url parameter from the use-sandbox selection, using the two default URLs given
 * at construction. The on choice writes the sandbox default and the off choice writes the login
 * default; each choice is matched by key or by escaped label literal, and both lock the field. Any
 * other value unlocks the field and keeps its current text.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;

/**
 * sforceソースリソースのプロパティのSanbox利用の項目のObserver
 * <p>
 * サンドボックス指定の有無が選択された場合は、エンドポイントURLをそれぞれのデフォルト値に固定する。
 * それ以外の値の場合には、エンドポイント項目を活性化してURL入力可能とする。<br/>
 */
public class UseSandBoxObserver implements ParameterObserver {

    /**
     * Written into sandbox_url when the off choice is selected.
     */
    private String defaultLoginUrl;

    /**
     * Written into sandbox_url when the on choice is selected.
     */
    private String defaultSandboxUrl;

    /**
     * @param defalultLoginUrl
     * @param defaultSandboxUrl
     */
    public UseSandBoxObserver(String defalultLoginUrl, String defaultSandboxUrl) {
        this.defaultLoginUrl = defalultLoginUrl;
        this.defaultSandboxUrl = defaultSandboxUrl;
    }

    /**
     * @param parameterObject 親パラメータ
     * @param settings 親パラメータ相対のパラメータ
     * @return 変動パラメータ名
     * @throws Exception
     */
    @Override
    public String[] valueChanged(ParameterObject parameterObject, Configurator settings) throws Exception {
        SimpleParameter useSandboxParam = (SimpleParameter)parameterObject;
        // The equals checks below need a non-null selection; a null throws NullPointerException.
        String useSandbox = useSandboxParam.getCurrentValue();

        SimpleParameter sandboxUrl = (SimpleParameter)settings.getParameter("sandbox_url");

        if (useSandbox.equals("USE_SANDBOX_TRUE") || useSandbox.equals("\u4f7f\u7528\u3059\u308b")) {
            sandboxUrl.getConstraint().setEnabled(false);
            sandboxUrl.getConstraint().setEditable(false);
            sandboxUrl.setNewValue(defaultSandboxUrl);
        } else if (useSandbox.equals("USE_SANDBOX_FALSE") || useSandbox.equals("\u4f7f\u7528\u3057\u306a\u3044")) {
            sandboxUrl.getConstraint().setEnabled(false);
            sandboxUrl.getConstraint().setEditable(false);
            sandboxUrl.setNewValue(defaultLoginUrl);
        } else {
            sandboxUrl.getConstraint().setEnabled(true);
            sandboxUrl.getConstraint().setEditable(true);
        }
        // use_new_login_endpoint is returned for refresh alongside sandbox_url, although only
        // sandbox_url is changed in this method.
        return new String[] {"sandbox_url","use_new_login_endpoint"};
    }
}
