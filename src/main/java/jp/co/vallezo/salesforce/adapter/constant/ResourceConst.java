/*
 * Defines the fixed vocabulary of a Salesforce connection resource: the keys under which its
 * settings are stored, the coded values a setting may hold, built-in defaults, shortcut letters
 * and the tab keys that group the settings. Display text is not stored here; the methods in the
 * second half fetch it from BundleMessageProperties when called. The MAP_ methods pair each stored
 * code with its display text in a fixed order, so a caller can offer the choices and write back
 * the chosen code. Most option settings come in three forms: a stored VAL code, a fixed Japanese
 * COMPATIBILITY text and a bundle-driven DISP text.
 */
package jp.co.vallezo.salesforce.adapter.constant;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.BundleMessageProperties;

/**
 * Holds only static members and no state, so every value here is either a compile-time constant or
 * is rebuilt on each method call. Because the label methods use upper-case names like the fields,
 * a reference such as LAB_USER_ID() needs its parentheses; dropping them names no field and will
 * not compile.
 */
public class ResourceConst
{
	
	//リソース一般キー定数
	public final static String KEY_RESOURCE_NAME = "salesforce_connection";//リソース判断名
	public final static String KEY_USER_ID = "user_id";//ユーザID
	public final static String KEY_PASSWORD = "password";//パスワード
	/**
	 * The value stored under this key is meant to be one of the two VAL codes below. MAP_USE_SSL
	 * turns those codes into their display texts, so the code, not the shown text, is what gets
	 * saved.
	 */
	public final static String KEY_USE_SSL = "use_ssl";
	
	/**
	 * The VAL codes are plain ASCII markers. The COMPATIBILITY literals beside them are fixed
	 * Japanese texts that no map in this class uses; only VAL codes and bundle DISP texts are
	 * paired in the maps.
	 */
	public final static String USE_SSL_TRUE_VAL = "USE_SSL_TRUE";
	public final static String USE_SSL_FALSE_VAL = "USE_SSL_FALSE";
	/**
	 * The same two literals are reused for the sandbox and proxy settings further down. A
	 * COMPATIBILITY text on its own therefore cannot show which of the three settings it belongs
	 * to; the setting key is needed as well.
	 */
	public final static String USE_SSL_TRUE_COMPATIBILITY = "使用する";
	public final static String USE_SSL_FALSE_COMPATIBILITY = "使用しない";
	
	public final static String KEY_LOGIN_TYPE = "login_type";
	/**
	 * These three keys are both the stored codes for the login type and the keys of
	 * MAP_LOGIN_TYPE. Renaming one changes what is saved and what is matched when a saved value is
	 * read back.
	 */
	public final static String ELE_LOGIN_TYPE_LOGIN_KEY = "login";
	public final static String ELE_LOGIN_TYPE_SANDBOX_KEY = "sandbox";
	public final static String ELE_LOGIN_TYPE_OTHER_KEY = "other";
	
	/**
	 * Defaults to the "login" code, which is also the first entry MAP_LOGIN_TYPE inserts. The
	 * first listed choice and the default therefore agree.
	 */
	public final static String DEF_LOGIN_TYPE = ELE_LOGIN_TYPE_LOGIN_KEY;
	
	public final static String KEY_LOGIN_URL = "login_url";
	
	public final static String DEFUALT_LOGIN_BASE_URL = "https://login.salesforce.com/services/Soap/u/";
	public final static String DEFUALT_SANDBOX_BASE_URL = "https://test.salesforce.com/services/Soap/u/";
	
	public final static String KEY_API_VERSION = "api_version";
	/**
	 * Versions are kept as strings in ascending order, up to the marker below. Each one also
	 * appears in a matching META_SALESFORCE_CONNECTION_ method near the end, so adding a version
	 * means adding both the constant and its method.
	 */
	public final static String SEL_API_VERSION_070 = "7.0";
	public final static String SEL_API_VERSION_140 = "14.0";
	public final static String SEL_API_VERSION_180 = "18.0";
	public final static String SEL_API_VERSION_230 = "23.0";
	public final static String SEL_API_VERSION_260 = "26.0";
	public final static String SEL_API_VERSION_290 = "29.0";
	public final static String SEL_API_VERSION_340 = "34.0";
	public final static String SEL_API_VERSION_400 = "40.0";
	public final static String SEL_API_VERSION_430 = "43.0";
	public final static String SEL_API_VERSION_500 = "50.0";
	//API End
	
	public final static String KEY_USE_SANDBOX = "use_sandbox";
	
	public final static String USE_SANDBOX_TRUE_VAL = "USE_SANDBOX_TRUE";
	public final static String USE_SANDBOX_FALSE_VAL = "USE_SANDBOX_FALSE";
	/**
	 * The sandbox choice starts out as the FALSE code. Unlike the SSL and proxy settings, this one
	 * has a declared default here.
	 */
	public final static String DEF_USE_SANDBOX = USE_SANDBOX_FALSE_VAL;
	public final static String USE_SANDBOX_TRUE_COMPATIBILITY = "使用する";
	public final static String USE_SANDBOX_FALSE_COMPATIBILITY = "使用しない";
	
	public final static String KEY_SANDBOX_URL = "sandbox_url";
	public final static String KEY_TIMEOUT = "timeout";
	/**
	 * The two initial values are plain ints with no unit given in the code. The general timeout
	 * starts ten times larger than the connection timeout: 600 against 60.
	 */
	public final static int INITIAL_VALUE_TIMEOUT = 600;
	public final static String KEY_CONNECTION_TIMEOUT = "connection_timeout";
	public final static int INITIAL_VALUE_CONNECTION_TIMEOUT = 60;
	
	public final static String KEY_DATA_COMPRESSION = "data_compression";
	public final static String DATA_COMPRESSION_TRUE_VAL = "DATA_COMPRESSION_TRUE";
	public final static String DATA_COMPRESSION_FALSE_VAL = "DATA_COMPRESSION_FALSE";
	public final static String DATA_COMPRESSION_TRUE_COMPATIBILITY = "圧縮する";
	public final static String DATA_COMPRESSION_FALSE_COMPATIBILITY = "圧縮しない";
	
	public final static String KEY_CONNECT_TEST = "CONNECT_TEST";//接続テストダイヤログ用の汎用キー
	
	public final static String KEY_USE_PROXY = "use_proxy";
	public final static String USE_PROXY_TRUE_VAL = "USE_PROXY_TRUE";
	public final static String USE_PROXY_FALSE_VAL = "USE_PROXY_FALSE";
	public final static String USE_PROXY_TRUE_COMPATIBILITY = "使用する";
	public final static String USE_PROXY_FALSE_COMPATIBILITY = "使用しない";
	public final static String KEY_PROXY_HOST = "proxy_host";
	public final static String KEY_PROXY_PORT = "proxy_port";
	/**
	 * The bounds are doubles, so an int port is widened before it is compared. Both 0 and 65535
	 * are exactly representable, so a check such as port >= 0 && port <= 65535 keeps the whole
	 * inclusive range. For example, 65535 passes and 65536 does not.
	 */
	public final static double MIN_PROXY_PORT = 0;
	public final static double MAX_PROXY_PORT = 65535;//2の16乗 – 1 = 65535、範囲は0〜65535
	public final static String KEY_PROXY_USER = "proxy_user";
	public final static String KEY_PROXY_PASSWORD = "proxy_password";
	
	public final static String KEY_USE_NEW_LOGIN_ENDPOINT = "use_new_login_endpoint";
	/**
	 * This default is a Java boolean. Most other option defaults in this class are string codes,
	 * so it is compared as a boolean rather than against a VAL string.
	 */
	public final static boolean DEF_USE_NEW_LOGIN_ENDPOINT = true;
	
	public final static String KEY_ALLOW_FIELD_TRUNCATION = "allow_field_truncation";
	public final static String ALLOW_FIELD_TRUNCATION_TRUE_VAL = "ALLOW_FIELD_TRUNCATION_TRUE";
	public final static String ALLOW_FIELD_TRUNCATION_FALSE_VAL = "ALLOW_FIELD_TRUNCATION_FALSE";
	public final static String ALLOW_FIELD_TRUNCATION_TRUE_COMPATIBILITY = "切り捨てる";
	public final static String ALLOW_FIELD_TRUNCATION_FALSE_COMPATIBILITY = "切り捨てない";
	
	
	//セッションログイン優先指定用
	public final static String KEY_SESSION_ID_LOGIN_PRIORITY = "session_id_login_priority";
	/**
	 * FALSE is declared before TRUE, and MAP_SESSION_ID_LOGIN_PRIORITY inserts them in that same
	 * order. This is the reverse of the SSL, sandbox and proxy maps, where the TRUE code comes
	 * first.
	 */
	public final static String SESSION_ID_LOGIN_PRIORITY_FALSE_VAL = "SESSION_ID_LOGIN_PRIORITY_FALSE";
	public final static String SESSION_ID_LOGIN_PRIORITY_TRUE_VAL = "SESSION_ID_LOGIN_PRIORITY_TRUE";
	public final static String SESSION_ID_LOGIN_PRIORITY_FALSE_COMPATIBILITY = "グローバルリソースの設定による接続を優先";
	public final static String SESSION_ID_LOGIN_PRIORITY_TRUE_COMPATIBILITY = "サーバURLとセッションIDによる接続を優先";
	
	//リソースヘッダー
	public final static String KEY_SPECIFY_NAME_SPACE = "specify_name_space";
	public final static String KEY_NAME_SPACE_STRING = "name_space_string";
	public final static String KEY_ADJUST_DST = "adjust_dst";
	public final static String KEY_ALL_OR_NONE = "all_or_none";
	public final static String KEY_TRIGGER_AUTO_RESPONSE_EMAIL = "trigger_auto_response_email";
	public final static String KEY_TRIGGER_OTHER_EMAIL = "trigger_other_email";
	public final static String KEY_TRIGGER_USER_EMAIL = "trigger_user_email";
	public final static String KEY_UPDATE_MRU = "update_mru";
	public final static String KEY_USE_DEFAULT_RULE = "use_default_rule";
	public final static String KEY_ASSIGNMENT_RULE_ID = "assignment_rule_id";
	public final static String KEY_DISABLE_FEED_TRACKING = "disable_feed_tracking";
	public final static String KEY_ALLOW_SAVE = "allow_save";
	
	
	//コネクションリトライキー定数
	public final static String KEY_CONNECT_RETRY_CONDITION = "connect_retry_condition";
	/**
	 * There are five retry levels. MAP_CONNECT_RETRY_CONDITION inserts them in this declared
	 * order, NOTING, DESCRIBE, READ, UPDATE, ALL, so their iteration order follows the order of
	 * these lines.
	 */
	public final static String CONNECT_RETRY_CONDITION_NOTING_VAL = "CONNECT_RETRY_CONDITION_NOTING";
	public final static String CONNECT_RETRY_CONDITION_DESCRIBE_VAL = "CONNECT_RETRY_CONDITION_DESCRIBE";
	public final static String CONNECT_RETRY_CONDITION_READ_VAL = "CONNECT_RETRY_CONDITION_READ";
	public final static String CONNECT_RETRY_CONDITION_UPDATE_VAL = "CONNECT_RETRY_CONDITION_UPDATE";
	public final static String CONNECT_RETRY_CONDITION_ALL_VAL = "CONNECT_RETRY_CONDITION_ALL";
	public final static String CONNECT_RETRY_CONDITION_NOTING_COMPATIBILITY = "全てのAPIコールにてリトライしない";
	public final static String CONNECT_RETRY_CONDITION_DESCRIBE_COMPATIBILITY = "Login,Describeコールのみリトライする";
	public final static String CONNECT_RETRY_CONDITION_READ_COMPATIBILITY = "読み取り系のコールをリトライする";
	public final static String CONNECT_RETRY_CONDITION_UPDATE_COMPATIBILITY = "更新系の一部のコールをリトライする";
	public final static String CONNECT_RETRY_CONDITION_ALL_COMPATIBILITY = "全てのAPIコールにてリトライする";
	
	public final static String KEY_CONNECT_RETRY_LIMIT_COUNT = "connect_retry_limit_count";
	/**
	 * The retry count starts at 5 and the wait at 1. No unit for the wait is stated anywhere in
	 * this class.
	 */
	public final static int INITIAL_VALUE_CONNECT_RETRY_LIMIT_COUNT = 5;
	
	public final static String KEY_CONNECT_RETRY_WAIT_TIME = "connect_retry_wait_time";
	public final static int INITIAL_VALUE_CONNECT_RETRY_WAIT_TIME = 1;
	
	public final static String KEY_CONNECT_RETRY_TARGET_ALL = "connect_retry_target_all";
	/**
	 * The KEY_COLUMN_ constants name table columns on the retry-target tab, while the other KEY_
	 * constants name stored settings. KEY_COLUMN_ERROR_MESSAGE holds the text "column_class_name"
	 * as it is written, so code that looks up that column must use this exact string.
	 */
	public final static String KEY_CONNECT_RETRY_TARGET_CLASS_MESSSAGE = "connect_retry_target_class_message";
	public final static String KEY_COLUMN_ERROR_CLASS = "column_error_class";
	public final static String KEY_COLUMN_ERROR_MESSAGE = "column_class_name";
	public final static String KEY_CONNECT_RETRY_TARGET_EXCEPTION_CODE = "connect_retry_target_exception_code";
	/**
	 * This column label is a literal English word and does not come from the bundle, unlike the
	 * LAB_ methods further down. Its text stays the same whatever the bundle returns.
	 */
	public final static String LAB_COLUMN_EXCEPTION_CODE = "ExceptionCode";
	public final static String KEY_COLUMN_EXCEPTION_CODE = "column_exception_code";
	
	//再接続リトライ時に表示するのダイアログキー
	public final static String KEY_CONNECT_RETRY_INFO = "connect_retry_info";

	
	//タブキー定数
	public final static String KEY_TAB_REQUIRED = "tab_required";//必須タブ
	public final static String KEY_TAB_PROXY = "tab_proxy";//プロクシタブ
	public final static String KEY_TAB_OPTION = "tab_option";//プロパティタブ
	public final static String KEY_TAB_HEADER = "tab_header";//ヘッダーSOAPHeader
	public final static String KEY_TAB_CONNECT_RETRY = "tab_connect_retry";//コネクションリトライ
	public final static String KEY_TAB_CONNECT_RETRY_TARGET = "tab_connect_retry_target";//コネクションリトライのターゲットタブ
	
	//メタ
	public final static String META_RESOURCE_TYPE = "globalresource";
	/**
	 * Both pool flags are compile-time booleans: support is off and non-use is on. Any code that
	 * branches on them is fixed when it is compiled.
	 */
	public final static boolean META_POOL_SUPPORT = false;//コネクションプールをサポートする場合はtrue
	public final static boolean META_POOL_NO_USE = true;//コネクションプールサポートなけど使用しない
	
	//接続リトライ条件パターン専用拡張対象文字キー定数
	public final static String CONNECT_RETRY_TARGET_CONNECTION_RESET = "connection reset";
	/**
	 * These retry-target texts must keep every character as written. The first two are all lower
	 * case, and the second has two spaces between "status" and "line". SERVER_UNAVAILABLE is all
	 * upper case. Editing case or whitespace changes the text itself.
	 */
	public final static String CONNECT_RETRY_TARGET_UNABLR_FIND_HTTP = "error in parsing the status  line from the response: unable to find line starting with \"http\"";
	public final static String CONNECT_RETRY_TARGET_SERVER_UNAVAILABLE = "SERVER_UNAVAILABLE";
	
	//ショートカットキー
	public final static String SCUT_USER_ID = "U";
	public final static String SCUT_PASSWORD = "P";
	/**
	 * Shortcut letters repeat across settings; "S" alone is used by the SSL, session-priority,
	 * proxy, allow-save and exception-code settings. The constants carry no tab grouping of their
	 * own, so check which keys already use a letter before adding or changing one.
	 */
	public final static String SCUT_USE_SSL = "S";
	public final static String SCUT_LOGIN_TYPE = "L";
	public final static String SCUT_LOGIN_URL = "G";
	public final static String SCUT_API_VERSION = "V";
	public final static String SCUT_USE_SANDBOX = "E";
	public final static String SCUT_SANDBOX_URL = "X";
	public final static String SCUT_ALLOW_FIELD_TRUNCATION = "A";
	public final static String SCUT_SESSION_ID_LOGIN_PRIORITY = "S";
	public final static String SCUT_SPECIFY_NAME_SPACE = "M";;
	public final static String SCUT_NAME_SPACE_STRING = "P";
	public final static String SCUT_TIMEOUT = "O";
	public final static String SCUT_CONNECTION_TIMEOUT = "I";
	public final static String SCUT_DATA_COMPRESSION = "C";
	public final static String SCUT_ADJUST_DST = "D";
	public final static String SCUT_USE_PROXY = "S";
	public final static String SCUT_PROXY_HOST = "H";
	public final static String SCUT_PROXY_PORT = "O";
	public final static String SCUT_PROXY_USER = "U";
	public final static String SCUT_PROXY_PASSWORD = "P";
	public final static String SCUT_ALL_OR_NONE = "A";
	public final static String SCUT_TRIGGER_AUTO_RESPONSE_EMAIL = "R";
	public final static String SCUT_TRIGGER_OTHER_EMAIL = "O";
	public final static String SCUT_TRIGGER_USER_EMAIL = "U";
	public final static String SCUT_UPDATE_MRU = "M";
	public final static String SCUT_USE_DEFAULT_RULE = "D";
	public final static String SCUT_ASSIGNMENT_RULE_ID = "I";
	public final static String SCUT_DISABLE_FEED_TRACKING = "T";
	public final static String SCUT_ALLOW_SAVE = "S";
	public final static String SCUT_CONNECT_RETRY_CONDITION = "C";
	public final static String SCUT_CONNECT_RETRY_LIMIT_COUNT = "L";
	public final static String SCUT_CONNECT_RETRY_WAIT_TIME = "W";
	public final static String SCUT_CONNECT_RETRY_TARGET_ALL = "T";
	public final static String SCUT_CONNECT_RETRY_TARGET_CLASS_MESSSAGE = "M";
	public final static String SCUT_CONNECT_RETRY_TARGET_EXCEPTION_CODE = "S";
	
	//OAuth
	public final static String KEY_OAUTH_ENABLED = "oauth_enabled";
	public final static String KEY_OAUTH_DESTINATION = "oauth_destination";
	/**
	 * These codes have the same text as the login-type keys "login" and "sandbox" but are separate
	 * constants. They are the keys of MAP_OAUTH_DESTINATION, which has only two choices and no
	 * "other" entry.
	 */
	public final static String ELE_OAUTH_DESTINATION_LOGIN_KEY = "login";
	public final static String ELE_OAUTH_DESTINATION_SANDBOX_KEY = "sandbox";
	public final static String KEY_OAUTH_REFRESH_TOKEN = "oauth_refresh_token";
	public final static String KEY_OAUTH_CONNECT_TEST = "oauth_connect_test";
	public final static String KEY_OAUTH_REFRESH_TOKEN_INFO = "oauth_refresh_token_info";
	/**
	 * These are angle-bracketed markers whose inner names mirror OAuth token-response fields such
	 * as access_token and scope. They are plain literals, and this class does not replace them
	 * itself.
	 */
	public final static String DIALOG_MSG_OAUTH_ID = "<id>";
	public final static String DIALOG_MSG_OAUTH_ISSUED_AT = "<issued_at>";
	public final static String DIALOG_MSG_OAUTH_SCOPE = "<scope>";
	public final static String DIALOG_MSG_OAUTH_INSTANCE_URL = "<instance_url>";
	public final static String DIALOG_MSG_OAUTH_SIGNATURE = "<signature>";
	public final static String DIALOG_MSG_OAUTH_ACCESS_TOKEN = "<access_token>";
	
	public final static String SCUT_OAUTH_ENABLED = "E";
	public final static String SCUT_OAUTH_DESTINATION = "D";
	public final static String SCUT_OAUTH_REFRESH_TOKEN = "R";

	
	//バンドルキー一般(label,description)
	public static final String LAB_USER_ID(){return BundleMessageProperties.getBandleString("bundle.key.common.value.user.id");}
	/**
	 * Each of these methods calls BundleMessageProperties.getBandleString each time it runs and
	 * keeps no copy. The text returned is whatever the bundle gives for the key at that moment. A
	 * wrong key string fails only when the method is called, not when the code is compiled.
	 */
	public static final String LAB_PASSWORD(){return BundleMessageProperties.getBandleString("bundle.key.common.value.password");}
	public static final String LAB_USE_SSL(){return BundleMessageProperties.getBandleString("bundle.key.common.value.use.ssl");}
	/**
	 * The SSL, sandbox and proxy true/false display methods all read the same two bundle keys,
	 * ...value.use.true and ...value.use.false. Changing one of those bundle entries therefore
	 * changes the text shown for all three settings.
	 */
	public static final String USE_SSL_TRUE_DISP(){return BundleMessageProperties.getBandleString("bundle.key.common.value.use.true");}
	public static final String USE_SSL_FALSE_DISP(){return BundleMessageProperties.getBandleString("bundle.key.common.value.use.false");}
	/**
	 * Each MAP_ method builds a new LinkedHashMap through an anonymous subclass whose instance
	 * initializer runs the put calls. Each call returns a separate map, so a caller that changes
	 * one does not affect others. Insertion order is kept, so the order of the put calls fixes the
	 * order of the choices. Keys are stored VAL codes and values are display texts. The return
	 * type is a raw Map.
	 */
	public static final Map MAP_USE_SSL(){ return new LinkedHashMap<String,String>(){ {put(USE_SSL_TRUE_VAL,USE_SSL_TRUE_DISP());  put(USE_SSL_FALSE_VAL, USE_SSL_FALSE_DISP()); }};}
	public static final String LAB_LOGIN_TYPE(){return BundleMessageProperties.getBandleString("bundle.key.common.lab.login.type");}
	public static final String ELE_LOGIN_TYPE_LOGIN_DISP(){return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.login.url");}//SelectListorLoginボタン-共通
	public static final String ELE_LOGIN_TYPE_SANDBOX_DISP(){return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.sandbox.url");}//SelectListorLoginボタンsandbox
	public static final String ELE_LOGIN_TYPE_OTHER_DISP(){return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.other.url");}//SelectListorLoginボタンother
	/**
	 * Builds three entries, login, sandbox, other, and so calls three DISP lookups per invocation.
	 * Its first key equals DEF_LOGIN_TYPE.
	 */
	public static final Map MAP_LOGIN_TYPE(){ return new LinkedHashMap<String,String>(){ {put(ELE_LOGIN_TYPE_LOGIN_KEY,ELE_LOGIN_TYPE_LOGIN_DISP());put(ELE_LOGIN_TYPE_SANDBOX_KEY,ELE_LOGIN_TYPE_SANDBOX_DISP());put(ELE_LOGIN_TYPE_OTHER_KEY, ELE_LOGIN_TYPE_OTHER_DISP()); }};}
	public static final String LAB_LOGIN_URL(){return BundleMessageProperties.getBandleString("bundle.key.common.lab.login.url");}
	public static final String LAB_API_VERSION(){return BundleMessageProperties.getBandleString("bundle.key.common.value.api.version");}
	public static final String LAB_USE_SANDBOX(){return BundleMessageProperties.getBandleString("bundle.key.common.value.use.sandbox");}
	public static final String USE_SANDBOX_TRUE_DISP(){return BundleMessageProperties.getBandleString("bundle.key.common.value.use.true");}
	public static final String USE_SANDBOX_FALSE_DISP(){return BundleMessageProperties.getBandleString("bundle.key.common.value.use.false");}
	public static final Map MAP_USE_SANDBOX(){ return new LinkedHashMap<String,String>(){ {put(USE_SANDBOX_TRUE_VAL,USE_SANDBOX_TRUE_DISP());  put(USE_SANDBOX_FALSE_VAL, USE_SANDBOX_FALSE_DISP()); }};}
	public static final String LAB_SANDBOX_URL(){return BundleMessageProperties.getBandleString("bundle.key.common.value.sandbox.url");}
	public static final String LAB_TIMEOUT(){return BundleMessageProperties.getBandleString("bundle.key.common.value.timeout.seccond");}
	public static final String LAB_CONNECTION_TIMEOUT(){return BundleMessageProperties.getBandleString("bundle.key.common.value.connection.timeout");}
	public static final String LAB_DATA_COMPRESSION(){return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.data.compression");}
	public static final String DATA_COMPRESSION_TRUE_DISP(){return BundleMessageProperties.getBandleString("bundle.key.common.value.data.compression.true");}
	public static final String DATA_COMPRESSION_FALSE_DISP(){return BundleMessageProperties.getBandleString("bundle.key.common.value.data.compression.false");}
	public static final Map MAP_DATA_COMPRESSION(){ return new LinkedHashMap<String,String>(){ {put(DATA_COMPRESSION_TRUE_VAL,DATA_COMPRESSION_TRUE_DISP());  put(DATA_COMPRESSION_FALSE_VAL,DATA_COMPRESSION_FALSE_DISP());}};}
	public static final String LAB_CONNECT_TEST(){return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.connect.test");}
	public static final String LAB_USE_PROXY(){return BundleMessageProperties.getBandleString("bundle.key.common.value.use.proxy");}
	public static final String USE_PROXY_TRUE_DISP(){return BundleMessageProperties.getBandleString("bundle.key.common.value.use.true");}
	public static final String USE_PROXY_FALSE_DISP(){return BundleMessageProperties.getBandleString("bundle.key.common.value.use.false");}
	public static final Map MAP_USE_PROXY(){ return new LinkedHashMap<String,String>(){ {put(USE_PROXY_TRUE_VAL,USE_PROXY_TRUE_DISP());  put(USE_PROXY_FALSE_VAL,USE_PROXY_FALSE_DISP()); }};}
	public static final String LAB_PROXY_HOST(){return BundleMessageProperties.getBandleString("bundle.key.common.value.proxy.host");}
	public static final String LAB_PROXY_PORT(){return BundleMessageProperties.getBandleString("bundle.key.common.value.proxy.port");}
	public static final String LAB_PROXY_USER(){return BundleMessageProperties.getBandleString("bundle.key.common.value.proxy.user");}
	public static final String LAB_PROXY_PASSWORD(){return BundleMessageProperties.getBandleString("bundle.key.common.value.proxy.password");}
	public static final String LAB_USE_NEW_LOGIN_ENDPOINT(){return BundleMessageProperties.getBandleString("bundle.key.sf.lab.use.new.login.endpoint");}
	public static final String LAB_ALLOW_FIELD_TRUNCATION(){return BundleMessageProperties.getBandleString("bundle.key.sf.lab.allow.field.truncation");}
	public static final String ALLOW_FIELD_TRUNCATION_TRUE_DISP(){return BundleMessageProperties.getBandleString("bundle.key.sf.allow.field.truncation.true");}
	public static final String ALLOW_FIELD_TRUNCATION_FALSE_DISP(){return BundleMessageProperties.getBandleString("bundle.key.sf.allow.field.truncation.false");}
	public static final Map MAP_ALLOW_FIELD_TRUNCATION(){ return new LinkedHashMap<String,String>(){ {put(ALLOW_FIELD_TRUNCATION_TRUE_VAL,ALLOW_FIELD_TRUNCATION_TRUE_DISP());  put(ALLOW_FIELD_TRUNCATION_FALSE_VAL,ALLOW_FIELD_TRUNCATION_FALSE_DISP()); }};}
	public static final String LAB_SESSION_ID_LOGIN_PRIORITY(){return BundleMessageProperties.getBandleString("bundle.key.common.value.session.id.login.priority");}
	public static final String SESSION_ID_LOGIN_PRIORITY_FALSE_DISP(){return BundleMessageProperties.getBandleString("bundle.key.common.value.session.id.login.priority.false");}
	public static final String SESSION_ID_LOGIN_PRIORITY_TRUE_DISP(){return BundleMessageProperties.getBandleString("bundle.key.common.value.session.id.login.priority.true");}
	/**
	 * Inserts FALSE before TRUE, matching the field order above. Iterating the map gives the
	 * option to prefer the global resource settings first.
	 */
	public static final Map MAP_SESSION_ID_LOGIN_PRIORITY(){ return new LinkedHashMap<String,String>(){ {put(SESSION_ID_LOGIN_PRIORITY_FALSE_VAL,SESSION_ID_LOGIN_PRIORITY_FALSE_DISP());  put(SESSION_ID_LOGIN_PRIORITY_TRUE_VAL,SESSION_ID_LOGIN_PRIORITY_TRUE_DISP()); }};}
	public static final String LAB_SPECIFY_NAME_SPACE(){return BundleMessageProperties.getBandleString("bundle.key.sf.lab.specify.name.space");}
	public static final String LAB_NAME_SPACE_STRING(){return BundleMessageProperties.getBandleString("bundle.key.sf.lab.name.space.string");}
	public static final String LAB_ADJUST_DST(){return BundleMessageProperties.getBandleString("bundle.key.sf.lab.adjust.dst");}
	public static final String LAB_ALL_OR_NONE(){return BundleMessageProperties.getBandleString("bundle.key.sf.lab.all.or.none");}
	public static final String LAB_TRIGGER_AUTO_RESPONSE_EMAIL(){return BundleMessageProperties.getBandleString("bundle.key.sf.lab.trigger.auto.response.email");}
	public static final String LAB_TRIGGER_OTHER_EMAIL(){return BundleMessageProperties.getBandleString("bundle.key.sf.lab.trigger.other.email");}	
	public static final String LAB_TRIGGER_USER_EMAIL(){return BundleMessageProperties.getBandleString("bundle.key.sf.lab.trigger.user.email");}
	public static final String LAB_UPDATE_MRU(){return BundleMessageProperties.getBandleString("bundle.key.sf.lab.update.mru");}		
	public static final String LAB_USE_DEFAULT_RULE(){return BundleMessageProperties.getBandleString("bundle.key.sf.lab.use.default.rule");}	
	public static final String LAB_ASSIGNMENT_RULE_ID(){return BundleMessageProperties.getBandleString("bundle.key.sf.lab.assignment.rule.id");}	
	public static final String LAB_DISABLE_FEED_TRACKING(){return BundleMessageProperties.getBandleString("bundle.key.sf.lab.disable.feed.tracking");}
	public static final String LAB_ALLOW_SAVE(){return BundleMessageProperties.getBandleString("bundle.key.sf.lab.allow.save");}
	public static final String LAB_CONNECT_RETRY_CONDITION(){return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.condition");}
	public static final String CONNECT_RETRY_CONDITION_NOTING_DISP(){return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.condition.noting");}
	public static final String CONNECT_RETRY_CONDITION_DESCRIBE_DISP(){return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.condition.describe");}
	public static final String CONNECT_RETRY_CONDITION_READ_DISP(){return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.condition.read");}
	/**
	 * This one reads a key under the "bundle.key.sf." prefix, while its four sibling
	 * retry-condition texts use "bundle.key.common.value.". The bundle must define the sf key for
	 * the UPDATE choice to have text.
	 */
	public static final String CONNECT_RETRY_CONDITION_UPDATE_DISP(){return BundleMessageProperties.getBandleString("bundle.key.sf.connect.retry.condition.update");}
	public static final String CONNECT_RETRY_CONDITION_ALL_DISP(){return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.condition.all");}
	/**
	 * Runs five bundle lookups on each call, one per retry level, and returns the pairs in
	 * NOTING-to-ALL order.
	 */
	public final static Map MAP_CONNECT_RETRY_CONDITION(){ return new LinkedHashMap<String,String>(){ {put(CONNECT_RETRY_CONDITION_NOTING_VAL,CONNECT_RETRY_CONDITION_NOTING_DISP());  put(CONNECT_RETRY_CONDITION_DESCRIBE_VAL,CONNECT_RETRY_CONDITION_DESCRIBE_DISP()); put(CONNECT_RETRY_CONDITION_READ_VAL,CONNECT_RETRY_CONDITION_READ_DISP()); put(CONNECT_RETRY_CONDITION_UPDATE_VAL,CONNECT_RETRY_CONDITION_UPDATE_DISP()); put(CONNECT_RETRY_CONDITION_ALL_VAL,CONNECT_RETRY_CONDITION_ALL_DISP()); }};}
	public static final String LAB_CONNECT_RETRY_LIMIT_COUNT(){return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.limit.count");}//connect.retry.limit.count
	public static final String LAB_CONNECT_RETRY_WAIT_TIME(){return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.wait.time");}//connect.retry.wait.time
	public static final String LAB_CONNECT_RETRY_TARGET_ALL(){return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.connect.retry.target.all");}//全てのSOAPFAULT例外
	public static final String LAB_CONNECT_RETRY_TARGET_CLASS_MESSSAGE(){return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.target.class.messsage");}//connect.retry.target.class.messsage
	public static final String LAB_COLUMN_ERROR_CLASS(){return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.column.error.class");}//例外クラス名
	public static final String LAB_COLUMN_ERROR_MESSAGE(){return BundleMessageProperties.getBandleString("bundle.key.common.value.error.message");}//例外メッセージ
	public static final String LAB_CONNECT_RETRY_TARGET_EXCEPTION_CODE(){return BundleMessageProperties.getBandleString("bundle.key.common.value.connect.retry.target.exception.code");}//Salesforceエクセプションコード
	public static final String LAB_CONNECT_RETRY_INFO_TITLE(){return BundleMessageProperties.getBandleString("bundle.key.common.lab.retry.info.title");}//再接続情報
	public static final String LAB_CONNECT_RETRY_INFO_MSG(){return BundleMessageProperties.getBandleString("bundle.key.common.lab.retry.info.msg");}//API関数再実行は<count>回です：<api name>：<exception result>
	public static final String TAB_REQUIRED(){return BundleMessageProperties.getBandleString("bundle.key.common.value.tab.required");}//必須
	public static final String TAB_PROXY(){return BundleMessageProperties.getBandleString("bundle.key.common.value.tab.proxy");}//プロキシ
	public static final String TAB_OPTION(){return BundleMessageProperties.getBandleString("bundle.key.common.value.tab.option.properties");}//オプション
	public static final String TAB_HEADER(){return BundleMessageProperties.getBandleString("bundle.key.sf.tab.header");}//ヘッダ
	public static final String TAB_CONNECT_RETRY(){return BundleMessageProperties.getBandleString("bundle.key.common.value.tab.connect.retry");}//接続リトライ
	public static final String TAB_CONNECT_RETRY_TARGET(){return BundleMessageProperties.getBandleString("bundle.key.common.value.tab.connect.retry.target");}//リトライ対象
	/**
	 * Fetches the base connection name that the version-specific methods below build on.
	 */
	public static final String META_SALESFORCE_CONNECTION(){return BundleMessageProperties.getBandleString("bundle.key.sf.meta.salesforce.connection");};	
	/**
	 * Appends " API " and the version string to the bundle text. If the bundle returned
	 * "Salesforce Connection", this method would return "Salesforce Connection API 7.0", and each
	 * sibling differs only in the version.
	 */
	public static final String META_SALESFORCE_CONNECTION_070(){return META_SALESFORCE_CONNECTION()+" API "+SEL_API_VERSION_070;};
	public static final String META_SALESFORCE_CONNECTION_140(){return META_SALESFORCE_CONNECTION()+" API "+SEL_API_VERSION_140;};
	public static final String META_SALESFORCE_CONNECTION_180(){return META_SALESFORCE_CONNECTION()+" API "+SEL_API_VERSION_180;};
	public static final String META_SALESFORCE_CONNECTION_230(){return META_SALESFORCE_CONNECTION()+" API "+SEL_API_VERSION_230;};
	public static final String META_SALESFORCE_CONNECTION_260(){return META_SALESFORCE_CONNECTION()+" API "+SEL_API_VERSION_260;};
	public static final String META_SALESFORCE_CONNECTION_290(){return META_SALESFORCE_CONNECTION()+" API "+SEL_API_VERSION_290;};
	public static final String META_SALESFORCE_CONNECTION_340(){return META_SALESFORCE_CONNECTION()+" API "+SEL_API_VERSION_340;};
	public static final String META_SALESFORCE_CONNECTION_400(){return META_SALESFORCE_CONNECTION()+" API "+SEL_API_VERSION_400;};	
	public static final String META_SALESFORCE_CONNECTION_430(){return META_SALESFORCE_CONNECTION()+" API "+SEL_API_VERSION_430;};	
	public static final String META_SALESFORCE_CONNECTION_500(){return META_SALESFORCE_CONNECTION()+" API "+SEL_API_VERSION_500;};	
	
	public static final String DIALOG_TITLE_CONNECTION_TEST(){return BundleMessageProperties.getBandleString("bundle.key.common.value.connection.test");}
	public static final String DIALOG_MSG_CONNECTION_SUCCESS(){return BundleMessageProperties.getBandleString("bundle.key.common.value.dialog.msg.connection.success");}//接続に成功しました。	
	public static final String DIALOG_MSG_CONNECTION_FAULT(){return BundleMessageProperties.getBandleString("bundle.key.common.value.dialog.msg.connection.fault");}//接続に失敗しました
	public static final String DIALOG_MSG_EXPIRED_PASSWORD(){return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.salesforce.user.password.expired");}//パスワード期限切れ
	public static final String DIALOG_MSG_ORGANIZATION(){return BundleMessageProperties.getBandleString("bundle.key.common.value.dialog.msg.organization.id");}//組織ID：
	public static final String DIALOG_MSG_USER(){return BundleMessageProperties.getBandleString("bundle.key.common.value.msg.user.id");}//ユーザID：
	public static final String DIALOG_MSG_SOAP_ENDPOINT_ADDRESS(){return BundleMessageProperties.getBandleString("bundle.key.common.value.dialog.msg.soap.endpoint.address");}//ＳＯＡＰエンドポイントアドレス：
	public static final String DIALOG_MSG_SESSION_ID(){return BundleMessageProperties.getBandleString("bundle.key.common.value.dialog.msg.session.id");}//セッションＩＤ：

	//OAuth
	public final static String LAB_OAUTH_ENABLED(){return BundleMessageProperties.getBandleString("bundle.key.common.lab.oauth.enabled");};
	public final static String LAB_OAUTH_DESTINATION(){return BundleMessageProperties.getBandleString("bundle.key.common.lab.oauth.destination");};
	/**
	 * These two display texts feed MAP_OAUTH_DESTINATION just below. That map, unlike the other
	 * MAP_ methods, declares Map<String,String> instead of a raw Map.
	 */
	public final static String ELE_OAUTH_DESTINATION_LOGIN_DISP(){return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.oauth.login.url");};
	public final static String ELE_OAUTH_DESTINATION_SANDBOX_DISP(){return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.oauth.sandbox.url");};
	//MAP_OAUTH_DESTINATION
	public static final Map<String,String> MAP_OAUTH_DESTINATION(){return new LinkedHashMap< String,String>()
		{{put(ELE_OAUTH_DESTINATION_LOGIN_KEY, ELE_OAUTH_DESTINATION_LOGIN_DISP());put(ELE_OAUTH_DESTINATION_SANDBOX_KEY, ELE_OAUTH_DESTINATION_SANDBOX_DISP());}};}
	public final static String LAB_OAUTH_REFRESH_TOKEN(){return BundleMessageProperties.getBandleString("bundle.key.common.lab.oauth.refresh.token");};
	/**
	 * Reads the same bundle key as LAB_CONNECT_TEST, so the OAuth test button and the ordinary
	 * connection-test label always show the same text.
	 */
	public final static String LAB_OAUTH_CONNECT_TEST(){return BundleMessageProperties.getBandleString("bundle.key.common.value.lab.connect.test");};//接続テスト
	public final static String LAB_OAUTH_REFRESH_TOKEN_INFO_TITLE(){return BundleMessageProperties.getBandleString("bundle.key.common.lab.oauth.refreshtoken.info.title");};//リフレッシュトークン情報
	public final static String LAB_OAUTH_REFRESH_TOKEN_INFO_MSG(){return BundleMessageProperties.getBandleString("bundle.key.common.lab.oauth.refreshtoken.info.msg");};//OAuthとしてこのアダプタは自動的にリフレッシュトークンの更新を行います.
	/**
	 * Makes no bundle lookup of its own. It returns whatever DIALOG_TITLE_CONNECTION_TEST returns,
	 * so the OAuth dialog title follows the connection-test title.
	 */
	public static final String DIALOG_MSG_OAUTH_TITLE(){return DIALOG_TITLE_CONNECTION_TEST();}//DIALOG_TITLE_CONNECTION_TEST
	public static final String DIALOG_MSG_OAUTH_SUCCESS(){return BundleMessageProperties.getBandleString("bundle.key.common.value.dialog.msg.oauth.success");}//OAuth認証に成功しました.
	/**
	 * This and the success message above read separate bundle keys from the non-OAuth connection
	 * messages. Changing those connection messages does not change the OAuth results.
	 */
	public static final String DIALOG_MSG_OAUTH_FAULT(){return BundleMessageProperties.getBandleString("bundle.key.common.value.dialog.msg.oauth.fault");}//OAuth認証に失敗しました.
	
}
