/*
 * Adjusts the connection settings form for API version 18.0. The constructor runs, after the
 * superclass setup, a fixed series of steps that each fetch one named parameter from configer and
 * change its constraint: the API version list is narrowed to 18.0, the field-truncation choices
 * are filled from a constant map, and the namespace checkbox and text field are shown or hidden
 * together by one common-property flag. Two checkboxes are hidden and locked, and three email
 * trigger checkboxes are always shown and editable. It also supplies the default login and sandbox
 * endpoints and the version-18.0 connection-test handler.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.common.spi.constraint.CheckBox;
import com.appresso.ds.common.spi.constraint.Fillin;
import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.Multi;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;

import java.util.Map;

import jp.co.vallezo.salesforce.adapter.constant.ResourceConst;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;
import jp.co.vallezo.salesforce.adapter.property.handler.AbstractConnectionTestHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.ConnectionTestHandler180;

/**
 * SalesforceリソースのConstraints定義クラス
 */
public class ResourceConstraints180 extends AbstractResourceConstraints {

    /**
     * The setup steps rely on configer and salesforceCommonProperties being set by the superclass
     * constructor; a parameter missing from configer makes its step throw NullPointerException.
     * Since the steps are overridable methods called from the constructor, an override in a
     * subclass would run before that subclass's own fields are initialised.
     */
    public ResourceConstraints180(ResourceConfiguration config, ResourceContext context, PropertyFile salesforceCommonProperties){
        super(config, context, salesforceCommonProperties);
        setupApiVersionItem();
        setupAllowFieldTruncationItem();
        setupSpecifyNameSpaceElement();
        setupNameSpaceStringElement();
        setupAllOrNoneElement();
        setupTriggerAutoResponseEmailElement();
        setupTriggerOtherEmailElement();
        setupTriggerUserEmailElement();
        setupDisableFeedTrackingElement();
    }
    
    
    /** (非 Javadoc)
     * @see jp.co.vallezo.salesforce.adapter.constraints.AbstractResourceConstraints#defaultLoginUrl()
     */
    protected String defaultLoginUrl() {
        // Both default endpoints carry version 18.0 in their path, matching the single API version
        // item offered below.
        return "https://login.salesforce.com/services/Soap/u/18.0";
    }
    /** (非 Javadoc)
     * @see jp.co.vallezo.salesforce.adapter.constraints.AbstractResourceConstraints#defaultSandboxUrl()
     */
    protected String defaultSandboxUrl() {
        return "https://test.salesforce.com/services/Soap/u/18.0";
    }

    /** (非 Javadoc)
     * @see jp.co.vallezo.salesforce.adapter.constraints.AbstractResourceConstraints#createConnectionTestHandler()
     */
    @Override
    protected AbstractConnectionTestHandler createConnectionTestHandler() {
        // The handler receives the same common properties object as the constraints.
        return new ConnectionTestHandler180(salesforceCommonProperties);
    }


    /**
     * APIバージョンの選択肢のItem設定
     */
    protected void setupApiVersionItem() {
        // The cast fails with ClassCastException unless the parameter is a SimpleParameter whose
        // constraint is a Multi.
        SimpleParameter simpleParameter = (SimpleParameter)this.configer.getParameter("api_version");
        Multi m = (Multi)simpleParameter.getConstraint();
        Item i1 = new Item("18.0");
        // Replacing the items with a single entry leaves 18.0 as the only selectable version.
        m.setItems(new Item[] { i1 });
    }

    /**
     * The allow_field_truncation setting is done.
     *
     */
    protected void setupAllowFieldTruncationItem() {
        SimpleParameter simpleParameter = (SimpleParameter)this.configer.getParameter("allow_field_truncation");
        Multi m = (Multi)simpleParameter.getConstraint();
        
        Map allowFieldTruncationMap = ResourceConst.MAP_ALLOW_FIELD_TRUNCATION();
        
        // Keys are taken in the map's key-set iteration order, so which option comes first depends
        // on the map type; toArray into a String array needs every key to be a String, else
        // ArrayStoreException.
        Object[] allowFieldTruncationsKeys = allowFieldTruncationMap.keySet().toArray(new String[0]);
        
        // Only the first two keys become items, each paired with its mapped value; a map with
        // fewer than two entries throws ArrayIndexOutOfBoundsException, and any further entries
        // are not offered.
        Item i1 = new Item(allowFieldTruncationsKeys[0].toString(), allowFieldTruncationMap.get(allowFieldTruncationsKeys[0]).toString());
        Item i2 = new Item(allowFieldTruncationsKeys[1].toString(), allowFieldTruncationMap.get(allowFieldTruncationsKeys[1]).toString());
        
        m.setItems(new Item[]{i1, i2});
    }

    /**
     * The specify_name_space setting is done.
     *
     */
    protected void setupSpecifyNameSpaceElement() {
        SimpleParameter specifyNameSpaceElement = (SimpleParameter)
                                this.configer.getParameter("specify_name_space");
        CheckBox specifyNameSpaceCheckBox = (CheckBox)specifyNameSpaceElement.getConstraint();
        
        // The checkbox is always editable; only its visibility depends on the flag.
        specifyNameSpaceCheckBox.setEditable(true);
  
        //If sfdc.specify.name.space.function is true, show the specify_name_space.
        if (this.salesforceCommonProperties.getBooleanValue("sfdc.specify.name.space.function")) {
            specifyNameSpaceCheckBox.setVisible(true);
        } else {
            specifyNameSpaceCheckBox.setVisible(false);
        }
    }
    
    /**
     * The name_space_string setting is done.
     *
     */
    protected void setupNameSpaceStringElement() {
        SimpleParameter nameSpaceStringElement = (SimpleParameter)
                                this.configer.getParameter("name_space_string");
        // Reads the same flag as the namespace checkbox, so the checkbox and this text field are
        // shown or hidden together; editability is left as the constraint already had it.
        Fillin nameSpaceStringFillin = (Fillin)nameSpaceStringElement.getConstraint();
        
        //If sfdc.specify.name.space.function is true, show the name_space_string.
        if (this.salesforceCommonProperties.getBooleanValue("sfdc.specify.name.space.function")) {
            nameSpaceStringFillin.setVisible(true);
        } else {
            nameSpaceStringFillin.setVisible(false);
        }
    }
    
    /**
     * all_or_none elementへの処理.
     * 固定でvisibleをfalseとする
     */
    protected void setupAllOrNoneElement() {
        SimpleParameter allOrNoneElement = (SimpleParameter)
                                this.configer.getParameter("all_or_none");
        // Besides being hidden, the checkbox is made non-editable, unlike the namespace checkbox,
        // which stays editable while hidden.
        CheckBox allOrNoneCheckBox = (CheckBox)allOrNoneElement.getConstraint();
        
        //visibleをfalse固定とする
        allOrNoneCheckBox.setEditable(false);
        allOrNoneCheckBox.setVisible(false);
    }

    /**
     * trigger_auto_response_email elementへの処理.
     * visibleをtrue固定
     */
    protected void setupTriggerAutoResponseEmailElement() {
        SimpleParameter triggerAutoResponseEmailElement = (SimpleParameter)
                                this.configer.getParameter("trigger_auto_response_email");
        // The three email trigger steps share this pattern and never depend on a property flag, so
        // these checkboxes appear for every resource of this version.
        CheckBox triggerAutoResponseEmailCheckBox = (CheckBox)triggerAutoResponseEmailElement.getConstraint();
        
        //常に表示する
        triggerAutoResponseEmailCheckBox.setEditable(true);
        triggerAutoResponseEmailCheckBox.setVisible(true);
    }

    /**
     * trigger_other_email elementへの処理.
     * visibleをtrue固定
     */
    protected void setupTriggerOtherEmailElement() {
        SimpleParameter triggerOtherEmailElement = (SimpleParameter)
                                this.configer.getParameter("trigger_other_email");
        CheckBox triggerOtherEmailCheckBox = (CheckBox)triggerOtherEmailElement.getConstraint();
        
        //常に表示する
        triggerOtherEmailCheckBox.setEditable(true);
        triggerOtherEmailCheckBox.setVisible(true);
    }

    /**
     * trigger_user_email elementへの処理.
     * visibleをtrue固定
     */
    protected void setupTriggerUserEmailElement() {
        SimpleParameter triggerUserEmailElement = (SimpleParameter)
                                this.configer.getParameter("trigger_user_email");
        CheckBox triggerUserEmailCheckBox = (CheckBox)triggerUserEmailElement.getConstraint();
        
        //常に表示する
        triggerUserEmailCheckBox.setEditable(true);
        triggerUserEmailCheckBox.setVisible(true);
    }

    /**
     * disable_feed_tracking elementへの処理.
     * 固定でvisibleをfalseとする
     */
    protected void setupDisableFeedTrackingElement() {
        SimpleParameter disableFeedTrackingElement = (SimpleParameter)
                                this.configer.getParameter("disable_feed_tracking");
        // Treated the same way as all_or_none: non-editable and hidden regardless of any property.
        CheckBox disableFeedTrackingCheckBox = (CheckBox)disableFeedTrackingElement.getConstraint();
        
        //visibleをfalse固定とする
        disableFeedTrackingCheckBox.setEditable(false);
        disableFeedTrackingCheckBox.setVisible(false);
    }

}
