/*
 * Enables the assignment rule ID field only when the default assignment rule is not used. The flag
 * is parsed with Boolean.valueOf, so only a case-insensitive "true" disables the field; anything
 * else, including null, enables it.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;

/**
 * sforcedc2ソースリソースの割り当てルール利用有無パラメータのObserver
 * <p>
 * デフォルトルールを利用する場合は入力項目を非活性化し、利用しない場合には入力項目を活性化する<br/>
 */
public class UseDefaultRuleObserver implements ParameterObserver {

    /**
     * @param parameterObject 親パラメータ
     * @param settings 親パラメータ相対のパラメータ
     * @return 変動パラメータ名
     * @throws Exception
     */
    @Override
    public String[] valueChanged(ParameterObject parameterObject, Configurator settings) throws Exception {
        boolean specifyRule = Boolean.valueOf(((SimpleParameter)parameterObject).getCurrentValue());
        SimpleParameter assignmentRuleId = (SimpleParameter) settings.getParameter("assignment_rule_id");
        if (specifyRule) {
            // Only enablement changes; the field's value and its required setting are left as they
            // are.
            assignmentRuleId.getConstraint().setEnabled(false);
        } else {
            assignmentRuleId.getConstraint().setEnabled(true);
        }
        return new String[] {"assignment_rule_id"};
    }
}
