/*
 * Sets up the settings screen for the API 23.0 connection resource. After the base constructor
 * runs, it fixes the API version list to 23.0 and fills the field-truncation choices from a
 * constant map. It then shows or hides the namespace inputs according to a flag in
 * salesforcecommon.properties and sets the visibility and editability of the option check boxes.
 * Each step looks up a parameter in the inherited configer by key and casts its constraint to the
 * expected widget type, so a constraint of another type fails with ClassCastException.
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
import jp.co.vallezo.salesforce.adapter.property.handler.ConnectionTestHandler230;

public class ResourceConstraints230 extends AbstractResourceConstraints {

  public ResourceConstraints230(ResourceConfiguration configuration, ResourceContext context, PropertyFile properties) {
    super(configuration, context, properties);

    // These calls read the inherited configer and salesforceCommonProperties fields.
    setupApiVersionItem();

    setupAllowFieldTruncationItem();

    // 名前空間に関する表示はプロパティの設定により切り替える
    setupSpecifyNameSpaceElement();
    setupNameSpaceStringElement();

    setupAllOrNoneElement();
    setupTriggerAutoResponseEmailElement();
    setupTriggerOtherEmailElement();
    setupTriggerUserEmailElement();
    setupDisableFeedTrackingElement();
    setupAllowSaveElement();
  }

  /**
   * 接続URLのデフォルト値を返す。
   * 
   * @return 23.0 の接続URLのデフォルト値
   */
  protected String defaultLoginUrl() {
    return "https://login.salesforce.com/services/Soap/u/23.0";
  }

  /**
   * SandboxのURLのデフォルト値を返す。
   * 
   * @return 23.0 の SandboxのURLのデフォルト値
   */
  protected String defaultSandboxUrl() {
    return "https://test.salesforce.com/services/Soap/u/23.0";
  }

  @Override
  protected AbstractConnectionTestHandler createConnectionTestHandler() {
    // The connection test handler receives the same common properties, so it sees the same
    // settings as these constraints.
    return new ConnectionTestHandler230(salesforceCommonProperties);
  }

  protected void setupApiVersionItem() {
    Multi apiversion = (Multi) ((SimpleParameter) configer.getParameter("api_version")).getConstraint();
    // The items are replaced with a single choice, so 23.0 is the only selectable version.
    apiversion.setItems(new Item[] { new Item("23.0") });
  }

  protected void setupAllowFieldTruncationItem() {
    Multi allowfieldtruncation = (Multi) ((SimpleParameter) configer.getParameter("allow_field_truncation")).getConstraint();

    Map AllowFieldTruncationMap = ResourceConst.MAP_ALLOW_FIELD_TRUNCATION();
    // The item order follows the key set's iteration order, which depends on the map type that
    // ResourceConst returns.
    Object[] allowfieldtruncationKeys = AllowFieldTruncationMap.keySet().toArray(new String[] {});

    // Only the first two keys are used, each becoming an Item paired with its mapped value. The
    // map therefore needs at least two entries or the array index throws, and any further entries
    // are not offered.
    Item truncation_true_false = new Item(allowfieldtruncationKeys[0].toString(), AllowFieldTruncationMap.get(allowfieldtruncationKeys[0]).toString());
    Item truncation_null = new Item(allowfieldtruncationKeys[1].toString(), AllowFieldTruncationMap.get(allowfieldtruncationKeys[1]).toString());
    allowfieldtruncation.setItems(new Item[] { truncation_true_false, truncation_null });
  }

  /**
   * 名前空間のチェックボックスの表示を制御する。<br> salesforcecommon.properties の sfdc.specify.name.space.function プロパティに true を設定すると表示される。
   */
  protected void setupSpecifyNameSpaceElement() {
    CheckBox specifynamespace = (CheckBox) ((SimpleParameter) configer.getParameter("specify_name_space")).getConstraint();

    // The box is always editable; only its visibility depends on the property.
    specifynamespace.setEditable(true);
    if (salesforceCommonProperties.getBooleanValue("sfdc.specify.name.space.function")) {
      specifynamespace.setVisible(true);
    } else {
      specifynamespace.setVisible(false);
    }
  }

  /**
   * 名前空間の文字列テキストボックスの表示を制御する。<br> salesforcecommon.properties の sfdc.specify.name.space.function プロパティに true を設定すると表示される。
   */
  protected void setupNameSpaceStringElement() {
    Fillin namespacestring = (Fillin) ((SimpleParameter) configer.getParameter("name_space_string")).getConstraint();

    // This reads the same flag as the check box, so the text box and the check box are always
    // shown or hidden together.
    if (salesforceCommonProperties.getBooleanValue("sfdc.specify.name.space.function")) {
      namespacestring.setVisible(true);
    } else {
      namespacestring.setVisible(false);
    }
  }

  /**
   * The five option check boxes from all_or_none through disable_feed_tracking are made visible
   * and editable unconditionally, whatever the properties say.
   */
  protected void setupAllOrNoneElement() {
    CheckBox allOrNone = (CheckBox) ((SimpleParameter) configer.getParameter("all_or_none")).getConstraint();
    allOrNone.setEditable(true);
    allOrNone.setVisible(true);
  }

  protected void setupTriggerAutoResponseEmailElement() {
    CheckBox triggerAutoResponseEmail = (CheckBox) ((SimpleParameter) configer.getParameter("trigger_auto_response_email")).getConstraint();
    triggerAutoResponseEmail.setEditable(true);
    triggerAutoResponseEmail.setVisible(true);
  }

  protected void setupTriggerOtherEmailElement() {
    CheckBox triggerOtherEmail = (CheckBox) ((SimpleParameter) configer.getParameter("trigger_other_email")).getConstraint();
    triggerOtherEmail.setEditable(true);
    triggerOtherEmail.setVisible(true);
  }

  protected void setupTriggerUserEmailElement() {
    CheckBox triggerUserEmail = (CheckBox) ((SimpleParameter) configer.getParameter("trigger_user_email")).getConstraint();
    triggerUserEmail.setEditable(true);
    triggerUserEmail.setVisible(true);
  }

  protected void setupDisableFeedTrackingElement() {
    CheckBox disableFeedTracking = (CheckBox) ((SimpleParameter) configer.getParameter("disable_feed_tracking")).getConstraint();
    disableFeedTracking.setEditable(true);
    disableFeedTracking.setVisible(true);
  }

  protected void setupAllowSaveElement() {
    CheckBox allow_save = (CheckBox) ((SimpleParameter) configer.getParameter("allow_save")).getConstraint();
    // allow_save is the one option that is hidden and locked, so it cannot be changed from this
    // screen whatever its stored value.
    allow_save.setEditable(false);
    allow_save.setVisible(false);
  }
}
