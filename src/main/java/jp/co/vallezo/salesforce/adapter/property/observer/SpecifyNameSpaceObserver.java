/*
 * Links the name-space string field to the flag that says whether a name space is used. A flag
 * parsing as true makes the field enabled, editable and required. Any other value turns all three
 * off, so the field is no longer required while it is unused.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;

/**
 * sforceソースリソースのname_spaceの利用有無パラメータのObserver
 * <p>
 * name_spaceの利用有無によってname_space文字列項目のコンストレインを制御する
 */
public class SpecifyNameSpaceObserver implements ParameterObserver {

    /**
     * @param parameterObject 親パラメータ
     * @param settings 親パラメータ相対のパラメータ
     * @return 変動パラメータ名
     * @throws Exception
     */
    @Override
    public String[] valueChanged(ParameterObject parameterObject, Configurator settings) throws Exception {
        // Only a case-insensitive "true" counts as specified; null or other text gives false.
        boolean specifyNameSpace = Boolean.valueOf(((SimpleParameter)parameterObject).getCurrentValue());
        SimpleParameter nameSpace = (SimpleParameter)settings.getParameter("name_space_string");
        // Required follows enabled, so a disabled field is never marked as required.
        if (specifyNameSpace) {
            nameSpace.getConstraint().setEnabled(true);
            nameSpace.getConstraint().setEditable(true);
            nameSpace.getConstraint().setRequired(true);
        } else {
            nameSpace.getConstraint().setEnabled(false);
            nameSpace.getConstraint().setEditable(false);
            nameSpace.getConstraint().setRequired(false);
        }

        return new String[] {"name_space_string"};
    }
}
