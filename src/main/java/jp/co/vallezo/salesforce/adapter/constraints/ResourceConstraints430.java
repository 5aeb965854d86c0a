/*
 * Configures the resource settings screen for the 43.0 connection. The constructor lets the parent
 * build the parameters, then adjusts each constraint in a fixed sequence and finishes with the
 * OAuth elements. Every setup method looks up a parameter by key on the inherited configer, casts
 * the parameter and its constraint to the expected kind, and then sets items, visibility or
 * editability. Two settings depend on one common-properties flag. The class also supplies two
 * default endpoint strings and a connection test handler built from the common properties.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.common.spi.constraint.CheckBox;
import com.appresso.ds.common.spi.constraint.Fillin;
import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.Multi;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableInitialValueLoader;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;

import java.util.Map;

import jp.co.vallezo.salesforce.adapter.constant.ResourceConst;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;
import jp.co.vallezo.salesforce.adapter.property.handler.AbstractConnectionTestHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.ConnectionTestHandler430;

public class ResourceConstraints430 extends AbstractResourceConstraints {

  public ResourceConstraints430(ResourceConfiguration resourceConfiguration, ResourceContext resourceContext, 
      PropertyFile salesforceCommonProperties, PropertyFile oauthProperties) {
    // The parent runs first, as Java requires; every setup call below reads parameters through the
    // inherited configer and salesforceCommonProperties.
    super(resourceConfiguration, resourceContext, salesforceCommonProperties);

    // These protected setup methods run inside the constructor, so a subclass override executes
    // before that subclass's own field initializers have run.
    setupApiVersionItem();              // api_version
    setupAllowFieldTruncationItem();    // allow_field_truncation

    setupSpecifyNameSpaceElement();     // specify_name_space
    setupNameSpaceStringElement();      // name_space_string

    setupAllOrNoneElement();            // all_or_none
    setupTriggerAutoResponseEmailElement(); // trigger_auto_response_email
    setupTriggerOtherEmailElement();    // trigger_other_email
    setupTriggerUserEmailElement();     // trigger_user_email

    setupDisableFeedTrackingElement();  // disable_feed_tracking

    setupAllowSaveElement();            // allow_save

    // OAuth
    setupOAuthElements(oauthProperties);
  }

  /**
   * Production login endpoint pinned to API 43.0, the same version that setupApiVersionItem offers
   * as the sole choice.
   */
  protected String defaultLoginUrl() {
    return "https://login.salesforce.com/services/Soap/u/43.0";
  }

  /**
   * Same path as defaultLoginUrl, but on the sandbox test host.
   */
  protected String defaultSandboxUrl() {
    return "https://test.salesforce.com/services/Soap/u/43.0";
  }

  @Override
  protected AbstractConnectionTestHandler createConnectionTestHandler() {
    // The handler is built from the common properties only; the OAuth properties given to the
    // constructor are not passed here.
    return new ConnectionTestHandler430(salesforceCommonProperties);
  }

  protected void setupApiVersionItem() {
    // If the parameter's constraint is not a Multi, this cast throws ClassCastException during
    // construction.
    Multi constraint = (Multi)((SimpleParameter)configer.getParameter("api_version")).getConstraint();
    // Replaces the whole item list, so 43.0 is the only selectable API version whatever the parent
    // listed.
    constraint.setItems(new Item[] { new Item("43.0") });
  }

  protected void setupAllowFieldTruncationItem() {
    final Multi constraint = (Multi)((SimpleParameter)configer.getParameter("allow_field_truncation")).getConstraint();

    Map map = ResourceConst.MAP_ALLOW_FIELD_TRUNCATION();

    // Keys must be Strings, or toArray throws ArrayStoreException; their order follows the map's
    // key-set iteration, which decides which entry is listed first.
    Object[] keys = map.keySet().toArray(new String[0]);
    // Exactly the first two entries become items, each built from its key and value via toString.
    // A map with fewer than two entries throws ArrayIndexOutOfBoundsException, and any third entry
    // is not offered.
    constraint.setItems(new Item[] { new Item(keys[0].toString(), map.get(keys[0]).toString()),
        new Item(keys[1].toString(), map.get(keys[1]).toString()) });
  }

  protected void setupSpecifyNameSpaceElement() {
    CheckBox constraint = (CheckBox)((SimpleParameter)configer.getParameter("specify_name_space")).getConstraint();
    // Editable is set whatever the flag says, so the checkbox is usable whenever it is shown.
    constraint.setEditable(true);
    // Reads the same flag as setupNameSpaceStringElement, so the checkbox and its text field are
    // shown or hidden together.
    if (salesforceCommonProperties.getBooleanValue("sfdc.specify.name.space.function")) {
      constraint.setVisible(true);
    } else {
      constraint.setVisible(false);
    }
  }

  protected void setupNameSpaceStringElement() {
    // Only visibility changes here; editability stays as the parent configured it.
    Fillin constraint = (Fillin)((SimpleParameter)configer.getParameter("name_space_string")).getConstraint();
    if (salesforceCommonProperties.getBooleanValue("sfdc.specify.name.space.function")) {
      constraint.setVisible(true);
    } else {
      constraint.setVisible(false);
    }
  }

  protected void setupAllOrNoneElement() {
    // This checkbox setup and the four that follow force the control visible and editable
    // unconditionally, with no property check.
    CheckBox constraint = (CheckBox)((SimpleParameter)configer.getParameter("all_or_none")).getConstraint();
    constraint.setEditable(true);
    constraint.setVisible(true);
  }

  protected void setupTriggerAutoResponseEmailElement() {
    CheckBox constraint = (CheckBox)((SimpleParameter)configer.getParameter("trigger_auto_response_email")).getConstraint();
    constraint.setEditable(true);
    constraint.setVisible(true);
  }

  protected void setupTriggerOtherEmailElement() {
    CheckBox constraint = (CheckBox)((SimpleParameter)configer.getParameter("trigger_other_email")).getConstraint();
    constraint.setEditable(true);
    constraint.setVisible(true);
  }

  protected void setupTriggerUserEmailElement() {
    CheckBox constraint = (CheckBox)((SimpleParameter)configer.getParameter("trigger_user_email")).getConstraint();
    constraint.setEditable(true);
    constraint.setVisible(true);
  }

  protected void setupDisableFeedTrackingElement() {
    CheckBox constraint = (CheckBox)((SimpleParameter)configer.getParameter("disable_feed_tracking")).getConstraint();
    constraint.setEditable(true);
    constraint.setVisible(true);
  }

  /**
   * Supplies the initial rows of a table parameter: one row whose first column is empty and whose
   * second holds the text connection reset.
   */
  protected TableInitialValueLoader connectRetryTargetClassMessageInitialValue() {
    return new TableInitialValueLoader()
    {
      public String[][] loadInitialValues(TableParameter parameter, Configurator configurator)
      throws Exception {
        // A new array is built on every load, so a caller that alters the returned rows does not
        // change later loads.
        String[][] data = new String[][] { { "", "connection reset" } };
        return data;
      }
    };
  }

  protected void setupAllowSaveElement() {
    CheckBox constraint = (CheckBox)((SimpleParameter)configer.getParameter("allow_save")).getConstraint();
    constraint.setEditable(true);
    constraint.setVisible(true);
  }

}
