/*
 * Wraps a Salesforce SOAP PartnerConnection and manages login, session renewal, describe caching
 * and retries for every API call the adapter makes. A session comes from a user/password login, an
 * OAuth refresh-token exchange, or an externally supplied session id, and setupSforceManager or
 * checkLoginTime must run before API calls so that partnerConn exists. Each API method calls
 * checkLoginTime, runs the call, and on failure passes the exception to handleApiCallException.
 * That handler either logs in again or sleeps, and otherwise throws an OperationException; when it
 * returns, the method calls itself again. The attempt counters are shared state that bound this
 * recursion and are reset in each method's finally block. Describe results are cached per object
 * name in upper case, and field and relationship names lose their configured namespace prefix when
 * namespace mode is on.
 */
package jp.co.vallezo.salesforce.api.commons;

import com.appresso.ds.common.dp.OperationException;
import com.sforce.soap.partner.ChildRelationship;
import com.sforce.soap.partner.DeleteResult;
import com.sforce.soap.partner.DescribeGlobalResult;
import com.sforce.soap.partner.DescribeGlobalSObjectResult;
import com.sforce.soap.partner.DescribeSObjectResult;
import com.sforce.soap.partner.Email;
import com.sforce.soap.partner.EmptyRecycleBinResult;
import com.sforce.soap.partner.Field;
import com.sforce.soap.partner.GetDeletedResult;
import com.sforce.soap.partner.GetServerTimestampResult;
import com.sforce.soap.partner.GetUpdatedResult;
import com.sforce.soap.partner.GetUserInfoResult;
import com.sforce.soap.partner.LimitInfo;
import com.sforce.soap.partner.LoginResult;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.ResetPasswordResult;
import com.sforce.soap.partner.SaveResult;
import com.sforce.soap.partner.SendEmailResult;
import com.sforce.soap.partner.SetPasswordResult;
import com.sforce.soap.partner.UndeleteResult;
import com.sforce.soap.partner.UpsertResult;
import com.sforce.soap.partner.fault.ApiFault;
import com.sforce.soap.partner.fault.ExceptionCode;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.ConnectionException;
import com.sforce.ws.ConnectorConfig;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterOAuthRequestException;
import jp.co.vallezo.salesforce.adapter.logging.LogWriter;
import jp.co.vallezo.salesforce.adapter.oauth.OAuthClientConfig;
import jp.co.vallezo.salesforce.adapter.oauth.OAuthClientHelper;
import jp.co.vallezo.salesforce.adapter.oauth.RefreshTokenResponse;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;
import jp.co.vallezo.salesforce.adapter.property.bean.ResourceProperty;
import jp.co.vallezo.salesforce.adapter.proxy.ProxyHelper;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

import org.apache.http.HttpResponse;
import org.xml.sax.SAXException;

/**
 * Concrete subclasses supply the remaining ISforceManager methods; this class holds the connection
 * and the shared state that the retry recursion depends on.
 */
public abstract class AbstractSforceManager implements ISforceManager {

	protected String user_id;
	protected String password;
	protected boolean use_ssl;
	protected String api_version;
	protected String login_url;
	protected boolean use_new_login_endpoint;
	protected int timeout;
	protected int connection_timeout;
	protected boolean data_compression;
	protected boolean use_proxy;
	protected String proxy_host;
	protected String proxy_port;
	protected String proxy_user;
	protected String proxy_password;
	protected String sessionId;
	protected String serverUrl;
	protected boolean allowFieldTruncation;
	protected boolean sessionIdLoginPriority;
	protected boolean allOrNone;
	protected boolean triggerAutoResponseEmail;
	protected boolean triggerOtherEmail;
	protected boolean triggerUserEmail;
	protected boolean updateMru;
	protected boolean useDefaultRule;
	protected String assignmentRuleId;
	protected boolean disableFeedTracking;
	protected boolean allowSave;

	/**
	 * When true, log messages are written, and together with sessionIdLoginPriority it makes the
	 * manager rely only on a session id given from outside instead of logging in itself.
	 */
	protected boolean isOperationsRequest = false;

	protected PartnerConnection partnerConn;
	protected LoginResult loginResult;

	/**
	 * Static, so it holds the time of the most recent login made by any instance in the JVM;
	 * checkLoginTime compares it with reloginPeriod.
	 */
	protected static long loginTime;
	/**
	 * Milliseconds after which checkLoginTime forces a new login: 1500000 ms is 25 minutes, and
	 * setReloginPeriodSec can change it.
	 */
	protected long reloginPeriod = 1500000L;

	/**
	 * Number of retries already made within the current top-level call; compared with
	 * connect_retry_limit_count and reset to 0 in the finally blocks.
	 */
	protected int attempts = 0;
	/**
	 * Value of attempts when an invalid-session relogin began; loginCommonProcess and
	 * doRefreshToken use it to log the login start again for that relogin.
	 */
	protected int reLoginAttempts = 0;

	protected boolean connect_retry_login;
	protected boolean connect_retry_describe;
	protected boolean connect_retry_query;
	protected boolean connect_retry_query_more;
	protected boolean connect_retry_query_all;
	protected boolean connect_retry_retrieve;
	protected boolean connect_retry_get_updated;
	protected boolean connect_retry_get_deleted;
	protected boolean connect_retry_create;
	protected boolean connect_retry_upsert;
	protected boolean connect_retry_update;
	protected boolean connect_retry_delete;
	protected boolean connect_retry_set_password;
	protected boolean connect_retry_reset_password;
	protected boolean connect_retry_empty_recycle_bin;
	protected boolean connect_retry_undelete;
	protected boolean connect_retry_send_email;
	protected boolean connect_retry_get_user_info;
	protected boolean connect_retry_get_server_timestamp;
	protected boolean connect_retry_file_upload;

	/**
	 * Maximum number of waits or relogins per top-level call; with a value of 0, the first failure
	 * is thrown at once.
	 */
	private int connect_retry_limit_count;

	/**
	 * Held in milliseconds: the constructor multiplies the configured seconds by 1000, and the
	 * retry log divides by 1000 again.
	 */
	private long connect_retry_wait_time;
	/**
	 * When false, isConnectRetriesError falls back to its built-in list of retryable errors and
	 * ignores the target settings below.
	 */
	private boolean isExistConnectRetryTarget;
	private boolean connect_retry_target_all;
	/**
	 * Each entry is a pair of class name (index 0) and message fragment (index 1); an empty part
	 * means that part is not checked.
	 */
	private String[][] connect_retry_target_class_msg;
	private String[] connect_retry_target_exception_code;

	protected boolean loggedIn = false;
	protected boolean sessionIdLoggedIn = false;

	/**
	 * Object API name to label, filled from describeGlobal; in namespace mode the keys have the
	 * prefix removed.
	 */
	private Map<String, String> sObjectNameMap = new HashMap<String, String>();
	/**
	 * Describe cache keyed by upper-case object name, so lookups ignore case; entries stay until
	 * clearSObjectsMap is called.
	 */
	private Map<String, SObjectStructure> sObjectsMap = new HashMap<String, SObjectStructure>();

	protected LogWriter logWriter;

	protected boolean specify_name_space = false;
	protected String name_space_string;

	/**
	 * Names of the objects that carry the namespace prefix, stored without it; it stays null until
	 * getSObjectNames runs in namespace mode, and the namespace describe branch needs it.
	 */
	private List<String> packageSObjectNames;

	/**
	 * Upper bound on the names sent in one describeSObjects request by getSObjectStructures.
	 */
	private static final int MAX_DESCRIBE_SOBJECTS = 100;

	protected boolean poolOptionFunction;
	protected boolean poolOptionChekingEnabled;
	protected int poolOptionMaxConnPreHost;
	protected int poolOptionMaxTotalConn;

	protected PropertyFile salesforceOAuthProperties;
	private boolean oauth_ebnabled = false;
	private String oauth_destination;
	private String oauth_refresh_token;

	private String traceMessegeLoggingFile;


	/**
	 * Copies every setting out of the resource property so later changes to that bean do not reach
	 * this manager; no connection is opened here.
	 */
	public AbstractSforceManager(ResourceProperty resourceProperty, LogWriter logWriter) {
		user_id = resourceProperty.getUser_id();
		password = resourceProperty.getPassword();
		use_ssl = resourceProperty.isUse_ssl();
		api_version = resourceProperty.getApi_version();
		login_url = resourceProperty.getLogin_url();
		use_new_login_endpoint = resourceProperty.isUse_new_login_endpoint();
		timeout = resourceProperty.getTimeout();
		connection_timeout = resourceProperty.getConnectionTimeout();
		data_compression = resourceProperty.isData_compression();
		use_proxy = resourceProperty.isUse_proxy();
		proxy_host = resourceProperty.getProxy_host();
		proxy_port = resourceProperty.getProxy_port();
		proxy_user = resourceProperty.getProxy_user();
		proxy_password = resourceProperty.getProxy_password();
		allowFieldTruncation = resourceProperty.isAllow_field_truncation();

		connect_retry_limit_count = resourceProperty.getConnect_retry_limit_count();
		connect_retry_login = resourceProperty.isConnect_retry_login();
		connect_retry_describe = resourceProperty.isConnect_retry_describe();
		connect_retry_query = resourceProperty.isConnect_retry_query();
		connect_retry_query_more = resourceProperty.isConnect_retry_query_more();
		connect_retry_query_all = resourceProperty.isConnect_retry_query_all();
		connect_retry_retrieve = resourceProperty.isConnect_retry_retrieve();
		connect_retry_get_updated = resourceProperty.isConnect_retry_get_updated();
		connect_retry_get_deleted = resourceProperty.isConnect_retry_get_deleted();
		connect_retry_create = resourceProperty.isConnect_retry_create();
		connect_retry_upsert = resourceProperty.isConnect_retry_upsert();
		connect_retry_update = resourceProperty.isConnect_retry_update();
		connect_retry_delete = resourceProperty.isConnect_retry_delete();
		connect_retry_set_password = resourceProperty.isConnect_retry_set_password();
		connect_retry_reset_password = resourceProperty.isConnect_retry_reset_password();
		connect_retry_empty_recycle_bin = resourceProperty.isConnect_retry_empty_recycle_bin();
		connect_retry_undelete = resourceProperty.isConnect_retry_undelete();
		connect_retry_send_email = resourceProperty.isConnect_retry_send_email();
		connect_retry_get_user_info = resourceProperty.isConnect_retry_get_user_info();
		connect_retry_get_server_timestamp = resourceProperty.isConnect_retry_get_server_timestamp();
		connect_retry_file_upload = resourceProperty.isConnect_retry_file_upload();
		connect_retry_wait_time = resourceProperty.getConnect_retry_wait_time() * 1000;
		isExistConnectRetryTarget = resourceProperty.isExistRetryTargetKey();
		connect_retry_target_all = resourceProperty.isConnect_retry_target_all();
		connect_retry_target_class_msg = resourceProperty.getConnect_retry_target_class_msg();
		connect_retry_target_exception_code = resourceProperty.getConnect_retry_target_exception_code();
		this.logWriter = logWriter;

		// Registers proxy credentials globally through ProxyHelper, as well as in each
		// ConnectorConfig built later.
		proxyAuthenticatorSetting();
		sessionIdLoginPriority = resourceProperty.isSession_id_login_priority();
		specify_name_space = resourceProperty.isSpecify_name_space();
		name_space_string = resourceProperty.getName_space_string();
		allOrNone = resourceProperty.isAll_or_none();
		triggerAutoResponseEmail = resourceProperty.isTrigger_auto_response_email();
		triggerOtherEmail = resourceProperty.isTrigger_other_email();
		triggerUserEmail = resourceProperty.isTrigger_user_email();
		updateMru = resourceProperty.isUpdate_mru();
		useDefaultRule = resourceProperty.isUse_default_rule();
		assignmentRuleId = resourceProperty.getAssignment_rule_id();
		disableFeedTracking = resourceProperty.isDisable_feed_tracking();
		allowSave = resourceProperty.isAllow_save();

		oauth_ebnabled = resourceProperty.isOauth_enabled();
		oauth_destination = resourceProperty.getOauth_destination();
		oauth_refresh_token = resourceProperty.getOauth_refresh_token();
	}

	/**
	 * Chooses password login or the OAuth refresh-token flow. A failure goes through
	 * awaitConnectRetryInterval, which either sleeps and increments attempts or throws, and a
	 * sleep is followed by a recursive doLogin. With a limit of 2, for example, two failures sleep
	 * and the third throws. Each level's finally block clears attempts once that level returns or
	 * throws.
	 */
	@Override
	public LoginResult doLogin() throws Exception {
		// Cleared first, so a login that fails and throws leaves the manager marked as logged out
		// and the next checkLoginTime tries again.
		loggedIn = false;
		try {
			if (!oauth_ebnabled) {
				loginCommonProcess();
			} else {
				retrieveOAuthAccessToken();
			}

		} catch (Exception e) {

			awaitConnectRetryInterval(e, connect_retry_login);
			loginResult = doLogin();

		} finally {
			attempts = 0;
		}

		return loginResult;
	}

	/**
	 * Makes one password login with no retry and no OAuth, and wraps any failure into an
	 * OperationException carrying the error code and message.
	 */
	@Override
	public LoginResult doConnectionTest() throws Exception {
		try {
			loginCommonProcess();
		} catch (Exception e) {
			throw createOperationException(e);
		}
		return loginResult;
	}

	/**
	 * Builds a fresh connection to login_url, logs in with user_id and password, then points the
	 * connection at the returned server URL and applies the SOAP headers. The order matters: the
	 * session header and service endpoint must be set from the login result before any API call,
	 * or calls would go to the login endpoint without a session.
	 */
	protected void loginCommonProcess() throws Exception {

		// Logs the start on a first try (attempts 0) or at the start of an invalid-session relogin
		// (attempts equal to reLoginAttempts), but not on connect retries within the same login.
		if (attempts == 0 || attempts == reLoginAttempts) {
			writeLog("info.login.start",
					new String[] { login_url });
		}
		ConnectorConfig connectorConfig = createConnectorConfig(login_url);
		partnerConn = new PartnerConnection(connectorConfig);

		loginResult = partnerConn.login(user_id, password);

		// An expired password still yields a session but is treated as a failure, so it goes
		// through doLogin's retry handling like any other exception.
		if (loginResult.isPasswordExpired()) {
			throw new SalesforceAdapterIllegalArgumentException(
					OperationConst.MSG_SALESFORCE_USER_PASSWORD_EXPIRED());
		}

		sessionId = loginResult.getSessionId();
		partnerConn.setSessionHeader(sessionId);

		// Without SSL, the https server URL returned by the login is rewritten to http before it
		// becomes the service endpoint.
		if (use_ssl) {
			serverUrl = loginResult.getServerUrl();
		} else {
			serverUrl = CommonUtil.replaceHttpsUrlToHttp(loginResult
					.getServerUrl());
		}
		partnerConn.getConfig().setServiceEndpoint(serverUrl);

		setSoapHeader();

		loggedIn = true;
		loginTime = System.currentTimeMillis();

		writeLog("info.login.success",
				new String[] { serverUrl });
	}

	/**
	 * Caps a timeout in seconds so that the later multiplication by 1000 stays within int range:
	 * 2147483 gives 2,147,483,000 ms, below Integer.MAX_VALUE (2,147,483,647), while 2147484
	 * seconds would overflow, so it is cut to 2147483.
	 */
	protected int preventOrverflowTimeoutValue(int timeoutVlue) {
		if (timeoutVlue > 2147483) {
			return 2147483;
		} else {
			return timeoutVlue;
		}

	}

	/**
	 * The same URL is used as both auth and service endpoint; the login and the OAuth path later
	 * reset the service endpoint as needed. Timeouts are given in seconds and converted to
	 * milliseconds.
	 */
	protected ConnectorConfig createConnectorConfig(String endpointURL) {
		ConnectorConfig config = new ConnectorConfig();
		config.setAuthEndpoint(endpointURL);
		config.setServiceEndpoint(endpointURL);

		config.setCompression(data_compression);
		config.setConnectionTimeout(preventOrverflowTimeoutValue(connection_timeout) * 1000);
		config.setReadTimeout(preventOrverflowTimeoutValue(timeout) * 1000);

		if (use_proxy) {
			// The proxy host is set only when both host and port are non-empty, and a non-numeric
			// port throws NumberFormatException here.
			if (!CommonUtil.isNullOrEmptyString(proxy_host)
					&& !CommonUtil.isNullOrEmptyString(proxy_port)) {
				config.setProxy(proxy_host, Integer.parseInt(proxy_port));
			}
			if (!CommonUtil.isNullOrEmptyString(proxy_user)
					&& !CommonUtil.isNullOrEmptyString(proxy_password)) {
				config.setProxyUsername(proxy_user);
				config.setProxyPassword(proxy_password);
			}
		}
		// Manual login keeps the PartnerConnection constructor from logging in with the config;
		// the login happens only through the explicit login call or a supplied session header.
		config.setManualLogin(true);

		// Any non-empty trace path turns on SOAP message tracing with pretty-printed XML; a path
		// that cannot be opened becomes an unchecked exception carrying the path.
		if (!CommonUtil.isNullOrEmptyString(traceMessegeLoggingFile)) {
			config.setTraceMessage(true);
			config.setPrettyPrintXml(true);
			try {
				config.setTraceFile(traceMessegeLoggingFile);
			} catch (FileNotFoundException e) {
				throw new RuntimeException("Specified trace message file is invalid. "
													+"value = " + traceMessegeLoggingFile);
			}
		}

		return config;
	}

	private void proxyAuthenticatorSetting() {
		if (use_proxy) {
			ProxyHelper.setProxyAuth(proxy_user, proxy_password);
		}
	}

	/**
	 * Reuses a session created elsewhere: no credentials are sent, the given session id is set as
	 * the header, and the object name map is loaded right away through describeGlobal.
	 * sessionIdLoggedIn becomes true only if all of that succeeds.
	 */
	@Override
	public void doSessionIdLogin(String serverUrl, String sessionId) throws Exception {
		sessionIdLoggedIn = false;

		ConnectorConfig connectorConfig = createConnectorConfig(serverUrl);

		partnerConn = new PartnerConnection(connectorConfig);
		partnerConn.setSessionHeader(sessionId);

		setSoapHeader();
		createSObjectNameMap();

		this.sessionId = sessionId;
		this.serverUrl = serverUrl;

		sessionIdLoggedIn = true;
	}

	/**
	 * Must run before API calls. With session-id priority for an operations request, a session
	 * must already exist from doSessionIdLogin, otherwise an IllegalStateException is thrown. In
	 * all other cases it logs in, or renews an existing login if reloginPeriod has passed.
	 */
	@Override
	public void setupSforceManager(boolean isMarketingEntry) throws Exception {
		isOperationsRequest = isMarketingEntry;
		if (isOperationsRequest && isSessionIdLoginPriority()) {
			if (sessionIdLoggedIn) {
				// Do nothing
			} else {
				Object[] args = null;
				throw new SalesforceAdapterIllegalStateException(
						logWriter.getMessage(
								"error.has.not.sessionid.loggedin",
								args));
			}
		} else {
			if (loggedIn) {
				checkLoginTime();
			} else {
				doLogin();
			}
		}
	}

	/**
	 * Reapplied after every new connection, because each login builds a new PartnerConnection and
	 * headers do not carry over from the old one.
	 */
	protected void setSoapHeader() {

		partnerConn.setAllowFieldTruncationHeader(allowFieldTruncation);

		// With a namespace configured, the call options header is sent with an empty client and
		// that namespace.
		if (specify_name_space) {
			partnerConn.setCallOptions("", name_space_string);
		}

		partnerConn.setAllOrNoneHeader(allOrNone);
		partnerConn.setEmailHeader(triggerAutoResponseEmail, triggerOtherEmail,
				triggerUserEmail);
		partnerConn.setMruHeader(updateMru);
		partnerConn.setAssignmentRuleHeader(assignmentRuleId, useDefaultRule);
		partnerConn.setDisableFeedTrackingHeader(disableFeedTracking);
	}

	/**
	 * Replaces the whole name map; in namespace mode this also rebuilds packageSObjectNames as a
	 * side effect of getSObjectNames.
	 */
	protected void createSObjectNameMap() throws Exception {
		sObjectNameMap = getSObjectNames(getDescribeGlobal());
	}

	/**
	 * Answers from the cache when possible; otherwise it describes the single object. It returns
	 * null, and caches nothing, when the describe returns no entry or a null first entry.
	 */
	@Override
	public SObjectStructure getSObjectStructure(String objectName)
			throws Exception {

		if (sObjectsMap.containsKey(objectName.toUpperCase())) {
			return sObjectsMap.get(objectName.toUpperCase());
		} else {
			SObjectStructure result = null;
			DescribeSObjectResult[] describeSObjectResults;
			String[] objNames = { objectName };
			describeSObjectResults = getDescribeSObjects(objNames);
			if (describeSObjectResults.length > 0
					&& describeSObjectResults[0] != null) {
				result = getSObjectStructure(describeSObjectResults[0]);
				sObjectsMap.put(objectName.toUpperCase(), result);
			}
			return result;
		}
	}

	/**
	 * Describes only the uncached names, in batches: for 250 uncached names the calls carry 100,
	 * 100 and 50 names. The final batch is flushed when the last input name is reached. The result
	 * follows the input order, and names still missing from the cache yield null entries.
	 */
	@Override
	public SObjectStructure[] getSObjectStructures(String[] objectNames)
			throws Exception {

		List<String> tempList = new ArrayList<String>();
		int objectNameLength = objectNames.length;
		for (int i = 0; i < objectNameLength; i++) {
			String objectName = objectNames[i];
			if (!sObjectsMap.containsKey(objectName.toUpperCase())) {
				tempList.add(objectName);
			}
			if (tempList.size() == MAX_DESCRIBE_SOBJECTS
					|| ((i + 1) == objectNameLength && tempList.size() > 0)) {
				DescribeSObjectResult[] describeSObjectResults = getDescribeSObjects(tempList
						.toArray(new String[0]));
				for (DescribeSObjectResult describeSObjectResult : describeSObjectResults) {
					SObjectStructure sObjectStructure = getSObjectStructure(describeSObjectResult);
					// Cached under the name from the describe result, not the requested name, so
					// the later lookup depends on the two matching apart from case; in namespace
					// mode the stored name has the prefix removed.
					sObjectsMap.put(sObjectStructure.getObjectName()
							.toUpperCase(), sObjectStructure);

				}
				tempList.clear();
			}
		}

		SObjectStructure[] result = new SObjectStructure[objectNames.length];
		int resultLength = objectNames.length;
		for (int i = 0; i < resultLength; i++) {
			result[i] = sObjectsMap.get(objectNames[i].toUpperCase());
		}

		return result;
	}

	/**
	 * Retries like the API methods: after handleApiCallException returns, the call repeats
	 * recursively, and the counters are cleared when the outermost call finishes.
	 */
	protected DescribeGlobalResult getDescribeGlobal() throws Exception {
		DescribeGlobalResult describeGlobalResult = null;
		checkLoginTime();
		try {
			describeGlobalResult = partnerConn.describeGlobal();
		} catch (Exception e) {
			handleApiCallException(e, connect_retry_describe);
			describeGlobalResult = getDescribeGlobal();
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return describeGlobalResult;
	}

	/**
	 * Without a namespace, every object maps to its label. With one, a prefixed name such as
	 * ns__Foo__c is stored as Foo__c and recorded in packageSObjectNames. The first entry for a
	 * given key wins, so if an unprefixed Foo__c comes earlier its label is kept.
	 */
	protected Map<String, String> getSObjectNames(
			DescribeGlobalResult describeGlobalResult) {
		Map<String, String> map = new HashMap<String, String>();
		DescribeGlobalSObjectResult[] describeGlobalSObjectResults;
		String name;

		describeGlobalSObjectResults = describeGlobalResult.getSobjects();
		if (specify_name_space) {
			packageSObjectNames = new ArrayList<String>();
			for (DescribeGlobalSObjectResult describeGlobalSObjectResult : describeGlobalSObjectResults) {
				name = describeGlobalSObjectResult.getName();
				if (AdapterUtil.isPrefixedNameSpace(name, name_space_string)) {
					name = AdapterUtil.removePrefixNameSpace(
							describeGlobalSObjectResult.getName(),
							name_space_string);
					packageSObjectNames.add(name);
				}
				if (!map.containsKey(name)) {
					map.put(name, describeGlobalSObjectResult.getLabel());
				}
			}
		} else {
			for (DescribeGlobalSObjectResult describeGlobalSObjectResult : describeGlobalSObjectResults) {
				map.put(describeGlobalSObjectResult.getName(),
						describeGlobalSObjectResult.getLabel());
			}
		}

		return map;
	}

	/**
	 * Same retry pattern as getDescribeGlobal, with the same array of names passed again on every
	 * retry.
	 */
	protected DescribeSObjectResult[] getDescribeSObjects(String[] objectNames)
			throws Exception {
		DescribeSObjectResult[] describeSObjectResults = null;
		checkLoginTime();
		try {
			describeSObjectResults = partnerConn.describeSObjects(objectNames);
		} catch (Exception e) {
			handleApiCallException(e, connect_retry_describe);
			describeSObjectResults = getDescribeSObjects(objectNames);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return describeSObjectResults;
	}

	/**
	 * Converts a describe result into SObjectStructure and FieldStructure beans. Without a
	 * namespace, fields and child relationships are copied as they are. In namespace mode,
	 * prefixes are removed, references to unprefixed objects that a package object would shadow
	 * are dropped, and when names collide the prefixed member wins.
	 */
	protected SObjectStructure getSObjectStructure(
			DescribeSObjectResult describeSObjectResult) throws Exception {
		Field[] fields = null;

		if (!specify_name_space) {
			fields = describeSObjectResult.getFields();
			SObjectStructure sObjectStructure = new SObjectStructure();
			sObjectStructure.setObjectName(describeSObjectResult.getName());
			sObjectStructure.setObjactLabel(describeSObjectResult.getLabel());
			sObjectStructure.setActivateable(describeSObjectResult
					.isActivateable());
			sObjectStructure.setCreateable(describeSObjectResult.isCreateable());
			sObjectStructure.setCustom(describeSObjectResult.isCustom());
			sObjectStructure.setDeleteable(describeSObjectResult.isDeletable());
			sObjectStructure.setQueryable(describeSObjectResult.isQueryable());
			sObjectStructure.setReplicateable(describeSObjectResult
					.isReplicateable());
			sObjectStructure.setRetrieveable(describeSObjectResult
					.isRetrieveable());
			sObjectStructure.setSearchable(describeSObjectResult.isSearchable());
			sObjectStructure
					.setUndeleteable(describeSObjectResult.isUndeletable());
			sObjectStructure.setUpdateable(describeSObjectResult.isUpdateable());
			// The field count is taken from the raw describe, so in namespace mode it can exceed
			// the number of fields stored after merging and skipping.
			sObjectStructure.setNumberOfFields(fields.length);
			if (fields != null) {
				FieldStructure fieldStructure;
				for (int i = 0; i < fields.length; i++) {
					fieldStructure = new FieldStructure();
					Field field = fields[i];
					fieldStructure.setByteLength(field.getByteLength());
					fieldStructure.setDigits(field.getDigits());
					fieldStructure.setLabel(field.getLabel());
					fieldStructure.setLength(field.getLength());
					fieldStructure.setName(field.getName());
					fieldStructure.setPrecision(field.getPrecision());
					fieldStructure.setReferenceTos(field.getReferenceTo());
					fieldStructure.setScale(field.getScale());
					// The data type is the FieldType enum constant name with every underscore
					// removed.
					fieldStructure.setDataType(field.getType().name()
							.replace("_", ""));
					fieldStructure.setFieldIsAutoNumber(field.isAutoNumber());
					fieldStructure.setFieldIsCreateable(field.isCreateable());
					fieldStructure.setFieldIsCustom(field.isCustom());
					fieldStructure.setFieldIsDefaultedOnCreate(field
							.isDefaultedOnCreate());
					fieldStructure
							.setFieldIsFilterable(field.isFilterable());
					fieldStructure.setFieldIsNillable(field.isNillable());
					fieldStructure.setFieldIsRestrictedPicklist(field
							.isRestrictedPicklist());
					fieldStructure.setFieldIsUpdateable(field.isUpdateable());
					fieldStructure.setFieldIsExternalId(field
							.getExternalId());
					String tempRelationshipName;
					// Any exception while reading the relationship name is treated as the field
					// having none.
					try {
						tempRelationshipName = field.getRelationshipName();
					} catch (Exception e) {
						tempRelationshipName = null;
					}
					fieldStructure.setRelationshipName(tempRelationshipName);
					sObjectStructure.putFields(field.getName().toUpperCase(),
							fieldStructure);
				}
			}
			ChildRelationship[] childRelationships = describeSObjectResult
					.getChildRelationships();
			if (childRelationships != null) {
				int length = childRelationships.length;
				for (int i = 0; i < length; i++) {
					String childObjectName = childRelationships[i]
							.getChildSObject();
					String relationshipName = childRelationships[i]
							.getRelationshipName();
					// Child relationship keys combine object and relationship, e.g.
					// Contact(Contacts), so one child object can appear once for each
					// relationship; entries with a null or empty relationship name are skipped.
					String key = childObjectName + "(" + relationshipName + ")";
					if (relationshipName != null && !"".equals(relationshipName)) {
						sObjectStructure.putChildRelationshipName(key,
								relationshipName);
						sObjectStructure
								.putChildRelationshipObjectName(key,
										childObjectName);
					}
				}
			}

			return sObjectStructure;
		} else {
			// The reference and child filters below look names up in packageSObjectNames, so the
			// global describe is loaded first if it has not run yet.
			if (packageSObjectNames == null) {
				createSObjectNameMap();
			}
			fields = describeSObjectResult.getFields();
			SObjectStructure sObjectStructure = new SObjectStructure();
			sObjectStructure.setObjectName(AdapterUtil
					.removePrefixNameSpace(describeSObjectResult.getName(),
							name_space_string));
			sObjectStructure.setObjactLabel(describeSObjectResult.getLabel());
			sObjectStructure.setActivateable(describeSObjectResult
					.isActivateable());
			sObjectStructure.setCreateable(describeSObjectResult.isCreateable());
			sObjectStructure.setCustom(describeSObjectResult.isCustom());
			sObjectStructure.setDeleteable(describeSObjectResult.isDeletable());
			sObjectStructure.setQueryable(describeSObjectResult.isQueryable());
			sObjectStructure.setReplicateable(describeSObjectResult
					.isReplicateable());
			sObjectStructure.setRetrieveable(describeSObjectResult
					.isRetrieveable());
			sObjectStructure.setSearchable(describeSObjectResult.isSearchable());
			sObjectStructure
					.setUndeleteable(describeSObjectResult.isUndeletable());
			sObjectStructure.setUpdateable(describeSObjectResult.isUpdateable());
			sObjectStructure.setNumberOfFields(fields.length);
			if (fields != null) {
				// Fields are collected in a map first so that two fields whose names match once
				// the prefix is removed can be merged before they reach the structure.
				Map<String, FieldStructure> map = new HashMap<String, FieldStructure>();
				FieldStructure fieldStructure;
				for (int i = 0; i < fields.length; i++) {
					fieldStructure = new FieldStructure();
					Field field = fields[i];

					fieldStructure.setByteLength(field.getByteLength());
					fieldStructure.setDigits(field.getDigits());
					fieldStructure.setLabel(field.getLabel());
					fieldStructure.setLength(field.getLength());
					fieldStructure.setPrecision(field.getPrecision());
					fieldStructure.setScale(field.getScale());
					fieldStructure.setDataType(field.getType().name()
							.replace("_", ""));
					fieldStructure.setFieldIsAutoNumber(field.isAutoNumber());
					fieldStructure.setFieldIsCreateable(field.isCreateable());
					fieldStructure.setFieldIsCustom(field.isCustom());
					fieldStructure.setFieldIsDefaultedOnCreate(field
							.isDefaultedOnCreate());
					fieldStructure
							.setFieldIsFilterable(field.isFilterable());
					fieldStructure.setFieldIsNillable(field.isNillable());
					fieldStructure.setFieldIsRestrictedPicklist(field
							.isRestrictedPicklist());
					fieldStructure.setFieldIsUpdateable(field.isUpdateable());
					fieldStructure.setFieldIsExternalId(field
							.getExternalId());
					fieldStructure.setName(AdapterUtil.removePrefixNameSpace(
							field.getName(), name_space_string));
					String[] param = field.getReferenceTo();
					if (param != null && param.length != 0) {
						List<String> tempParam = new ArrayList<String>();
						for (String referenceTos : param) {
							// A reference is kept if it carries the namespace, or if its plain
							// name is not also a package object. For example, ns__Order__c is kept
							// as Order__c, while an unprefixed Order__c is dropped when the
							// package defines ns__Order__c. Names repeated after stripping are
							// added only once.
							if (AdapterUtil.isPrefixedNameSpace(referenceTos,
									name_space_string)
									|| !packageSObjectNames
											.contains(referenceTos)) {
								String tempName = AdapterUtil
										.removePrefixNameSpace(referenceTos,
												name_space_string);
								if (!tempParam.contains(tempName)) {
									tempParam.add(tempName);
								}
							}
						}
						// A lookup field whose targets are all filtered out is left out of the
						// structure entirely, not stored with an empty reference list.
						if (tempParam.size() == 0) {
							continue;
						}
						fieldStructure.setReferenceTos(tempParam
								.toArray(new String[0]));
					} else {
						fieldStructure.setReferenceTos(param);
					}
					String tempRelationshipName2 = null;
					try {
						tempRelationshipName2 = AdapterUtil
								.removePrefixNameSpace(
										field.getRelationshipName(),
										name_space_string);
					} catch (Exception e) {
						tempRelationshipName2 = null;
					}
					fieldStructure.setRelationshipName(tempRelationshipName2);
					// On a name collision, e.g. Amount__c and ns__Amount__c both keyed AMOUNT__C,
					// the prefixed field replaces the stored one; a later unprefixed duplicate is
					// ignored.
					if (map.containsKey(fieldStructure.getName().toUpperCase())) {
						if (AdapterUtil.isPrefixedNameSpace(field.getName(),
								name_space_string)) {
							map.remove(fieldStructure.getName().toUpperCase());
							map.put(fieldStructure.getName().toUpperCase(),
									fieldStructure);
						}
					} else {
						map.put(fieldStructure.getName().toUpperCase(),
								fieldStructure);
					}
				}
				for (Map.Entry<String, FieldStructure> e : map.entrySet()) {
					sObjectStructure
							.putFields(e.getKey().toString(), e.getValue());
				}
			}
			ChildRelationship[] childRelationships = describeSObjectResult
					.getChildRelationships();
			if (childRelationships != null) {
				int length = childRelationships.length;
				Map<String, String> tempRelationshipMap = new HashMap<String, String>();
				for (int i = 0; i < length; i++) {
					String childObjectName = childRelationships[i]
							.getChildSObject();
					String relationshipName = childRelationships[i]
							.getRelationshipName();
					// Both names must be non-empty, and the same shadowing rule as for field
					// references decides whether the child object is kept.
					if (relationshipName != null
							&& !"".equals(relationshipName)
							&& childObjectName != null
							&& !"".equals(childObjectName)) {
						if (AdapterUtil.isPrefixedNameSpace(childObjectName,
								name_space_string)
								|| !packageSObjectNames
										.contains(childObjectName)) {
							String tempObjectName = AdapterUtil
									.removePrefixNameSpace(childObjectName,
											name_space_string);
							relationshipName = AdapterUtil
									.removePrefixNameSpace(relationshipName,
											name_space_string);
							// The temporary map is keyed by the relationship name after the prefix
							// is removed, and on a collision the prefixed relationship replaces
							// the earlier entry. Each relationship name therefore ends up linked
							// to exactly one child object.
							if (tempRelationshipMap
									.containsKey(relationshipName)) {
								if (AdapterUtil
										.isPrefixedNameSpace(childRelationships[i]
														.getRelationshipName(),
												name_space_string)) {
									tempRelationshipMap
											.remove(relationshipName);
									tempRelationshipMap.put(relationshipName,
											tempObjectName);
								}
							} else {
								tempRelationshipMap.put(relationshipName,
										tempObjectName);
							}
						}
					}
				}

				for (Map.Entry<String, String> e : tempRelationshipMap.entrySet()) {
					String name = e.getKey().toString();
					String objectName = e.getValue().toString();
					String key = objectName + "(" + name + ")";
					sObjectStructure.putChildRelationshipName(key, name);
					sObjectStructure.putChildRelationshipObjectName(key,
							objectName);
				}
			}
			return sObjectStructure;
		}
	}

	/**
	 * The fetch size is set as the query batch size header before the call and stays on the
	 * connection for later calls. Retries rerun the whole query through the recursive call.
	 */
	@Override
	public QueryResult doQuery(String query, int fetchSize) throws Exception {
		QueryResult qResult = null;
		checkLoginTime();
		partnerConn.setQueryOptions(new Integer(fetchSize));
		try {
			qResult = partnerConn.query(query);
		} catch (Exception e) {
			handleApiCallException(e, connect_retry_query);
			qResult = doQuery(query, fetchSize);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}

		return qResult;
	}

	@Override
	public QueryResult doQueryAll(String query, int fetchSize) throws Exception {
		QueryResult qResult = null;
		checkLoginTime();
		partnerConn.setQueryOptions(new Integer(fetchSize));
		try {
			qResult = partnerConn.queryAll(query);
		} catch (Exception e) {
			handleApiCallException(e, connect_retry_query_all);
			qResult = doQueryAll(query, fetchSize);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}

		return qResult;
	}

	/**
	 * Reuses the current connection without the checkLoginTime step that the other calls make
	 * first; failures still go through handleApiCallException.
	 */
	@Override
	public QueryResult queryMore(String queryLocator) throws Exception {
		QueryResult qr = null;
		try {
			qr = partnerConn.queryMore(queryLocator);
		} catch (Exception e) {
			handleApiCallException(e, connect_retry_query_more);
			qr = queryMore(queryLocator);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}

		return qr;
	}

	/**
	 * Returns the live cache map itself, so changes made by a caller affect later describe
	 * lookups.
	 */
	@Override
	public Map<String, SObjectStructure> getSObjectsMap() {
		return sObjectsMap;
	}

	/**
	 * Like every API wrapper below: renew the login if needed, make one call, hand any exception
	 * to handleApiCallException, and recurse with the same arguments if it returns. The finally
	 * block clears both counters, so every top-level call starts with a full retry budget.
	 */
	@Override
	public SaveResult[] doInsert(SObject[] sObjects) throws Exception {
		SaveResult[] results = null;
		checkLoginTime();
		try {
			results = partnerConn.create(sObjects);
		} catch (Exception e) {
			handleApiCallException(e, connect_retry_create);
			results = doInsert(sObjects);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return results;
	}

	@Override
	public UpsertResult[] doUpsert(String externalIDName, SObject[] sObjects)
			throws Exception {
		UpsertResult[] results = null;
		checkLoginTime();
		try {
			results = partnerConn.upsert(externalIDName, sObjects);
		} catch (Exception e) {
			handleApiCallException(e, connect_retry_upsert);
			results = doUpsert(externalIDName, sObjects);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return results;
	}

	@Override
	public DeleteResult[] doDelete(String[] ids) throws Exception {
		DeleteResult[] results = null;
		checkLoginTime();
		try {
			results = partnerConn.delete(ids);
		} catch (Exception e) {
			handleApiCallException(e, connect_retry_delete);
			results = doDelete(ids);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return results;
	}

	@Override
	public GetUpdatedResult getUpdated(String objectType,
			Calendar startOfScanWindow, Calendar endOfScanWindow)
			throws Exception {
		GetUpdatedResult result = null;
		checkLoginTime();
		try {
			result = partnerConn.getUpdated(objectType, startOfScanWindow,
					endOfScanWindow);
		} catch (Exception e) {
			handleApiCallException(e, connect_retry_get_updated);
			result = getUpdated(objectType, startOfScanWindow, endOfScanWindow);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return result;
	}

	@Override
	public GetDeletedResult getDeleted(String objectType,
			Calendar startOfScanWindow, Calendar endOfScanWindow)
			throws Exception {
		GetDeletedResult result = null;
		checkLoginTime();
		try {
			result = partnerConn.getDeleted(objectType, startOfScanWindow,
					endOfScanWindow);
		} catch (Exception e) {
			handleApiCallException(e, connect_retry_get_deleted);
			result = getDeleted(objectType, startOfScanWindow, endOfScanWindow);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return result;
	}

	@Override
	public SObject[] getRetrieve(String fieldList, String sObjectType,
			String[] ids) throws Exception {
		SObject[] result = null;
		checkLoginTime();
		try {
			result = partnerConn.retrieve(fieldList, sObjectType, ids);
		} catch (Exception e) {
			handleApiCallException(e, connect_retry_retrieve);
			result = getRetrieve(fieldList, sObjectType, ids);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return result;
	}

	@Override
	public SaveResult[] doUpdate(SObject[] sObjects) throws Exception {
		SaveResult[] results = null;
		checkLoginTime();
		try {
			results = partnerConn.update(sObjects);
		} catch (Exception e) {
			handleApiCallException(e, connect_retry_update);
			results = doUpdate(sObjects);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return results;
	}

	@Override
	public ResetPasswordResult doResetPassword(String userID) throws Exception {
		ResetPasswordResult result = null;
		checkLoginTime();
		try {
			result = partnerConn.resetPassword(userID);
		} catch (Exception e) {
			handleApiCallException(e, connect_retry_reset_password);
			result = doResetPassword(userID);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return result;
	}

	@Override
	public SetPasswordResult doSetPassword(String userId, String password)
			throws Exception {
		SetPasswordResult result = null;
		checkLoginTime();
		try {
			result = partnerConn.setPassword(userId, password);
		} catch (Exception e) {
			handleApiCallException(e, connect_retry_set_password);
			result = doSetPassword(userId, password);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return result;
	}

	@Override
	public EmptyRecycleBinResult[] doEmptyRecycleBin(String[] ids)
			throws Exception {
		EmptyRecycleBinResult[] result = null;
		checkLoginTime();
		try {
			result = partnerConn.emptyRecycleBin(ids);
		} catch (Exception e) {
			handleApiCallException(e, connect_retry_empty_recycle_bin);
			result = doEmptyRecycleBin(ids);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return result;
	}

	@Override
	public UndeleteResult[] doUndelete(String[] ids) throws Exception {
		UndeleteResult[] result = null;
		checkLoginTime();
		try {
			result = partnerConn.undelete(ids);
		} catch (Exception e) {
			handleApiCallException(e, connect_retry_undelete);
			result = doUndelete(ids);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return result;
	}

	@Override
	public SendEmailResult[] doSendSingleEmail(Email[] emailparam)
			throws Exception {
		SendEmailResult[] result = null;

		checkLoginTime();
		try {
			result = partnerConn.sendEmail(emailparam);
		} catch (Exception e) {
			handleApiCallException(e, connect_retry_send_email);
			result = doSendSingleEmail(emailparam);
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}

		return result;
	}

	/**
	 * Logs in again when no login has happened yet, or when more than reloginPeriod has passed
	 * since loginTime; e.g. with the default 1500000 ms, a call 26 minutes after login triggers
	 * doLogin. With session-id priority for an operations request the session is owned externally
	 * and is left untouched.
	 */
	public void checkLoginTime() throws Exception {
		if (!loggedIn
				|| (System.currentTimeMillis() - loginTime) > reloginPeriod) {
			if (isSessionIdLoginPriority() && isOperationsRequest) {
				return;
			} else {
				doLogin();
			}
		}
	}

	public boolean isLogedIn() {
		return loggedIn;
	}

	public boolean isSessionIdLoginPriority() {
		return sessionIdLoginPriority;
	}

	/**
	 * Decides whether a failure may be retried. Class and message checks use the root cause, while
	 * the exception-code checks use the exception as passed in. With target keys configured,
	 * either every error matches, or a listed pair, or an ApiFault code compared without regard to
	 * case. Without keys, only SERVER_UNAVAILABLE, a connection reset, or the broken HTTP status
	 * line message counts.
	 */
	private boolean isConnectRetriesError(Exception e) {
		Exception fault = (Exception) AdapterUtil.getRootCause(e);
		String faultClassName = fault.getClass().getName();
		String faultMessage = "";
		if (fault.getMessage() != null) {
			faultMessage = fault.getMessage();
		} else {
			faultMessage = fault.toString();
		}

		if (isExistConnectRetryTarget) {
			if (connect_retry_target_all) {
				// 全てのエラーを対象とする場合
				return true;
			} else {
				for (String[] target : connect_retry_target_class_msg) {
					String targetClassName = target[0].trim();
					String targetMessage = target[1].trim();

					// Message fragments are matched as substrings without regard to case, while
					// class names must match exactly; a pair whose two parts are both empty
					// matches nothing.
					if ("".equals(targetClassName) && !"".equals(targetMessage)) {
						// エラーメッセージのみ指定の場合
						if (faultMessage.toLowerCase().indexOf(
								targetMessage.toLowerCase()) > -1) {
							return true;
						}
					} else if (!"".equals(targetClassName)
							&& "".equals(targetMessage)) {
						// エラークラス名のみ指定の場合
						if (faultClassName.equals(targetClassName)) {
							return true;
						}
					} else if (!"".equals(targetClassName)
							&& !"".equals(targetMessage)) {
						// エラークラスとメッセージの両方を指定の場合
						if (faultClassName.equals(targetClassName)
								&& (faultMessage.toLowerCase().indexOf(
										targetMessage.toLowerCase()) > -1)) {
							return true;
						}
					}
				}

				// エラーコードによる存在チェック
				if (e instanceof ApiFault) {
					String exceptionCode = ((ApiFault) e).getExceptionCode()
							.name();
					for (String errorCode : connect_retry_target_exception_code) {
						if (exceptionCode.toLowerCase().equals(
								errorCode.trim().toLowerCase())) {
							return true;
						}
					}
				}

			}
		} else {
			if (e instanceof ApiFault) {
				String exceptionCode = ((ApiFault) e).getExceptionCode()
						.name();
				if ("SERVER_UNAVAILABLE".equals(exceptionCode)) {
					return true;
				}
			}

			if (faultMessage != null) {
				// If the connection is reset, a retry is executed.
				if (faultMessage.toLowerCase().indexOf("connection reset") > -1) {
					return true;
				}

				if (faultMessage
						.toLowerCase()
						.indexOf(
								"error in parsing the status  line from the response: unable to find line starting with \"http\"") > -1) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Called for errors that are not invalid-session errors. A retryable error whose operation
	 * flag is on and whose attempt count is under the limit increments attempts, logs, and sleeps,
	 * so the caller's recursive call acts as the retry. With a limit of 3, the first three
	 * failures wait and the fourth throws. Every other case throws an OperationException.
	 */
	protected void awaitConnectRetryInterval(Exception e, boolean retryflg)
			throws OperationException, InterruptedException, IOException {
		String faultClassName = "";
		String faultMessage = "";
		// For an ApiFault the log text is built from its exception code and message; for other
		// exceptions it comes from the root cause's message, or its toString when the message is
		// null.
		if (e instanceof ApiFault) {
			faultClassName = ((ApiFault) e).getClass().getName();
			faultMessage = ((ApiFault) e).getExceptionCode().toString() + ": "
					+ ((ApiFault) e).getExceptionMessage();
		} else {
			Exception fault = (Exception) AdapterUtil.getRootCause(e);
			faultClassName = fault.getClass().getName();
			faultMessage = fault.getMessage() != null ? fault.getMessage()
					: fault.toString();
		}

		if (isConnectRetriesError(e)) {
			writeLog("warn.connection.fault",
					new String[] { faultClassName, faultMessage });
			if (retryflg && attempts < connect_retry_limit_count) {
				attempts++;
				writeLog(
						"warn.connection.retry",
						new String[] { String.valueOf(attempts),
								String.valueOf(connect_retry_wait_time / 1000) });
				Thread.sleep(connect_retry_wait_time);

			} else {
				throw createOperationException(e);
			}

		} else {
			throw createOperationException(e);
		}
	}

	/**
	 * Only an ApiFault whose code is INVALID_SESSION_ID qualifies, and it is logged as a
	 * connection fault before the relogin path takes over.
	 */
	private boolean isInvalidSessionIdError(Exception e) throws Exception {
		boolean result = false;
		if (e instanceof ApiFault) {
			ApiFault fault = (ApiFault) e;
			if (ExceptionCode.INVALID_SESSION_ID.equals(fault
					.getExceptionCode())) {
				result = true;
				String faultClassName = fault.getClass().getName();
				String faultMessage = fault.getExceptionCode().toString()
						+ ": " + fault.getExceptionMessage();
				writeLog("warn.connection.fault",
						new String[] { faultClassName, faultMessage });
			}
		}
		return result;
	}

	/**
	 * Relogs in after the server rejects the session, using the same attempt budget as connect
	 * retries. An externally supplied session cannot be renewed here, so it is rethrown.
	 */
	private void invalidSessionIdReLogin(Exception e) throws Exception {

		if (attempts < connect_retry_limit_count) {
			if (isSessionIdLoginPriority() && isOperationsRequest) {
				throw createOperationException(e);
			} else {
				// Clearing loggedIn and the session fields makes the doLogin below start a clean
				// login.
				loginTime = 0;
				sessionId = "";
				serverUrl = "";
				loggedIn = false;

				attempts++;
				// Recorded so that loginCommonProcess or doRefreshToken logs the login start again
				// even though attempts is not 0.
				reLoginAttempts = attempts;
				writeLog(
						"warn.connection.retry",
						new String[] {
								String.valueOf(reLoginAttempts),
								String.valueOf(connect_retry_wait_time / 1000) });
				Thread.sleep(connect_retry_wait_time);
				doLogin();
				// doLogin's finally block sets attempts to 0, so the count is restored here;
				// without this, repeated invalid-session errors could relogin forever.
				attempts = reLoginAttempts;
			}
		} else {
			throw createOperationException(e);
		}
	}

	/**
	 * Unwraps to the root cause and packs an error code, message and stack trace into the
	 * OperationException detail map. For errors other than ApiFault the code is empty, and the
	 * message falls back to toString when it is null or empty.
	 */
	private OperationException createOperationException(Exception e) throws IOException {

		Map<String, String> map = new HashMap<String, String>();
		Exception rootCause = (Exception) AdapterUtil.getRootCause(e);
		if (rootCause instanceof ApiFault) {
			ApiFault fault = (ApiFault) rootCause;
			map.put("operation_api_exception_code", fault
					.getExceptionCode().name());
			map.put("operation_error_message",
					fault.getExceptionMessage());
			map.put("operation_error_trace",
					CommonUtil.getStackTrace(fault));
			return new OperationException(fault, map);
		} else {
			map.put("operation_api_exception_code", "");
			map.put(
					"operation_error_message",
					rootCause.getMessage() != null
							&& !rootCause.getMessage().equals("") ? rootCause
							.getMessage() : rootCause.toString());
			map.put("operation_error_trace",
					CommonUtil.getStackTrace(rootCause));
			return new OperationException(rootCause, map);
		}
	}

	/**
	 * Messages are written only for operations requests; otherwise all logging from this class is
	 * suppressed.
	 */
	private void writeLog(String logMessageID, String[] args) {
		if (logWriter != null && isOperationsRequest) {
			logWriter.write(logMessageID, args);
		}
	}

	@Override
	public void setOperationsRequest(boolean isMarketingEntry) {
		isOperationsRequest = isMarketingEntry;
	}

	@Override
	public String getSessionId() {
		return sessionId;
	}

	@Override
	public String getServerUrl() {
		return serverUrl;
	}

	/**
	 * Builds the map on first use; if the describe fails, the stack trace is printed and the empty
	 * map is returned, so the next call tries again.
	 */
	public Map<String, String> getSObjectNameMap() {
		if(sObjectNameMap.size() == 0){
			try {
				createSObjectNameMap();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sObjectNameMap;
	}

	/**
	 * Values under 60 seconds are ignored and the previous period stays; e.g. 600 gives 600000 ms.
	 */
	@Override
	public void setReloginPeriodSec(int secs) {
		if (secs >= 60) {
			reloginPeriod = secs * 1000L;
		}
	}

	/**
	 * Takes effect only for connections created later, because createConnectorConfig reads it when
	 * each connection is built.
	 */
	@Override
	public void setTraceMessageLoggingFile(String filePath) {
		traceMessegeLoggingFile = filePath;
	}

	public void clearSObjectNameMap() {
		sObjectNameMap.clear();
	}

	public void clearSObjectsMap() {
		sObjectsMap.clear();
	}

	@Override
	public GetServerTimestampResult getServerTimestamp() throws Exception {
		GetServerTimestampResult getServerTimestampResult = null;
		checkLoginTime();
		try {
			getServerTimestampResult = partnerConn.getServerTimestamp();
		} catch (Exception e) {
			handleApiCallException(e, connect_retry_get_server_timestamp);
			getServerTimestampResult = getServerTimestamp();
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return getServerTimestampResult;
	}

	@Override
	public GetUserInfoResult getUserInfo() throws Exception {
		GetUserInfoResult getUserInfoResult = null;
		checkLoginTime();
		try {
			getUserInfoResult = partnerConn.getUserInfo();
		} catch (Exception e) {
			handleApiCallException(e, connect_retry_get_user_info);
			getUserInfoResult = getUserInfo();
		} finally {
			attempts = 0;
			reLoginAttempts = 0;
		}
		return getUserInfoResult;
	}

	/**
	 * Returns the limit information from the last response header on the current connection, so it
	 * reflects the most recent API call.
	 */
	@Override
	public LimitInfo[] getLimitInfoHeader() {
		return partnerConn.getLimitInfoHeader().getLimitInfo();
	}

	/**
	 * Exchanges the stored refresh token for an access token and uses that token as the session
	 * id. The SOAP endpoint is built from the returned instance URL, so no separate login call is
	 * made. It marks the manager logged in and stamps loginTime like a password login does.
	 */
	protected void retrieveOAuthAccessToken() throws SalesforceAdapterOAuthRequestException, IOException, ParserConfigurationException, SAXException, ConnectionException {

		RefreshTokenResponse resp = doRefreshToken();
		sessionId = resp.getAccess_token();
		serverUrl = makeServiceEndpointURL(resp.getInstance_url());

		ConnectorConfig connectorConfig = createConnectorConfig(serverUrl);
		partnerConn = new PartnerConnection(connectorConfig);
		partnerConn.setSessionHeader(sessionId);
		setSoapHeader();

		loggedIn = true;
		loginTime = System.currentTimeMillis();

		writeLog("info.oauth.login.success", new String[] {serverUrl});
	}

	protected RefreshTokenResponse doRefreshToken() throws SalesforceAdapterOAuthRequestException, IOException, ParserConfigurationException, SAXException {

		// Only the exact value "sandbox" selects the sandbox token endpoint; every other
		// destination, including null, uses the production one.
		boolean isSandbox = "sandbox".equals(oauth_destination);
		OAuthClientHelper oauth = new OAuthClientHelper(createOAuthCientConfig(), salesforceOAuthProperties);

		// Logs the start on a first try, or at the start of an invalid-session relogin, following
		// the same rule as loginCommonProcess.
		if (attempts == 0 || attempts == reLoginAttempts) {
			writeLog("info.oauth.login.start",
					new String[] { oauth.getBaseTokenURL(isSandbox) });
		}

		return oauth.requestRefreshToken(oauth_refresh_token, isSandbox);
	}

	/**
	 * Carries the same compression, timeout and proxy settings as createConnectorConfig, so the
	 * token request goes through the same network path as the SOAP calls.
	 */
	protected OAuthClientConfig createOAuthCientConfig() {
		OAuthClientConfig config = new OAuthClientConfig();
		config.setCompression(data_compression);
		config.setReadTimeout(preventOrverflowTimeoutValue(timeout) * 1000);
		config.setConnectTimeout(preventOrverflowTimeoutValue(connection_timeout) * 1000);
		if (use_proxy) {
			if (proxy_host.length() > 0 && proxy_port.length() > 0) {
				config.setProxy(proxy_host, Integer.parseInt(proxy_port));
			}
			if (proxy_user.length() > 0 && proxy_password.length() > 0) {
				config.setProxyUsername(proxy_user);
				config.setProxyPassword(proxy_password);
			}
		}
		return config;
	}

	protected String makeServiceEndpointURL(String instanceURL) {
		return instanceURL
				+ "/services/Soap/u/"
				+ api_version;
	}

	public void setSalesforceOAuthProperties(PropertyFile pf) {
		salesforceOAuthProperties = pf;
	}

	/**
	 * Central dispatch for every API wrapper: an invalid session leads to a relogin, and any other
	 * error leads to a wait or a throw. Returning normally tells the caller to repeat its call.
	 */
	protected void handleApiCallException(Exception e, boolean retry) throws Exception {
		if (isInvalidSessionIdError(e)) {
			invalidSessionIdReLogin(e);
		} else {
			awaitConnectRetryInterval(e, retry);
		}
		return;
	}

    @Override
    public String getRestApiBaseUri() {
        return null;
    }

    /**
     * This implementation makes no HTTP request and returns null for any arguments.
     */
    @Override
    public HttpResponse doHttpclientExecute(String api, String httpMethod, HttpEntityBean entityBean) throws Exception {
        return null;
    }

}
