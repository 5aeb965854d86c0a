/*
 * Adjusts the shared connection settings form for API 14.0. The constructor runs the base set-up,
 * then each setup method fetches one parameter from configer and changes its constraint. The
 * version list is fixed to a single 14.0 entry, and field truncation offers one choice. Name
 * space, all-or-none and feed tracking are hidden, and the three email trigger boxes are shown and
 * editable. Login and sandbox defaults point to 14.0 SOAP endpoints, and connection tests use the
 * 14.0 handler.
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
import jp.co.vallezo.salesforce.adapter.property.handler.ConnectionTestHandler140;

public class ResourceConstraints140 extends AbstractResourceConstraints {
	/**
	 *
	 * @param configuration
	 * @param context
	 * @param salesforceCommonProperties
	 */
	public ResourceConstraints140(ResourceConfiguration configuration,
			ResourceContext context,PropertyFile salesforceCommonProperties) {
		// The super call must come first, because configer and salesforceCommonProperties are
		// inherited and are read by every setup call that follows.
		super(configuration, context, salesforceCommonProperties);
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

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.vallezo.salesforce.adapter.constraints.AbstractResourceConstraints#defaultLoginUrl()
	 */
	@Override
	protected String defaultLoginUrl() {
		return "https://login.salesforce.com/services/Soap/u/14.0";
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see jp.co.vallezo.salesforce.adapter.constraints.AbstractResourceConstraints#defaultSandboxUrl()
	 */
	@Override
	protected String defaultSandboxUrl() {
		return "https://test.salesforce.com/services/Soap/u/14.0";
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * jp.co.vallezo.salesforce.adapter.constraints.AbstractResourceConstraints
	 * #createConnectionTestHandler()
	 */
	@Override
	protected AbstractConnectionTestHandler createConnectionTestHandler() {
		return new ConnectionTestHandler140(salesforceCommonProperties);
	}

	/**
	 * 接続確認 API バージョン設定
	 */
	protected void setupApiVersionItem() {
		// The casts require api_version to be a SimpleParameter whose constraint is a Multi; any
		// other type raises ClassCastException.
		SimpleParameter sp = (SimpleParameter) configer
				.getParameter("api_version");
		// リストの設定
		Multi m = (Multi) sp.getConstraint();
		// Replacing the items leaves 14.0 as the only selectable version, whatever the base class
		// listed.
		m.setItems(new Item[] { new Item("14.0") });
	}

	/**
	 * 接続確認 ALLOW_FIELD_TRUNCATION 設定
	 */
	protected void setupAllowFieldTruncationItem() {
		SimpleParameter sp = (SimpleParameter) configer
				.getParameter("allow_field_truncation");
		// リストの設定
		Multi m = (Multi) sp.getConstraint();
		// Only the true option is offered, with its display text taken from ResourceConst.
		m.setItems(new Item[] {
				new Item("ALLOW_FIELD_TRUNCATION_TRUE",
						ResourceConst.ALLOW_FIELD_TRUNCATION_TRUE_DISP())
				});
	}

	/**
	 * 接続確認 SpecifyNameSpace 設定
	 */
	protected void setupSpecifyNameSpaceElement() {
		SimpleParameter sp = (SimpleParameter) configer
				.getParameter("specify_name_space");
		// チェックボックスの設定
		CheckBox cb = (CheckBox) sp.getConstraint();
		// The box is both locked and hidden, so a user can neither see nor change it on this
		// version.
		cb.setEditable(false);
		cb.setVisible(false);
	}

	/**
	 * 接続確認 NameSpaceString 設定
	 */
	protected void setupNameSpaceStringElement() {
		SimpleParameter sp = (SimpleParameter) configer
				.getParameter("name_space_string");
		// 入力フィールドの設定
		Fillin cb = (Fillin) sp.getConstraint();
		// Only visibility is changed for this text field; its editable setting is left as the base
		// class set it.
		cb.setVisible(false);
	}

	/**
	 * 接続確認 AllOrNone 設定
	 */
	protected void setupAllOrNoneElement() {
		SimpleParameter sp = (SimpleParameter) configer
				.getParameter("all_or_none");
		// チェックボックスの設定
		CheckBox cb = (CheckBox) sp.getConstraint();
		// All-or-none is locked and hidden in the same way as the name-space box.
		cb.setEditable(false);
		cb.setVisible(false);
	}

	/**
	 * 接続確認 TriggerAutoResponseEmail 設定
	 */
	protected void setupTriggerAutoResponseEmailElement() {
		SimpleParameter sp = (SimpleParameter) configer
				.getParameter("trigger_auto_response_email");
		// チェックボックスの設定
		CheckBox cb = (CheckBox) sp.getConstraint();
		// Both flags are set explicitly to true, so this box stays visible and editable whatever
		// the base class set earlier.
		cb.setEditable(true);
		cb.setVisible(true);
	}

	/**
	 * 接続確認 TriggerOtherEmail 設定
	 */
	protected void setupTriggerOtherEmailElement() {
		SimpleParameter sp = (SimpleParameter) configer
				.getParameter("trigger_other_email");
		// チェックボックスの設定
		CheckBox cb = (CheckBox) sp.getConstraint();
		// The other-email trigger is likewise forced visible and editable.
		cb.setEditable(true);
		cb.setVisible(true);
	}

	/**
	 * 接続確認 TriggerUserEmail 設定
	 */
	protected void setupTriggerUserEmailElement() {
		SimpleParameter sp = (SimpleParameter) configer
				.getParameter("trigger_user_email");
		// チェックボックスの設定
		CheckBox cb = (CheckBox) sp.getConstraint();
		// The user-email trigger is forced visible and editable, matching the other two email
		// triggers.
		cb.setEditable(true);
		cb.setVisible(true);
	}

	/**
	 * 接続確認 DisableFeedTracking 設定
	 */
	protected void setupDisableFeedTrackingElement() {
		SimpleParameter sp = (SimpleParameter) configer
				.getParameter("disable_feed_tracking");
		// チェックボックスの設定
		CheckBox cb = (CheckBox) sp.getConstraint();
		// Feed tracking is locked and hidden, so at this version it stays at whatever value the
		// configuration already holds.
		cb.setEditable(false);
		cb.setVisible(false);
	}
}
