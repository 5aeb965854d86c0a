/*
 * Sets up the resource settings screen for the 7.0 connection by adjusting parameters that the
 * base-class constructor has already registered. Each setup method looks up a parameter in
 * configer by its key, casts it to its constraint type and changes that constraint in place. The
 * API version and field truncation drop-downs are each given a single item, and eight option
 * controls are hidden. Seven of those hidden controls are checkboxes, and they are also made
 * read-only. The login URL, sandbox URL and connection test handler come from overrides. The setup
 * calls dereference each lookup directly, so they must run after super(...) has registered every
 * key.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.common.spi.constraint.CheckBox;
import com.appresso.ds.common.spi.constraint.Fillin;
import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.Multi;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;

import jp.co.vallezo.salesforce.adapter.constant.ResourceConst;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;
import jp.co.vallezo.salesforce.adapter.property.handler.AbstractConnectionTestHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.ConnectionTestHandler070;

/**
 *  コンフィグ画面定義（Resource・salesforce_070_adapter）を作成する。
 *
 */
public class ResourceConstraints070 extends AbstractResourceConstraints {

	/**
	 * Passes the arguments to the base class first. Then it narrows the two drop-downs and hides
	 * the controls this connection does not offer.
	 */
	public ResourceConstraints070(ResourceConfiguration configuration, ResourceContext context, PropertyFile salesforceCommonProperties) {
		super(configuration, context, salesforceCommonProperties);

		this.setupApiVersionItem();
		this.setupAllowFieldTruncationItem();
		this.setupSpecifyNameSpaceElement();
		this.setupNameSpaceStringElement();
		this.setupAllOrNoneElement();
		this.setupTriggerAutoResponseEmailElement();
		this.setupTriggerOtherEmailElement();
		this.setupTriggerUserEmailElement();
		this.setupDisableFeedTrackingElement();
		this.setupAllowSaveElement();
	}

	/**
	 * Login endpoint for the 7.0 API, which matches the only version item offered below.
	 */
	protected String defaultLoginUrl() {
	    return "https://login.salesforce.com/services/Soap/u/7.0";
	}

	/**
	 * Sandbox counterpart of defaultLoginUrl, with the same 7.0 path.
	 */
	protected String defaultSandboxUrl() {
	    return "https://test.salesforce.com/services/Soap/u/7.0";
	}

	/**
	 * Creates a new handler on each call and hands it the common property file received by the
	 * constructor.
	 */
	@Override
	protected AbstractConnectionTestHandler createConnectionTestHandler() {
	    return new ConnectionTestHandler070(this.salesforceCommonProperties);
	}

	/**
	 *
	 * [API version]の設定
	 *
	 *  APIバージョンは7.0のみ。
	 */
	@SuppressWarnings("unchecked")
	protected void setupApiVersionItem() {
		// The item array holds only "7.0", so that is the one API version the drop-down can offer.
		Multi apiVersionMulti = (Multi)((SimpleParameter)configer.getParameter("api_version")).getConstraint();
		apiVersionMulti.setItems(new Item[]{
				new Item("7.0")
				});
	}

	/**
	 *
	 * [Allow Field Truncation]の設定
	 *
	 */
	@SuppressWarnings("unchecked")
	protected void setupAllowFieldTruncationItem() {
		Multi allowFieldTruncationMulti = (Multi)((SimpleParameter)configer.getParameter("allow_field_truncation")).getConstraint();
		// The single item stores the constant key as its value and takes its display text from
		// ResourceConst, so truncation can only be set to allowed.
		allowFieldTruncationMulti.setItems(new Item[]{
				new Item("ALLOW_FIELD_TRUNCATION_TRUE", ResourceConst.ALLOW_FIELD_TRUNCATION_TRUE_DISP())
				});
	}

	/**
	 *
	 * [Specify a namespace for the custom fields and objects you want to handle.]チェックボックスの表示を制御。
	 *
	 */
	protected void setupSpecifyNameSpaceElement() {
		// The checkbox is both read-only and hidden, so the user can neither see nor change this
		// option on the 7.0 screen.
		CheckBox cb = (CheckBox)((SimpleParameter)this.configer.getParameter("specify_name_space")).getConstraint();
		cb.setEditable(false);
		cb.setVisible(false);
	 }

	 /**
	  *
	  * [name_space_string]の表示を制御。
	  *
	  */
	 protected void setupNameSpaceStringElement() {
		 // This control is a text field rather than a checkbox, so only its visibility is switched
		 // off and it is not made read-only.
		 Fillin  fillin = (Fillin)((SimpleParameter)this.configer.getParameter("name_space_string")).getConstraint();
		 fillin.setVisible(false);
	 }

	 /**
	  *
	  * [All or None]チェックボックスの表示を制御。
	  *
	  */
	 protected void setupAllOrNoneElement() {
		 // Uses the same hide-and-lock pattern as the namespace checkbox. All remaining checkbox
		 // setups repeat it, each with its own key.
		 CheckBox cb = (CheckBox)((SimpleParameter)this.configer.getParameter("all_or_none")).getConstraint();
		 cb.setEditable(false);
		 cb.setVisible(false);
	 }

	 /**
	  *
	  * [trigger_auto_response_email]チェックボックスの表示を制御。
	  *
	  */
	 protected void setupTriggerAutoResponseEmailElement() {
		 // Each email trigger option gets its own lookup. A key that is missing from configer
		 // fails at getConstraint when the constructor runs.
		 CheckBox cb = (CheckBox)((SimpleParameter)this.configer.getParameter("trigger_auto_response_email")).getConstraint();
		 cb.setEditable(false);
		 cb.setVisible(false);
	 }

	 /**
	  * [trigger_other_email]チェックボックスの表示を制御。
	  */
	 protected void setupTriggerOtherEmailElement() {
		 CheckBox cb = (CheckBox)((SimpleParameter)this.configer.getParameter("trigger_other_email")).getConstraint();
		 cb.setEditable(false);
		 cb.setVisible(false);
	 }

	 /**
	  * [trigger_user_email]チェックボックスの表示を制御。
	  */
	 protected void setupTriggerUserEmailElement() {
		 CheckBox cb = (CheckBox)((SimpleParameter)this.configer.getParameter("trigger_user_email")).getConstraint();
		 cb.setEditable(false);
		 cb.setVisible(false);
	 }

	 /**
	  * [disable_feed_tracking]チェックボックスの表示を制御。
	  */
	 protected void setupDisableFeedTrackingElement() {
		 // Feed tracking is locked and hidden like the email triggers.
		 CheckBox cb = (CheckBox)((SimpleParameter)this.configer.getParameter("disable_feed_tracking")).getConstraint();
		 cb.setEditable(false);
		 cb.setVisible(false);
	 }

	 /**
	  * [allow_save]チェックボックスの表示を制御。
	  */
	 protected void setupAllowSaveElement() {
		 // This is the last checkbox the constructor hides.
		 CheckBox cb = (CheckBox)((SimpleParameter)this.configer.getParameter("allow_save")).getConstraint();
		 cb.setEditable(false);
		 cb.setVisible(false);
	 }


}
