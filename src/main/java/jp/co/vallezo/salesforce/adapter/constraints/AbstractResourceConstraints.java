/*
 * Builds the settings screen for a connection resource and derives each field's enabled, required
 * and visible state from the stored configuration. The constructor wraps the given configuration
 * in a ResourceConfigurator and registers five tab groups. It then adds simple, action,
 * information and table parameters and binds observers and action handlers to parameter keys.
 * getConfigurator first rewrites legacy Japanese stored values to the current keys, then adjusts
 * field states from the stored values before returning the configurator. Subclasses supply the
 * default URLs, the connection test handler and further setup hooks, and may call
 * setupOAuthElements to wire the OAuth observers, token test handler and authorize-URL message.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.common.spi.constraint.CheckBox;
import com.appresso.ds.common.spi.constraint.Fillin;
import com.appresso.ds.common.spi.constraint.InformationConstraint;
import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.Multi;
import com.appresso.ds.common.spi.constraint.NumberFillin;
import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.constraint.PasswordFillin;
import com.appresso.ds.common.spi.constraint.TableConstraint;
import com.appresso.ds.common.spi.constraint.internal.ConnectTestAction;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.InformationParameter;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableColumn;
import com.appresso.ds.common.spi.param.TableInitialValueLoader;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceConfigurator;
import com.appresso.ds.dp.spi.ResourceContext;

import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.ResourceConst;
import jp.co.vallezo.salesforce.adapter.oauth.OAuthClientConfig;
import jp.co.vallezo.salesforce.adapter.oauth.OAuthClientHelper;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;
import jp.co.vallezo.salesforce.adapter.property.handler.AbstractBaseConnectionTestHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.OAuthRefreshTokenTestHandler;
import jp.co.vallezo.salesforce.adapter.property.observer.ConnectRetryConditionObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.ConnectRetryTargetAllObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.LoginTypeObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.OAuthDestinationObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.OAuthEnabledObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.SpecifyNameSpaceObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.UseDefaultRuleObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.UseProxyObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.UseSslObserver;

/**
 * Cannot be used directly: a concrete subclass implements every abstract hook below and passes the
 * configuration, context and common properties up to this constructor.
 */
public abstract class AbstractResourceConstraints {

	/**
	 * Created once in the constructor and holds every parameter, group, observer and handler; the
	 * create and setup methods all look parameters up in it by key.
	 */
	protected ResourceConfigurator configer;

	/**
	 * The stored resource configuration. replaceCurrentCompatValues rewrites values in it, and
	 * setupParameter and the OAuth setup read from it.
	 */
	protected ResourceConfiguration config;

	/**
	 * Read while the constructor builds parameters (session_id_login_priority visibility), so the
	 * constructor assigns it before any create method runs.
	 */
	protected PropertyFile salesforceCommonProperties;

	/**
	 * Called during construction, by createSandBoxUrlConstraint and when building the
	 * LoginTypeObserver. A subclass implementation therefore runs before the subclass's own fields
	 * are initialised and should not depend on them. Also used by setupParameter as the URL for
	 * the login type.
	 */
	protected abstract String defaultLoginUrl();

	/**
	 * Only handed to the LoginTypeObserver in the constructor; setupParameter takes the sandbox
	 * address from the stored sandbox_url instead.
	 */
	protected abstract String defaultSandboxUrl();

	/**
	 * Called from the constructor, so it is subject to the same early-call rule as
	 * defaultLoginUrl; the handler it returns is bound to the CONNECT_TEST action key.
	 */
	protected abstract AbstractBaseConnectionTestHandler createConnectionTestHandler();

	/**
	 * Like the other abstract hooks in this block, it must be implemented by every concrete
	 * subclass.
	 */
	protected abstract void setupApiVersionItem();

	protected abstract void setupAllowFieldTruncationItem();

	protected abstract void setupSpecifyNameSpaceElement();

	protected abstract void setupNameSpaceStringElement();

	protected abstract void setupAllOrNoneElement();

	protected abstract void setupTriggerAutoResponseEmailElement();

	protected abstract void setupTriggerOtherEmailElement();

	protected abstract void setupTriggerUserEmailElement();

	protected abstract void setupDisableFeedTrackingElement();

	protected abstract void setupAllowSaveElement();

	/**
	 * Recomputes field states on every call rather than once. Repeated calls are harmless: after
	 * the first conversion the stored values no longer match the legacy strings, and the state
	 * logic only reads the configuration.
	 */
	public ResourceConfigurator getConfigurator() {
		setupParameter();

		return configer;
	}

	/**
	 * The order is fixed. config, the properties and configer must be assigned before any create
	 * method, because createAdjustDSTConstraint reads configer and
	 * createSessionIdLoginPriorityConstraint reads the properties. Observers are set only after
	 * the parameter they watch has been added.
	 */
	public AbstractResourceConstraints(ResourceConfiguration config, ResourceContext context, PropertyFile salesforceCommonProperties) {
		this.config = config;
		this.salesforceCommonProperties = salesforceCommonProperties;

		// Every group and parameter below is attached to this configurator, and getConfigurator
		// later returns this same instance.
		configer = new ResourceConfigurator(config, context);

		// Create groups.
		configer.addGroup(new ParameterGroup("tab_option",
				ResourceConst.TAB_OPTION()));
		configer.addGroup(new ParameterGroup("tab_proxy",
				ResourceConst.TAB_PROXY()));
		configer.addGroup(new ParameterGroup("tab_header",
				ResourceConst.TAB_HEADER()));
		configer.addGroup(new ParameterGroup("tab_connect_retry",
				ResourceConst.TAB_CONNECT_RETRY()));
		configer.addGroup(new ParameterGroup("tab_connect_retry_target",
				ResourceConst.TAB_CONNECT_RETRY_TARGET()));

		// Simple parameter.
		configer.addSimpleParameter(createUserIdConstraint());
		// From user_id through oauth_enabled, parameters added without a group name are placed
		// outside the five tab groups created above.
		configer.addSimpleParameter(createUserPasswordConstraint());
		configer.addSimpleParameter(createLoginTypeConstraint());
		configer.addSimpleParameter(createUseSSLConstraint());
		configer.addSimpleParameter(createLoginUrlConstraint());
		// The OAuth destination and refresh token start hidden; setupParameter makes them visible
		// only when the stored oauth_enabled value is true.
		configer.addSimpleParameter(createOAuthDestinationConstraint());
		configer.addSimpleParameter(createOAuthRefreshTokenConstraint());
		configer.addSimpleParameter(createApiVersionConstraint());
		configer.addSimpleParameter(createUseSandBoxConstraint());
		configer.addSimpleParameter(createSandBoxUrlConstraint());
		configer.addSimpleParameter(createUseNewLoginEndpointConstraint());
		configer.addSimpleParameter(createTimeoutConstraint());
		configer.addSimpleParameter(createConnectionTimeoutConstraint());
		configer.addSimpleParameter(createDataCompressionConstraint());
		// Created hidden; only setupOAuthEnabledElement, reached through setupOAuthElements, makes
		// this checkbox visible.
		configer.addSimpleParameter(createOAuthEnabledConstraint());

		// The key CONNECT_TEST is shared with the handler registration below and with the OAuth
		// branch of setupParameter, which hides this action.
		configer.addActionParameter(createConnectTestActionConstraint());

		// Both default URLs are fixed when the observer is built, so the observer does not call
		// the abstract methods again later.
		configer.setObserver("login_type", new LoginTypeObserver(defaultLoginUrl(),defaultSandboxUrl()));
		configer.setObserver("use_ssl", new UseSslObserver());

		configer.setActionHandler("CONNECT_TEST", createConnectionTestHandler());

		// The OAuth test action is registered here, but its handler is attached only in
		// setupOAuthElements.
		configer.addActionParameter(createOAuthRetrieveTokenTestActionConstraint());
		// The message starts empty; setupOAuthInfoElement fills it with the authorize URL.
		configer.addInformationParameter(createOAuthRefreshTokenInformation());

		// Simple parameter.
		configer.addSimpleParameter("tab_option",
				createAllowFieldTruncationConstraint());
		configer.addSimpleParameter("tab_option",
				createSessionIdLoginPriorityConstraint());
		configer.addSimpleParameter("tab_option",
				createSpecifyNameSpaceConstraint());
		configer.addSimpleParameter("tab_option",
				createNameSpaceStringConstraint());
		configer.addSimpleParameter("tab_option",
				createAdjustDSTConstraint());

		// specify_name_space changes are watched by an observer; setupParameter sets the matching
		// initial state of name_space_string from the stored flag.
		configer.setObserver("specify_name_space", new SpecifyNameSpaceObserver());

		configer.addSimpleParameter("tab_proxy",
				createUseProxyConstraint());
		configer.addSimpleParameter("tab_proxy",
				createProxyServerConstraint());
		configer.addSimpleParameter("tab_proxy",
				createProxyPortConstraint());
		configer.addSimpleParameter("tab_proxy",
				createProxyUserConstraint());
		configer.addSimpleParameter("tab_proxy",
				createProxyPasswordConstraint());

		// The proxy fields are all added before this observer is bound, so each key it may look up
		// already exists.
		configer.setObserver("use_proxy", new UseProxyObserver());

		// Simple parameter.
		configer.addSimpleParameter("tab_header",
				createAllOrNoneConstraint());
		configer.addSimpleParameter("tab_header",
				createTriggerAutoResponseEmailConstraint());
		configer.addSimpleParameter("tab_header",
				createTriggerOtherEmailConstraint());
		configer.addSimpleParameter("tab_header",
				createTriggerUserEmailConstraint());
		configer.addSimpleParameter("tab_header",
				createUpdateMruConstraint());
		configer.addSimpleParameter("tab_header",
				createUseDefaultRuleConstraint());
		configer.addSimpleParameter("tab_header",
				createAssignmentRuleIdConstraint());
		configer.addSimpleParameter("tab_header",
				createDisableFeedTrackingConstraint());
		configer.addSimpleParameter("tab_header",
				createAllowSaveConstraint());

		// setupParameter applies the matching initial enabled state of assignment_rule_id from the
		// stored use_default_rule flag.
		configer.setObserver("use_default_rule", new UseDefaultRuleObserver());

		// Connect retry parameters.
		configer.addSimpleParameter("tab_connect_retry",
				createConnectRetryConditionConstraint());
		configer.addSimpleParameter("tab_connect_retry",
				createConnectRetryLimitCountConstraint());
		configer.addSimpleParameter("tab_connect_retry",
				createConnectRetryWaitTimeConstraint());
		configer.addInformationParameter("tab_connect_retry",
				createConnectRetryInformation());

		// The retry condition decides, in setupParameter, whether the target tab's checkbox and
		// tables start disabled.
		configer.setObserver("connect_retry_condition", new ConnectRetryConditionObserver());

		// Connect retry target parameters.
		configer.addSimpleParameter("tab_connect_retry_target",
				createConnectRetryAllConstraint());
		// Two table parameters follow the checkbox on the target tab; each gets default rows from
		// an initial value loader.
		configer.addTableParameter("tab_connect_retry_target",
				createConnectRetryTargetClassMessageConstraint());
		configer.addTableParameter("tab_connect_retry_target",
				createConnectRetryTargetExceptionCodeConstraint());

		// connect_retry_target_all is the checkbox that, when true, leaves both target tables
		// disabled in setupParameter.
		configer.setObserver("connect_retry_target_all", new ConnectRetryTargetAllObserver());
	}

	/**
	 * Converts legacy values first, so the checks below usually see current keys. It then sets the
	 * state of each dependent field in turn: login type and URL, namespace, proxy, assignment
	 * rule, retry targets, and finally OAuth visibility. Each section only changes fields whose
	 * controlling value matches a listed case, so other values keep the state given at creation.
	 */
	private void setupParameter() {
		// Convert legacy Japanese values to the current keys.
		replaceCurrentCompatValues();

		// This local shadows the config field and is taken from configer, which was built over the
		// configuration passed to the constructor.
		ResourceConfiguration config = configer.getConfiguration();

		SimpleParameter logintypeParam = (SimpleParameter)configer.getParameter("login_type");
		SimpleParameter loginurlParam = (SimpleParameter)configer.getParameter("login_url");

		String login_type=configer.getConfiguration().getValue("login_type").toString();
		String use_sandbox=config.getValue("use_sandbox").toString();
		String sandbox_url=config.getValue("sandbox_url").toString();
		String use_ssl   =config.getValue("use_ssl").toString();

		// An empty login_type is reconstructed from the hidden use_sandbox and use_ssl values.
		// Only the initial value and the enabled state of the URL field are set; the stored values
		// themselves are not written.
		if("".equals(login_type)){
			if("USE_SANDBOX_TRUE".equals(use_sandbox)
			|| "\u4f7f\u7528\u3059\u308b".equals(use_sandbox)){
				// Example: use_sandbox "USE_SANDBOX_TRUE" with a stored sandbox_url gives login
				// type "other", and the URL field is prefilled with that sandbox_url and left
				// editable.
				logintypeParam.getConstraint().setInitialValue("other");

				loginurlParam.getConstraint().setInitialValue(sandbox_url);
				loginurlParam.getConstraint().setEnabled(true);

			} else if("USE_SANDBOX_FALSE".equals(use_sandbox)
			|| "\u4f7f\u7528\u3057\u306a\u3044".equals(use_sandbox)){
				logintypeParam.getConstraint().setInitialValue("login");

				// Example: use_sandbox "USE_SANDBOX_FALSE" with use_ssl "USE_SSL_FALSE" passes
				// defaultLoginUrl through CommonUtil.replaceHttpsUrlToHttp. With any other use_ssl
				// value the default URL is used unchanged. The field is disabled in both cases.
				String login_url = defaultLoginUrl();
				if("USE_SSL_FALSE".equals(use_ssl)
				|| "\u4f7f\u7528\u3057\u306a\u3044".equals(use_ssl)){
					login_url = CommonUtil.replaceHttpsUrlToHttp(login_url);
				}

				loginurlParam.getConstraint().setInitialValue(login_url);
				loginurlParam.getConstraint().setEnabled(false);

			} else {
				// Any other use_sandbox value falls here, including the "" initial value given to
				// use_sandbox. The login type becomes "login" with the default URL, and use_ssl is
				// not consulted.
				logintypeParam.getConstraint().setInitialValue("login");

				loginurlParam.getConstraint().setInitialValue(defaultLoginUrl());
				loginurlParam.getConstraint().setEnabled(false);
			}
		} else {
			// A stored login_type only toggles whether the URL field can be edited: only "other"
			// enables it. A value outside the three listed ones leaves the field as created.
			if("login".equals(login_type)){
				loginurlParam.getConstraint().setEnabled(false);

			} else if("sandbox".equals(login_type)){
				loginurlParam.getConstraint().setEnabled(false);

			} else if("other".equals(login_type)){
				loginurlParam.getConstraint().setEnabled(true);
			}
		}


		// The checkbox value drives three flags on name_space_string together, so the string is
		// mandatory exactly when it can be edited.
		boolean specify_name_space = config.getValue("specify_name_space").toBoolean();

		SimpleParameter namespacestrParam = (SimpleParameter)configer.getParameter("name_space_string");

		if(specify_name_space){
			namespacestrParam.getConstraint().setRequired(true);
			namespacestrParam.getConstraint().setEditable(true);
			namespacestrParam.getConstraint().setEnabled(true);
		} else {
			namespacestrParam.getConstraint().setRequired(false);
			namespacestrParam.getConstraint().setEditable(false);
			namespacestrParam.getConstraint().setEnabled(false);
		}

		SimpleParameter proxyhostParam = (SimpleParameter)configer.getParameter("proxy_host");
		SimpleParameter proxyportParam = (SimpleParameter)configer.getParameter("proxy_port");
		SimpleParameter proxyuserParam = (SimpleParameter)configer.getParameter("proxy_user");
		SimpleParameter proxypassParam = (SimpleParameter)configer.getParameter("proxy_password");

		// The legacy strings are still accepted here as well as the USE_PROXY keys. An empty or
		// unknown value matches neither branch, leaving the proxy fields disabled and optional as
		// they were created.
		String use_proxy = config.getValue("use_proxy").toString();
		if("USE_PROXY_FALSE".equals(use_proxy)
		|| "\u4f7f\u7528\u3057\u306a\u3044".equals(use_proxy)){

			// Each proxy parameter is looked up by key and null-checked before use, unlike the
			// other lookups in this method.
			if(proxyhostParam != null){
				proxyhostParam.getConstraint().setRequired(false);
				proxyhostParam.getConstraint().setEnabled(false);
			}
			if(proxyportParam != null){
				proxyportParam.getConstraint().setRequired(false);
				proxyportParam.getConstraint().setEnabled(false);
			}
			if(proxyuserParam != null){
				proxyuserParam.getConstraint().setRequired(false);
				proxyuserParam.getConstraint().setEnabled(false);
			}
			if(proxypassParam != null){
				proxypassParam.getConstraint().setRequired(false);
				proxypassParam.getConstraint().setEnabled(false);
			}

		} else if("USE_PROXY_TRUE".equals(use_proxy)
		|| "\u4f7f\u7528\u3059\u308b".equals(use_proxy)){
			// With a proxy, host and port become mandatory, while user and password are enabled
			// but stay optional, for a proxy without authentication.
			if(proxyhostParam != null){
				proxyhostParam.getConstraint().setRequired(true);
				proxyhostParam.getConstraint().setEnabled(true);
			}
			if(proxyportParam != null){
				proxyportParam.getConstraint().setRequired(true);
				proxyportParam.getConstraint().setEnabled(true);
			}
			if(proxyuserParam != null){
				proxyuserParam.getConstraint().setRequired(false);
				proxyuserParam.getConstraint().setEnabled(true);
			}
			if(proxypassParam != null){
				proxypassParam.getConstraint().setRequired(false);
				proxypassParam.getConstraint().setEnabled(true);
			}
		}

		SimpleParameter assignmentruleParam = (SimpleParameter)configer.getParameter("assignment_rule_id");

		// A true flag disables the assignment rule ID field; a false flag, the initial value,
		// enables it.
		boolean use_default_rule = config.getValue("use_default_rule").toBoolean();
		if(use_default_rule){
			assignmentruleParam.getConstraint().setEnabled(false);
		} else {
			assignmentruleParam.getConstraint().setEnabled(true);
		}

		String connect_retry_condtion =
			config.getValue("connect_retry_condition").toString();

		// With CONNECT_RETRY_CONDITION_NOTING, the whole target tab is disabled: the checkbox and
		// both tables.
		if("CONNECT_RETRY_CONDITION_NOTING".equals(connect_retry_condtion)){
			SimpleParameter conRetTargetAllParam = (SimpleParameter)configer.getParameter("connect_retry_target_all");
			conRetTargetAllParam.getConstraint().setEnabled(false);

			TableParameter conRetTargetClsMsgParam = (TableParameter)configer.getParameter("connect_retry_target_class_message");
			conRetTargetClsMsgParam.getConstraint().setEnabled(false);

			TableParameter conRetTargetExpCdParam = (TableParameter)configer.getParameter("connect_retry_target_exception_code");
			conRetTargetExpCdParam.getConstraint().setEnabled(false);

		} else {
			// For any other condition, including an empty value, the checkbox stays enabled, and
			// the tables are disabled only when it is checked.
			boolean connect_retry_option_target_all =
				config.getValue("connect_retry_target_all").toBoolean();
			if(connect_retry_option_target_all){
				TableParameter conRetTargetClsMsgParam = (TableParameter)configer.getParameter("connect_retry_target_class_message");
				conRetTargetClsMsgParam.getConstraint().setEnabled(false);

				TableParameter conRetTargetExpCdParam = (TableParameter)configer.getParameter("connect_retry_target_exception_code");
				conRetTargetExpCdParam.getConstraint().setEnabled(false);
			}
		}

		// OAuth
		boolean oauthEnabled = config.getValue("oauth_enabled").toBoolean();
		// When OAuth is enabled, the user, password, login type, SSL, URL and CONNECT_TEST fields
		// are hidden and the four OAuth fields are shown. When it is disabled, nothing is changed,
		// so every field keeps the visibility set at creation.
		if(oauthEnabled){
			((SimpleParameter)configer.getParameter("user_id")).getConstraint().setVisible(false);
			((SimpleParameter)configer.getParameter("password")).getConstraint().setVisible(false);
			((SimpleParameter)configer.getParameter("login_type")).getConstraint().setVisible(false);
			((SimpleParameter)configer.getParameter("use_ssl")).getConstraint().setVisible(false);
			((SimpleParameter)configer.getParameter("login_url")).getConstraint().setVisible(false);
			((ActionParameter)configer.getParameter("CONNECT_TEST")).getConstraint().setVisible(false);
			((SimpleParameter)configer.getParameter("oauth_destination")).getConstraint().setVisible(true);
			((SimpleParameter)configer.getParameter("oauth_refresh_token")).getConstraint().setVisible(true);
			((ActionParameter) configer.getParameter("oauth_connect_test")).getConstraint().setVisible(true);
			((InformationParameter)configer.getParameter("oauth_refresh_token_info")).getConstraint().setVisible(true);
		}

	}

	/**
	 * resourceのデータ互換を行います。旧形式の日本語のパラメータ値を
	 * 現在の値に置き換えます。
	 *  例：「圧縮しない」→「DATA_COMPRESSION_FALSE」
	 */
	private void replaceCurrentCompatValues() {
		// Each legacy value is mapped to one key, and a value matching none of the listed strings
		// is left untouched. Because the keys never equal the legacy strings, running this again
		// changes nothing.
		String use_ssl_value = config.getValue("use_ssl").toString();
		if ("\u4f7f\u7528\u3057\u306a\u3044".equals(use_ssl_value)) {
			config.setValue("use_ssl", "USE_SSL_FALSE");

		} else if ("\u4f7f\u7528\u3059\u308b".equals(use_ssl_value)) {
			config.setValue("use_ssl", "USE_SSL_TRUE");
		}

		String compression_value = config
				.getValue("data_compression").toString();
		if ("\u5727\u7e2e\u3057\u306a\u3044".equals(compression_value)) {
			config.setValue("data_compression",
					"DATA_COMPRESSION_FALSE");

		} else if ("\u5727\u7e2e\u3059\u308b".equals(compression_value)) {
			config.setValue("data_compression",
					"DATA_COMPRESSION_TRUE");
		}

		String truncation_value = config.getValue(
				"allow_field_truncation").toString();
		if ("\u5207\u308a\u6368\u3066\u306a\u3044".equals(truncation_value)) {
			config.setValue("allow_field_truncation",
					"ALLOW_FIELD_TRUNCATION_FALSE");

		} else if ("\u5207\u308a\u6368\u3066\u308b".equals(truncation_value)) {
			config.setValue("allow_field_truncation",
					"ALLOW_FIELD_TRUNCATION_TRUE");
		}

		// The key is taken from the registered parameter rather than written out, so
		// session_id_login_priority must already be added, which the constructor does.
		SimpleParameter sessionIdLoginPriorityParam = (SimpleParameter) configer
				.getParameter("session_id_login_priority");
		String sessionIdLoginPriorityValue = config.getValue(
				sessionIdLoginPriorityParam.getKey()).toString();
		if ("\u30b5\u30fc\u30d0URL\u3068\u30bb\u30c3\u30b7\u30e7\u30f3ID\u306b\u3088\u308b\u63a5\u7d9a\u3092\u512a\u5148"
				.equals(sessionIdLoginPriorityValue)) {
			config.setValue(sessionIdLoginPriorityParam.getKey(),
					"SESSION_ID_LOGIN_PRIORITY_TRUE");

		} else if ("\u30b0\u30ed\u30fc\u30d0\u30eb\u30ea\u30bd\u30fc\u30b9\u306e\u8a2d\u5b9a\u306b\u3088\u308b\u63a5\u7d9a\u3092\u512a\u5148"
				.equals(sessionIdLoginPriorityValue)) {
			config.setValue(sessionIdLoginPriorityParam.getKey(),
					"SESSION_ID_LOGIN_PRIORITY_FALSE");
		}

		// Five legacy wordings map one-to-one onto the five retry condition keys offered by
		// createConnectRetryConditionConstraint.
		String retryCondition_value = config.getValue(
				"connect_retry_condition").toString();
		if ("\u5168\u3066\u306eAPI\u30b3\u30fc\u30eb\u306b\u3066\u30ea\u30c8\u30e9\u30a4\u3057\u306a\u3044"
				.equals(retryCondition_value)) {
			config.setValue("connect_retry_condition",
					"CONNECT_RETRY_CONDITION_NOTING");

		} else if ("Login,Describe\u30b3\u30fc\u30eb\u306e\u307f\u30ea\u30c8\u30e9\u30a4\u3059\u308b"
				.equals(retryCondition_value)) {
			config.setValue("connect_retry_condition",
					"CONNECT_RETRY_CONDITION_DESCRIBE");

		} else if ("\u8aad\u307f\u53d6\u308a\u7cfb\u306e\u30b3\u30fc\u30eb\u3092\u30ea\u30c8\u30e9\u30a4\u3059\u308b"
				.equals(retryCondition_value)) {
			config.setValue("connect_retry_condition",
					"CONNECT_RETRY_CONDITION_READ");

		} else if ("\u66f4\u65b0\u7cfb\u306e\u4e00\u90e8\u306e\u30b3\u30fc\u30eb\u3092\u30ea\u30c8\u30e9\u30a4\u3059\u308b"
				.equals(retryCondition_value)) {
			config.setValue("connect_retry_condition",
					"CONNECT_RETRY_CONDITION_UPDATE");

		} else if ("\u5168\u3066\u306eAPI\u30b3\u30fc\u30eb\u306b\u3066\u30ea\u30c8\u30e9\u30a4\u3059\u308b"
				.equals(retryCondition_value)) {
			config.setValue("connect_retry_condition",
					"CONNECT_RETRY_CONDITION_ALL");
		}


		// The proxy flag is converted last. setupParameter still checks the legacy strings for it
		// as well.
		String proxy_use_value = config.getValue("use_proxy").toString();
		if ("\u4f7f\u7528\u3059\u308b".equals(proxy_use_value)) {
			config.setValue("use_proxy", "USE_PROXY_TRUE");

		} else if ("\u4f7f\u7528\u3057\u306a\u3044".equals(proxy_use_value)) {
			config.setValue("use_proxy", "USE_PROXY_FALSE");
		}
	}


	/**
	 * Required, with shortcut U. setupParameter hides it when OAuth is enabled.
	 */
	private SimpleParameter createUserIdConstraint() {
		Fillin user_id_constraint = new Fillin();
		user_id_constraint.setLabel(ResourceConst.LAB_USER_ID());
		user_id_constraint.setRequired(true);
		user_id_constraint.setShortcut("U");

		return new SimpleParameter("user_id", user_id_constraint);
	}

	private SimpleParameter createUserPasswordConstraint() {
		PasswordFillin password_constraint = new PasswordFillin();
		password_constraint.setLabel(ResourceConst.LAB_PASSWORD());
		password_constraint.setRequired(true);
		password_constraint.setShortcut("P");
		return new SimpleParameter("password", password_constraint);
	}

	/**
	 * Two items are built from ResourceConst.MAP_USE_SSL. The initial USE_SSL_TRUE must be one of
	 * that map's keys to match an item.
	 */
	private SimpleParameter createUseSSLConstraint() {
		Multi use_ssl_constraint = new Multi();
		use_ssl_constraint.setLabel(ResourceConst.LAB_USE_SSL());
		use_ssl_constraint.setRequired(true);
		use_ssl_constraint.setShortcut("S");
		final Map<String, String> USE_SSL_MAP = ResourceConst.MAP_USE_SSL();
		// Items follow the map's key iteration order, and the indexes used below assume the map
		// has at least two entries; fewer would throw ArrayIndexOutOfBoundsException.
		Object[] ssl_keys = USE_SSL_MAP.keySet().toArray(new String[0]);
		//noinspection SuspiciousMethodCalls
		use_ssl_constraint.setItems(new Item[] {
				new Item(ssl_keys[0].toString(), USE_SSL_MAP.get(ssl_keys[0]).toString()),
				new Item(ssl_keys[1].toString(), USE_SSL_MAP.get(ssl_keys[1]).toString()) });
		use_ssl_constraint.setInitialValue("USE_SSL_TRUE");
		return new SimpleParameter("use_ssl", use_ssl_constraint);
	}

	/**
	 * ログインタイプ
	 */
	private SimpleParameter createLoginTypeConstraint() {

		// No initial value is set, so a resource saved before this field existed reads as empty,
		// which triggers the derivation branch in setupParameter.
		Multi login_type_constraint = new Multi();
		login_type_constraint.setLabel(ResourceConst.LAB_LOGIN_TYPE());
		login_type_constraint.setShortcut("L");
		final Map<String, String> LOGIN_TYPE_MAP = ResourceConst.MAP_LOGIN_TYPE();
		// Three items are taken by index from the key array, so MAP_LOGIN_TYPE must have at least
		// three entries.
		Object[] keys = LOGIN_TYPE_MAP.keySet().toArray(new String[0]);
		//noinspection SuspiciousMethodCalls
		login_type_constraint.setItems(new Item[] {
				new Item(keys[0].toString(), LOGIN_TYPE_MAP.get(keys[0]).toString()),
				new Item(keys[1].toString(), LOGIN_TYPE_MAP.get(keys[1]).toString()),
				new Item(keys[2].toString(), LOGIN_TYPE_MAP.get(keys[2]).toString()) });
		return new SimpleParameter("login_type", login_type_constraint);
	}

	/**
	 * Marked required, but setupParameter disables it for the login and sandbox types and enables
	 * it only for "other".
	 */
	private SimpleParameter createLoginUrlConstraint() {
		Fillin login_url_constraint = new Fillin();
		login_url_constraint.setLabel(ResourceConst.LAB_LOGIN_URL());
		login_url_constraint.setShortcut("G");
		login_url_constraint.setRequired(true);
		return new SimpleParameter("login_url", login_url_constraint);
	}

	/**
	 * Hidden, and no items are set here; style 0 is the same style used for the other option lists
	 * on the tabs.
	 */
	private SimpleParameter createApiVersionConstraint() {
		Multi api_version_constraint = new Multi();
		api_version_constraint.setLabel(ResourceConst.LAB_API_VERSION());
		api_version_constraint.setRequired(true);
		api_version_constraint.setVisible(false);
		api_version_constraint.setShortcut("V");
		api_version_constraint.setStyle(0);

		return new SimpleParameter("api_version", api_version_constraint);
	}

	/**
	 * The initial "" matches neither sandbox key, so a new resource takes the default branch of
	 * the login type derivation.
	 */
	private SimpleParameter createUseSandBoxConstraint() {
		Multi use_sandbox_constraint = new Multi();
		use_sandbox_constraint.setLabel(ResourceConst.LAB_USE_SANDBOX());
		use_sandbox_constraint.setVisible(false);
		use_sandbox_constraint.setShortcut("E");
		final Map<String, String> USE_SANDBOX_MAP = ResourceConst.MAP_USE_SANDBOX();
		Object[] sandbox_keys = USE_SANDBOX_MAP.keySet().toArray(new String[0]);
		//noinspection SuspiciousMethodCalls
		use_sandbox_constraint.setItems(new Item[] {
				new Item(sandbox_keys[0].toString(), USE_SANDBOX_MAP.get(sandbox_keys[0]).toString()),
				new Item(sandbox_keys[1].toString(), USE_SANDBOX_MAP.get(sandbox_keys[1]).toString()) });
		use_sandbox_constraint.setInitialValue("");
		return new SimpleParameter("use_sandbox", use_sandbox_constraint);
	}

	private SimpleParameter createSandBoxUrlConstraint() {
		Fillin sandbox_url_constraint = new Fillin();
		sandbox_url_constraint.setLabel(ResourceConst.LAB_SANDBOX_URL());
		sandbox_url_constraint.setVisible(false);
		sandbox_url_constraint.setShortcut("X");
		// Starts at the default login URL, not at defaultSandboxUrl; this is what the derivation
		// copies into login_url for a sandbox resource.
		sandbox_url_constraint.setInitialValue(defaultLoginUrl());
		return new SimpleParameter("sandbox_url", sandbox_url_constraint);
	}

	/**
	 * Hidden and checked, so the stored value is set without the user seeing the option.
	 */
	private SimpleParameter createUseNewLoginEndpointConstraint() {
		CheckBox use_new_login_endpoint_constraint = new CheckBox();
		use_new_login_endpoint_constraint.setLabel(ResourceConst
				.LAB_USE_NEW_LOGIN_ENDPOINT());
		use_new_login_endpoint_constraint.setVisible(false);
		use_new_login_endpoint_constraint.setChecked(true);
		return new SimpleParameter("use_new_login_endpoint",
				use_new_login_endpoint_constraint);
	}

	/**
	 * No items are attached here; the initial ALLOW_FIELD_TRUNCATION_TRUE and the converted legacy
	 * values use the same key names.
	 */
	private SimpleParameter createAllowFieldTruncationConstraint() {
		Multi field_truncation_constraint = new Multi();
		field_truncation_constraint.setLabel(ResourceConst.LAB_ALLOW_FIELD_TRUNCATION());
		field_truncation_constraint.setShortcut("A");
		field_truncation_constraint.setStyle(0);
		field_truncation_constraint.setInitialValue("ALLOW_FIELD_TRUNCATION_TRUE");

		return new SimpleParameter("allow_field_truncation",
				field_truncation_constraint);
	}

	private SimpleParameter createSessionIdLoginPriorityConstraint() {
		Multi sessionIdLoginPriorityConstraint = new Multi();
		sessionIdLoginPriorityConstraint.setLabel(ResourceConst.LAB_SESSION_ID_LOGIN_PRIORITY());
		sessionIdLoginPriorityConstraint.setShortcut("S");
		sessionIdLoginPriorityConstraint.setStyle(0);
		// The initial value is the FALSE key, and a legacy value is converted to one of the two
		// keys before setupParameter runs.
		sessionIdLoginPriorityConstraint.setInitialValue("SESSION_ID_LOGIN_PRIORITY_FALSE");

		final Map<String, String> SESSION_ID_LOGIN_PRIORITY_MAP = ResourceConst.MAP_SESSION_ID_LOGIN_PRIORITY();
		Object[] keys = SESSION_ID_LOGIN_PRIORITY_MAP.keySet().toArray(new String[0]);
		//noinspection SuspiciousMethodCalls
		sessionIdLoginPriorityConstraint.setItems(new Item[] {
				new Item(keys[0].toString(), SESSION_ID_LOGIN_PRIORITY_MAP.get(keys[0]).toString()),
				new Item(keys[1].toString(), SESSION_ID_LOGIN_PRIORITY_MAP.get(keys[1]).toString()) });

		// Visibility is fixed at construction from the common properties flag
		// sfdc.sessionid.login.function, and no other method in this class changes it.
		if (salesforceCommonProperties.getBooleanValue("sfdc.sessionid.login.function")) {
			sessionIdLoginPriorityConstraint.setVisible(true);
		} else {
			sessionIdLoginPriorityConstraint.setVisible(false);
		}

		return new SimpleParameter("session_id_login_priority",
				sessionIdLoginPriorityConstraint);
	}

	/**
	 * 名前空間を指定するか否か
	 */
	private SimpleParameter createSpecifyNameSpaceConstraint() {

		CheckBox specify_name_space_constraint = new CheckBox();
		specify_name_space_constraint.setLabel(ResourceConst.LAB_SPECIFY_NAME_SPACE());
		specify_name_space_constraint.setShortcut("M");
		// Unchecked by default, which matches the disabled, optional state
		// createNameSpaceStringConstraint gives the string field.
		specify_name_space_constraint.setInitialValue("false");

		return new SimpleParameter("specify_name_space",
				specify_name_space_constraint);
	}

	/**
	 * 名前空間文字列
	 */
	private SimpleParameter createNameSpaceStringConstraint() {
		// Starts optional and not editable; setupParameter sets required, editable and enabled
		// together from the specify_name_space flag.
		Fillin namespacestring_constraint = new Fillin();
		namespacestring_constraint.setLabel(ResourceConst.LAB_NAME_SPACE_STRING());
		namespacestring_constraint.setRequired(false);
		namespacestring_constraint.setEditable(false);
		namespacestring_constraint.setShortcut("P");
		namespacestring_constraint.setIndentDepth(1); // インデントをセットする

		return new SimpleParameter("name_space_string",
				namespacestring_constraint);
	}

	private SimpleParameter createTimeoutConstraint() {
		NumberFillin timeout_constraint = new NumberFillin();
		timeout_constraint.setLabel(ResourceConst.LAB_TIMEOUT());
		timeout_constraint.setRequired(false);
		timeout_constraint.setShortcut("O");
		timeout_constraint.setAllowMin(true);
		timeout_constraint.setMinValue(60.0);
		// The initial value is 600000 / 1000 = 600, and the minimum 60 is itself allowed because
		// allowMin is true.
		timeout_constraint.setInitialValue(String.valueOf(600000 / 1000));
		return new SimpleParameter("timeout", timeout_constraint);
	}

	private SimpleParameter createConnectionTimeoutConstraint() {
		NumberFillin connection_timeout_constraint = new NumberFillin();
		connection_timeout_constraint.setLabel(ResourceConst.LAB_CONNECTION_TIMEOUT());
		connection_timeout_constraint.setRequired(false);
		connection_timeout_constraint.setShortcut("I");
		connection_timeout_constraint.setAllowMin(true);
		// Zero is accepted as the minimum, with an initial value of 60; the field is optional.
		connection_timeout_constraint.setMinValue(0.0);
		connection_timeout_constraint.setInitialValue(String.valueOf(60));
		return new SimpleParameter("connection_timeout",
				connection_timeout_constraint);
	}

	private SimpleParameter createDataCompressionConstraint() {
		Multi data_compression_constraint = new Multi();
		data_compression_constraint.setLabel(ResourceConst.LAB_DATA_COMPRESSION());
		data_compression_constraint.setRequired(true);
		data_compression_constraint.setShortcut("C");
		final Map<String, String> DATA_COMPRESSION_MAP = ResourceConst.MAP_DATA_COMPRESSION();
		Object[] keys = DATA_COMPRESSION_MAP.keySet().toArray(new String[0]);
		//noinspection SuspiciousMethodCalls
		data_compression_constraint.setItems(new Item[] {
				new Item(keys[0].toString(), DATA_COMPRESSION_MAP.get(keys[0]).toString()),
				new Item(keys[1].toString(), DATA_COMPRESSION_MAP.get(keys[1]).toString()) });
		// The initial DATA_COMPRESSION_TRUE must be one of the keys in MAP_DATA_COMPRESSION to
		// match an item.
		data_compression_constraint.setInitialValue("DATA_COMPRESSION_TRUE");
		return new SimpleParameter("data_compression", data_compression_constraint);
	}

	/**
	 * タイムゾーン調整
	 */
	private SimpleParameter createAdjustDSTConstraint() {

		CheckBox adjust_dst_constraint = new CheckBox();
		adjust_dst_constraint.setLabel(ResourceConst.LAB_ADJUST_DST());
		adjust_dst_constraint.setShortcut("D");

		// use_proxyの状態が初期値の場合はチェックを入れる(新規作成時のデフォルト値)
		if (this.configer.getConfiguration().getValue("use_proxy") == null
				|| "".equals(this.configer.getConfiguration().getValue("use_proxy").toString())) {
			// An existing resource with any use_proxy value keeps whatever is stored for
			// adjust_dst, because the check is only set here.
			adjust_dst_constraint.setChecked(true);
		}
		return new SimpleParameter("adjust_dst", adjust_dst_constraint);
	}

	private SimpleParameter createUseProxyConstraint() {
		Multi use_proxy_constraint = new Multi();
		use_proxy_constraint.setLabel(ResourceConst.LAB_USE_PROXY());
		use_proxy_constraint.setRequired(true);
		use_proxy_constraint.setShortcut("S");
		final Map<String, String> USE_PROXY_MAP = ResourceConst.MAP_USE_PROXY();
		Object[] keys = USE_PROXY_MAP.keySet().toArray(new String[0]);
		//noinspection SuspiciousMethodCalls
		use_proxy_constraint.setItems(new Item[] {
				new Item(keys[0].toString(), USE_PROXY_MAP.get(keys[0]).toString()),
				new Item(keys[1].toString(), USE_PROXY_MAP.get(keys[1]).toString()) });
		// Starts at USE_PROXY_FALSE, matching the disabled state the four proxy fields are created
		// with.
		use_proxy_constraint.setInitialValue("USE_PROXY_FALSE");
		use_proxy_constraint.setStyle(0);

		return new SimpleParameter("use_proxy", use_proxy_constraint);
	}

	private SimpleParameter createProxyServerConstraint() {
		Fillin proxy_server_constraint = new Fillin();
		proxy_server_constraint.setLabel(ResourceConst.LAB_PROXY_HOST());
		proxy_server_constraint.setRequired(false);
		proxy_server_constraint.setShortcut("H");
		proxy_server_constraint.setEnabled(false);
		return new SimpleParameter("proxy_host", proxy_server_constraint);
	}

	private SimpleParameter createProxyPortConstraint() {
		// The port is a number limited to 0 through 65535, and allowMin and allowMax are set so
		// that both bounds are accepted.
		NumberFillin proxy_port_constraint = new NumberFillin();
		proxy_port_constraint.setLabel(ResourceConst.LAB_PROXY_PORT());
		proxy_port_constraint.setRequired(false);
		proxy_port_constraint.setShortcut("O");
		proxy_port_constraint.setEnabled(false);
		proxy_port_constraint.setMinValue(0.0);
		proxy_port_constraint.setAllowMin(true);
		proxy_port_constraint.setMaxValue(65535.0);
		proxy_port_constraint.setAllowMax(true);
		return new SimpleParameter("proxy_port", proxy_port_constraint);
	}

	private SimpleParameter createProxyUserConstraint() {
		Fillin proxy_user_constraint = new Fillin();
		proxy_user_constraint.setLabel(ResourceConst.LAB_PROXY_USER());
		proxy_user_constraint.setRequired(false);
		proxy_user_constraint.setShortcut("U");
		proxy_user_constraint.setEnabled(false);
		return new SimpleParameter("proxy_user", proxy_user_constraint);
	}

	private SimpleParameter createProxyPasswordConstraint() {
		PasswordFillin proxy_password_constraint = new PasswordFillin();
		proxy_password_constraint.setLabel(ResourceConst.LAB_PROXY_PASSWORD());
		proxy_password_constraint.setRequired(false);
		proxy_password_constraint.setShortcut("P");
		proxy_password_constraint.setEnabled(false);
		// Like the other proxy fields, it starts disabled and optional; setupParameter enables it
		// when a proxy is used.
		return new SimpleParameter("proxy_password", proxy_password_constraint);
	}

	private ActionParameter createConnectTestActionConstraint() {
		// No label is set, unlike the OAuth test action, which gets LAB_OAUTH_CONNECT_TEST.
		ConnectTestAction connect_test_constraint = new ConnectTestAction();
		return new ActionParameter("CONNECT_TEST", connect_test_constraint);
	}

	/**
	 * All or None
	 */
	private SimpleParameter createAllOrNoneConstraint() {

		CheckBox all_or_none_constraint = new CheckBox();
		all_or_none_constraint.setLabel(ResourceConst.LAB_ALL_OR_NONE());
		all_or_none_constraint.setShortcut("A");
		// The header checkboxes in this group all start unchecked through the string "false".
		all_or_none_constraint.setInitialValue("false");

		return new SimpleParameter("all_or_none", all_or_none_constraint);
	}

	/**
	 * 自動応答メールトリガ
	 */
	private SimpleParameter createTriggerAutoResponseEmailConstraint() {

		CheckBox trigger_auto_response_email_constraint = new CheckBox();
		trigger_auto_response_email_constraint.setLabel(ResourceConst.LAB_TRIGGER_AUTO_RESPONSE_EMAIL());
		trigger_auto_response_email_constraint.setShortcut("R");
		trigger_auto_response_email_constraint.setInitialValue("false");

		return new SimpleParameter("trigger_auto_response_email", trigger_auto_response_email_constraint);
	}

	/**
	 * 他のメールトリガ
	 */
	private SimpleParameter createTriggerOtherEmailConstraint() {

		CheckBox trigger_other_email_constraint = new CheckBox();
		trigger_other_email_constraint.setLabel(ResourceConst.LAB_TRIGGER_OTHER_EMAIL());
		trigger_other_email_constraint.setShortcut("O");
		trigger_other_email_constraint.setInitialValue("false");

		return new SimpleParameter("trigger_other_email", trigger_other_email_constraint);
	}

	/**
	 * ユーザメールトリガ
	 */
	private SimpleParameter createTriggerUserEmailConstraint() {

		CheckBox trigger_user_email_constraint = new CheckBox();
		trigger_user_email_constraint.setLabel(ResourceConst.LAB_TRIGGER_USER_EMAIL());
		trigger_user_email_constraint.setShortcut("U");
		trigger_user_email_constraint.setInitialValue("false");

		return new SimpleParameter("trigger_user_email", trigger_user_email_constraint);
	}

	/**
	 * MRU情報更新
	 */
	private SimpleParameter createUpdateMruConstraint() {

		CheckBox update_mru_constraint = new CheckBox();
		update_mru_constraint.setLabel(ResourceConst.LAB_UPDATE_MRU());
		update_mru_constraint.setShortcut("M");
		update_mru_constraint.setInitialValue("false");

		return new SimpleParameter("update_mru", update_mru_constraint);
	}

	/**
	 * Unchecked by default, so assignment_rule_id starts enabled in setupParameter.
	 */
	private SimpleParameter createUseDefaultRuleConstraint() {
		CheckBox use_dafault_rule_constraint = new CheckBox();
		use_dafault_rule_constraint.setLabel(ResourceConst.LAB_USE_DEFAULT_RULE());
		use_dafault_rule_constraint.setShortcut("D");
		use_dafault_rule_constraint.setInitialValue("false");
		return new SimpleParameter("use_default_rule", use_dafault_rule_constraint);
	}

	/**
	 * 割り当てルールID
	 */
	private SimpleParameter createAssignmentRuleIdConstraint() {

		// Indented like name_space_string; its enabled state follows use_default_rule.
		Fillin assignment_rule_id_constraint = new Fillin();
		assignment_rule_id_constraint.setLabel(ResourceConst.LAB_ASSIGNMENT_RULE_ID());
		assignment_rule_id_constraint.setShortcut("I");
		assignment_rule_id_constraint.setIndentDepth(1); // インデントをセットする

		return new SimpleParameter("assignment_rule_id", assignment_rule_id_constraint);
	}

	/**
	 * フィードトラッキング無効化
	 */
	private SimpleParameter createDisableFeedTrackingConstraint() {

		CheckBox disable_feed_tracking_constraint = new CheckBox();
		disable_feed_tracking_constraint.setLabel(ResourceConst.LAB_DISABLE_FEED_TRACKING());
		disable_feed_tracking_constraint.setShortcut("T");
		disable_feed_tracking_constraint.setInitialValue("false");

		return new SimpleParameter("disable_feed_tracking", disable_feed_tracking_constraint);
	}

	/**
	 * allowSave
	 */
	private SimpleParameter createAllowSaveConstraint() {

		CheckBox allow_save_constraint = new CheckBox();
		allow_save_constraint.setLabel(ResourceConst.LAB_ALLOW_SAVE());
		allow_save_constraint.setShortcut("S");
		allow_save_constraint.setInitialValue("false");

		return new SimpleParameter("allow_save", allow_save_constraint);
	}

	/**
	 * コネクションリトライ条件
	 */
	private SimpleParameter createConnectRetryConditionConstraint() {
		Multi connect_retry_condition_constraint = new Multi();
		connect_retry_condition_constraint.setLabel(ResourceConst.LAB_CONNECT_RETRY_CONDITION());
		connect_retry_condition_constraint.setShortcut("C");
		connect_retry_condition_constraint.setStyle(0);

		final Map<String, String> CONNECT_RETRY_CONDITION_MAP = ResourceConst.MAP_CONNECT_RETRY_CONDITION();
		// Five items are taken by index, so MAP_CONNECT_RETRY_CONDITION must hold at least five
		// entries, and the legacy conversion maps onto five keys.
		Object[] keys = CONNECT_RETRY_CONDITION_MAP.keySet().toArray(new String[0]);
		//noinspection SuspiciousMethodCalls
		connect_retry_condition_constraint.setItems(new Item[] {
				new Item(keys[0].toString(), CONNECT_RETRY_CONDITION_MAP.get(keys[0]).toString()),
				new Item(keys[1].toString(), CONNECT_RETRY_CONDITION_MAP.get(keys[1]).toString()),
				new Item(keys[2].toString(), CONNECT_RETRY_CONDITION_MAP.get(keys[2]).toString()),
				new Item(keys[3].toString(), CONNECT_RETRY_CONDITION_MAP.get(keys[3]).toString()),
				new Item(keys[4].toString(), CONNECT_RETRY_CONDITION_MAP.get(keys[4]).toString()) });
		// The default READ condition leaves the target checkbox enabled, because only NOTING
		// disables it in setupParameter.
		connect_retry_condition_constraint.setInitialValue("CONNECT_RETRY_CONDITION_READ");
		return new SimpleParameter("connect_retry_condition", connect_retry_condition_constraint);
	}

	/**
	 * 最大リトライ回数
	 */
	private SimpleParameter createConnectRetryLimitCountConstraint() {

		NumberFillin connect_retry_max_constraint = new NumberFillin();
		connect_retry_max_constraint.setLabel(ResourceConst.LAB_CONNECT_RETRY_LIMIT_COUNT());
		connect_retry_max_constraint.setShortcut("L");
		connect_retry_max_constraint.setAllowMin(true);
		connect_retry_max_constraint.setMinValue(0.0);
		// Starts at 5; zero is allowed as the minimum.
		connect_retry_max_constraint.setInitialValue(String.valueOf(5));

		return new SimpleParameter("connect_retry_limit_count", connect_retry_max_constraint);
	}

	/**
	 * リトライウェイトタイム
	 */
	private SimpleParameter createConnectRetryWaitTimeConstraint() {

		NumberFillin connect_retry_wait_constraint = new NumberFillin();
		connect_retry_wait_constraint.setLabel(ResourceConst.LAB_CONNECT_RETRY_WAIT_TIME());
		connect_retry_wait_constraint.setShortcut("W");
		connect_retry_wait_constraint.setAllowMin(true);
		connect_retry_wait_constraint.setMinValue(0.0);
		// Starts at 1; zero is allowed as the minimum.
		connect_retry_wait_constraint.setInitialValue(String.valueOf(1));

		return new SimpleParameter("connect_retry_wait_time", connect_retry_wait_constraint);

	}

	/**
	 * コネクションリトライ情報
	 */
	private InformationParameter createConnectRetryInformation() {
		// Title and message both come from ResourceConst; the type value 0 is also used for the
		// OAuth information parameter.
		InformationConstraint constraint = new InformationConstraint(ResourceConst.LAB_CONNECT_RETRY_INFO_TITLE(), ResourceConst.LAB_CONNECT_RETRY_INFO_MSG());
		constraint.setType(0);

		return new InformationParameter("connect_retry_info", constraint);
	}

	/**
	 * 全て
	 */
	private SimpleParameter createConnectRetryAllConstraint() {

		CheckBox connect_retry_all_constraint = new CheckBox();
		connect_retry_all_constraint.setLabel(ResourceConst.LAB_CONNECT_RETRY_TARGET_ALL());
		connect_retry_all_constraint.setShortcut("T");
		// Unchecked by default, so both target tables start enabled unless the retry condition is
		// NOTING.
		connect_retry_all_constraint.setInitialValue("false");

		return new SimpleParameter("connect_retry_target_all", connect_retry_all_constraint);
	}

	/**
	 * エラークラスとメッセージ
	 */
	private TableParameter createConnectRetryTargetClassMessageConstraint() {
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(ResourceConst.LAB_CONNECT_RETRY_TARGET_CLASS_MESSSAGE());
		constraint.setDisplayEditButtons(true);
		constraint.setShortcut("M");
		Fillin column_1_constraint = new Fillin();
		column_1_constraint.setLabel(ResourceConst.LAB_COLUMN_ERROR_CLASS());
		Fillin column_2_constraint = new Fillin();
		column_2_constraint.setLabel(ResourceConst.LAB_COLUMN_ERROR_MESSAGE());
		// Each row has two Fillin cells keyed column_error_class and column_class_name, in that
		// order; loader rows must give values in the same order.
		TableParameter param = new TableParameter(
				"connect_retry_target_class_message", constraint);
		param.addColumn(new TableColumn("column_error_class", column_1_constraint));
		param.addColumn(new TableColumn("column_class_name", column_2_constraint));

		// The loader is obtained through a protected method, so a subclass can override the
		// default rows.
		param.setInitialValueLoader(connectRetryTargetClassMessageInitialValue());

		return param;
	}

	/**
	 * Returns two rows, each with an empty first cell and a lowercase message text in the second
	 * cell; a subclass may override this to change the defaults.
	 */
	protected TableInitialValueLoader connectRetryTargetClassMessageInitialValue() {
		return new TableInitialValueLoader() {
			@Override
			public String[][] loadInitialValues(TableParameter table, Configurator cfg) throws Exception {
				String[][] tables = new String [2][];
				tables[0] = new String [] { "", "connection reset" };
				tables[1] = new String [] { "", "error in parsing the status  line from the response: unable to find line starting with \"http\"" };
				return tables;
			}
		};
	}

	/**
	 * エラーコード
	 */
	private TableParameter createConnectRetryTargetExceptionCodeConstraint() {
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(ResourceConst.LAB_CONNECT_RETRY_TARGET_EXCEPTION_CODE());
		constraint.setDisplayEditButtons(true);
		constraint.setShortcut("S");
		Fillin column_constraint = new Fillin();
		column_constraint.setLabel("ExceptionCode");
		// A single-column table with its one column keyed column_exception_code, labelled with a
		// literal string rather than a ResourceConst label.
		TableParameter param = new TableParameter("connect_retry_target_exception_code", constraint);
		param.addColumn(new TableColumn("column_exception_code", column_constraint));

		param.setInitialValueLoader(new TableInitialValueLoader() {
			@Override
			public String[][] loadInitialValues(TableParameter table, Configurator cfg) throws Exception {
				// One default row holding SERVER_UNAVAILABLE; unlike the class and message table,
				// this loader is inline and cannot be overridden.
				String[][] tables = new String[1][];
				tables[0] = new String[] {"SERVER_UNAVAILABLE" };
				return tables;
			}
		});

		return param;
	}

	/**
	 * OAuth有効
	 */
	private SimpleParameter createOAuthEnabledConstraint() {

		CheckBox oauth_enabled_constraint = new CheckBox();
		oauth_enabled_constraint.setLabel(ResourceConst.LAB_OAUTH_ENABLED());
		oauth_enabled_constraint.setShortcut("E");
		oauth_enabled_constraint.setInitialValue("false");
		// Hidden at creation; setupOAuthEnabledElement is the only place in this class that shows
		// it.
		oauth_enabled_constraint.setVisible(false);

		return new SimpleParameter("oauth_enabled", oauth_enabled_constraint);
	}

	/**
	 * OAuth 接続先
	 */
	private SimpleParameter createOAuthDestinationConstraint() {

		Multi destination_constraint = new Multi();
		// Style 1 here, while the other option lists in this class use style 0.
		destination_constraint.setStyle(1);
		destination_constraint.setLabel(ResourceConst.LAB_OAUTH_DESTINATION());
		destination_constraint.setShortcut("D");
		Map<String, String> ITEMS = ResourceConst.MAP_OAUTH_DESTINATION();
		Object[] keys = ITEMS.keySet().toArray(new String[0]);
		destination_constraint.setItems(new Item[] {
			new Item(keys[0].toString(), ITEMS.get(keys[0]).toString()),
			new Item(keys[1].toString(), ITEMS.get(keys[1]).toString())});
		// Starts at "login"; setupOAuthInfoElement treats only the value "sandbox" as the sandbox
		// destination.
		destination_constraint.setInitialValue("login");
		destination_constraint.setVisible(false);

		return new SimpleParameter("oauth_destination", destination_constraint);
	}

	/**
	 * refresh token
	 */
	private SimpleParameter createOAuthRefreshTokenConstraint() {

		PasswordFillin oauth_refresh_token = new PasswordFillin();
		oauth_refresh_token.setLabel(ResourceConst.LAB_OAUTH_REFRESH_TOKEN());
		oauth_refresh_token.setShortcut("R");
		// Required but hidden, and shown only by the OAuth branch of setupParameter.
		oauth_refresh_token.setRequired(true);
		oauth_refresh_token.setVisible(false);

		return new SimpleParameter("oauth_refresh_token", oauth_refresh_token);
	}

	private ActionParameter createOAuthRetrieveTokenTestActionConstraint() {
		ConnectTestAction oauth_connect_test = new ConnectTestAction();
		// Unlike CONNECT_TEST, this action is labelled and starts hidden; its handler is bound in
		// setupOAuthElements.
		oauth_connect_test.setLabel(ResourceConst.LAB_OAUTH_CONNECT_TEST());
		oauth_connect_test.setVisible(false);
		return new ActionParameter("oauth_connect_test", oauth_connect_test);
	}

	private InformationParameter createOAuthRefreshTokenInformation() {
		// The message starts empty and is filled in by setupOAuthInfoElement.
		InformationConstraint constraint = new InformationConstraint(ResourceConst.LAB_OAUTH_REFRESH_TOKEN_INFO_TITLE(),"");
		constraint.setType(0);
		constraint.setVisible(false);
		return new InformationParameter("oauth_refresh_token_info", constraint);
	}

	/**
	 * Must run after the constructor, because it looks up parameters the constructor registered.
	 * It binds the two OAuth observers and the test handler, then shows the oauth_enabled checkbox
	 * and sets the authorize URL message.
	 */
	protected void setupOAuthElements(PropertyFile salesforceProperties) {

		configer.setObserver("oauth_enabled", new OAuthEnabledObserver());
		configer.setObserver("oauth_destination",new OAuthDestinationObserver(salesforceProperties));
		// The handler receives the field config and the given properties, not the common
		// properties held by this class.
		configer.setActionHandler("oauth_connect_test", new OAuthRefreshTokenTestHandler(config, salesforceProperties));

		setupOAuthEnabledElement();
		setupOAuthInfoElement(salesforceProperties);
	}

	private void setupOAuthEnabledElement() {
		// The cast relies on createOAuthEnabledConstraint having registered a CheckBox under this
		// key.
		CheckBox oauth_enabled_constraint = (CheckBox)
				((SimpleParameter)configer.getParameter("oauth_enabled")).getConstraint();

		oauth_enabled_constraint.setVisible(true);
	}

	private void setupOAuthInfoElement(PropertyFile salesforceProperties) {
		InformationConstraint constraint = (InformationConstraint)
				((InformationParameter)configer.getParameter("oauth_refresh_token_info")).getConstraint();

		// Any stored destination other than "sandbox", including the initial "login", builds the
		// non-sandbox authorize URL.
		boolean sandbox = "sandbox".equals(config.getValue("oauth_destination").toString());
		OAuthClientHelper helper = new OAuthClientHelper(new OAuthClientConfig(), salesforceProperties);
		// The message is the localized prefix followed directly by the URL the helper builds for
		// the chosen destination.
		constraint.setMessage(ResourceConst.LAB_OAUTH_REFRESH_TOKEN_INFO_MSG() + helper.buildAuthorizeURL(sandbox));
	}
}
