/*
 * Central table of constants for the adapter's operation settings: fixed parameter keys,
 * compatibility maps that turn old stored display values into current stored keys,
 * locale-independent combo maps, and many accessors that each look up one localized string through
 * BundleMessageProperties. The localized members are methods rather than fields, so each call
 * resolves text against the calling thread's locale at that moment. The combo builders likewise
 * return a fresh LinkedHashMap on every call, and its insertion order is the display order. A
 * missing bundle key surfaces as SalesforceAdapterIllegalArgumentException from whichever accessor
 * is called, not when the class loads.
 */
package jp.co.vallezo.salesforce.adapter.constant;

import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.BundleMessageProperties;

/**
 * Every member declared here is static: the fields hold values built once when the class
 * initializes, and the methods compute their result anew on every call.
 */
public class OperationConst
{
	
	//タブ・パラメータキー定数
	public final static String TAB_OPTION_PROPERTIES = "tab_option_properties";
	/**
	 * The TAB_ and PAR_ values are plain literals, not bundle lookups, so they compare equal under
	 * every locale; the captions shown for tabs come from the separate LAB_TAB_ accessors further
	 * down.
	 */
	public final static String TAB_MAIL_SETTING = "tab_mail_setting";
	public final static String TAB_MESSAGE = "tab_message";
	public final static String TAB_ATTACHED_FILE = "tab_attached_file";
	public final static String PAR_ELEMENT_TYPE = "element_type";
	/**
	 * Its text equals the email_priority key that MAP_COLUMN_SENDEMAIL() puts into its map, so the
	 * same string serves in both places.
	 */
	public final static String PAR_EMAIL_PRIORITY = "email_priority";
	public final static String PAR_TEMPLATE = "template";
	
	//親項目取得設定(旧表示値: 取得する, 取得しない)
	public final static String[] SEL_GET_PARENT_DATA_ONLY = {"\u53d6\u5f97\u3059\u308b", "\u53d6\u5f97\u3057\u306a\u3044"};
	//マルチデータファイルの改行文字
	public final static String MULTI_DATA_NEW_LINE = "\r\n";
	
	//互換性維持用: 旧表示値 -> 現在の保存値
	public final static Map<String,String> MAP_ELEMENT_TYPE_COMPATIBILITY = new LinkedHashMap<String,String>(){ {put("\u30e9\u30d9\u30eb", "ELEMENT_TYPE_LABEL");put("API", "ELEMENT_TYPE_API");}};//ラベル, API
	/**
	 * The keys are fixed old display strings (named in the trailing comment), and the values are
	 * exactly the keys of MAP_NULL_SETTING(); MAP_ELEMENT_TYPE_COMPATIBILITY above does the same
	 * for MAP_ELEMENT_TYPE(). An old stored value is first turned into a current key, and that key
	 * is then looked up for its shown text. For example, API maps to ELEMENT_TYPE_API, and
	 * MAP_ELEMENT_TYPE().get of ELEMENT_TYPE_API returns the label for the current locale. A value
	 * that is already a current key is not a key here, so get returns null for it.
	 */
	public final static Map<String,String> MAP_NULL_SETTING_COMPATIBILITY = new LinkedHashMap<String,String>(){ {put("\u8aad\u307f\u8fbc\u307f\u30c7\u30fc\u30bf\u3092\u30b9\u30ad\u30c3\u30d7", "ELEMENT_SKIP_READ_DATA");put("\u8aad\u307f\u8fbc\u307f\u30c7\u30fc\u30bf\u3067\u5e38\u306b\u4e0a\u66f8\u304d", "ELEMENT_ALWAYS_UPDATE");}};//読み込みデータをスキップ, 読み込みデータで常に上書き
	/**
	 * The keys are literals, not bundle lookups, so an old value matches whatever locale is now in
	 * effect, and each value is a key of MAP_USE_REPLICATION_TYPE(). Like the two maps above, this
	 * is a single LinkedHashMap built during class initialization and shared by every caller that
	 * reads the field.
	 */
	public final static Map<String,String> MAP_USE_REPLICATION_TYPE_COMPATIBILITY = new LinkedHashMap<String,String>(){ {put("\u8ffd\u52a0\u30fb\u66f4\u65b0\u30c7\u30fc\u30bf", "USE_REPLICATION_INSERT_UPDATE");put("\u524a\u9664\u30c7\u30fc\u30bf", "USE_REPLICATION_DELETE");}};//追加・更新データ, 削除データ
	
	//ロケールに依存しないコンボ項目(保存値 -> 表示値)
	public final static Map<String,String> MAP_OPERATION_TYPE = new LinkedHashMap<String,String>(){ {put("insert", "INSERT");put("update", "UPDATE");put("delete", "DELETE");}};
	/**
	 * Like the compatibility maps, this is one shared instance, but its shown text is fixed rather
	 * than localized. The key is a constant-style name and the shown value is the literal text API
	 * REQUESTS, so a saved selection holds the key, not the text.
	 */
	public final static Map<String,String> MAP_LIMIT_INFO_TYPE = new LinkedHashMap<String,String>(){ {put("LIMIT_INFO_TYPE_API_REQUESTS_VAL", "API REQUESTS");}};//LimitInfo.type
	/**
	 * Eight entries whose key and shown value are the same string, so the stored type name is
	 * exactly what appears in the list; the insertion order, string first and datetime last, is
	 * the list order.
	 */
	public final static Map<String,String> MAP_COLUMN_TYPE = new LinkedHashMap<String,String>(){ {put("string", "string");put("boolean", "boolean");put("int", "int");put("double", "double");put("currency", "currency");put("percent", "percent");put("date", "date");put("datetime", "datetime");}};//Salesforceのデータ型
	/**
	 * Two entries with equal key and shown value, the first keyed by the empty string, so the
	 * saved value is the token itself: either the empty string or NOT.
	 */
	public final static Map<String,String> MAP_NOT = new LinkedHashMap<String,String>(){ {put("", "");put("NOT", "NOT");}};
	/**
	 * Offers zero to three opening parentheses as ready-made strings, so one selection opens at
	 * most three levels; choosing (( stores the two-character string ((.
	 */
	public final static Map<String,String> MAP_AHEAD = new LinkedHashMap<String,String>(){ {put("", "");put("(", "(");put("((", "((");put("(((", "(((");}};
	/**
	 * Same order and lengths as MAP_AHEAD, so the entry at each position closes exactly as many
	 * parentheses as the MAP_AHEAD entry at that position opens.
	 */
	public final static Map<String,String> MAP_BACK = new LinkedHashMap<String,String>(){ {put("", "");put(")", ")");put("))", "))");put(")))", ")))");}};
	/**
	 * Six comparison operators, each stored exactly as typed; unlike MAP_NOT, MAP_AHEAD, MAP_BACK
	 * and MAP_AND_OR, there is no entry with an empty key, so every choice from this map is an
	 * actual operator.
	 */
	public final static Map<String,String> MAP_OPERATOR_TYPE = new LinkedHashMap<String,String>(){ {put("=", "=");put("!=", "!=");put("<", "<");put("<=", "<=");put(">", ">");put(">=", ">=");}};
	/**
	 * Three entries, an empty key then AND and OR, each stored as shown.
	 */
	public final static Map<String,String> MAP_AND_OR = new LinkedHashMap<String,String>(){ {put("", "");put("AND", "AND");put("OR", "OR");}};
	
	//バンドルキー ラベル
	public static final String LAB_ADD_INPUT_VALUE_COLUMN_COUNT(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.add.input.value.column.count");}
	/**
	 * Each accessor in this block calls getBandleString afresh, so its text follows the thread
	 * locale at the moment of the call. With a thread locale of ja_JP, the lookup tries the ja_JP
	 * and ja bundles before falling back through the standard ResourceBundle search. A string
	 * stored in a field after one call keeps that language, even if a later call would return
	 * another.
	 */
	public static final String LAB_AND_OR_CONDITIONS_COMBO(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.and.or.conditions.combo");}
	public static final String LAB_AND_OR_CONDITIONS_TEXT(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.and.or.conditions.text");}
	/**
	 * The key is bundle.key.op. followed by the accessor name in lower case with each underscore
	 * turned into a dot, here lab.and.or.logical.operation. The accessors around it are formed the
	 * same way, so a key can be found from its accessor name and back.
	 */
	public static final String LAB_AND_OR_LOGICAL_OPERATION(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.and.or.logical.operation");}
	public static final String LAB_BASE64_FIELD_INPUT_FORM(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.base64.field.input.form");}
	public static final String LAB_BASE64_FIELD_OUTPUT_FORM(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.base64.field.output.form");}
	/**
	 * If the key is absent from every candidate bundle, the call throws
	 * SalesforceAdapterIllegalArgumentException with a message ending in
	 * bundle.key.op.lab.batch.size. The failure therefore appears at the first call of this
	 * accessor, and other accessors are not affected.
	 */
	public static final String LAB_BATCH_SIZE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.batch.size");}
	public static final String LAB_BCC_SENDER(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.bcc.sender");}
	public static final String LAB_BODY(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.body");}
	public static final String LAB_CHARSET(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.charset");}
	public static final String LAB_CHILD_SCHEMA(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.child.schema");}
	public static final String LAB_CHILD_SCHEMA_FROM_FILE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.child.schema.from.file");}
	public static final String LAB_CHILD_SCHEMA_FROM_FILE_LINK(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.child.schema.from.file.link");}
	public static final String LAB_CHILD_SQL(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.child.sql");}
	public static final String LAB_CHILD_TABLE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.child.table");}
	public static final String LAB_COLUMN_AHEAD(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.ahead");}
	/**
	 * The key is matched character for character against the bundle entry, so editing this key
	 * text without the same edit in the bundle file makes the lookup throw. The method name can
	 * change freely, because the lookup does not use it.
	 */
	public static final String LAB_COLUMN_ATTACHMETS_INPUT(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.attachmets.input");}
	public static final String LAB_COLUMN_ATTACHMETS_INPUT_TYPE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.attachmets.input.type");}
	public static final String LAB_COLUMN_BACK(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.back");}
	public static final String LAB_COLUMN_CHILD_RELATIONSHIP_NAME(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.child.relationship.name");}
	public static final String LAB_COLUMN_DELETE_RESULT_ERROR_MESSAGE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.delete.result.error.message");}
	public static final String LAB_COLUMN_DELETE_RESULT_ERROR_STATUS_CODE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.delete.result.error.status.code");}
	public static final String LAB_COLUMN_DELETE_RESULT_ID(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.delete.result.id");}
	public static final String LAB_COLUMN_DELETE_RESULT_IS_SUCCESS(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.delete.result.is.success");}
	public static final String LAB_COLUMN_DELETE_RESULT_ROW_NUMBER(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.delete.result.row.number");}
	public static final String LAB_COLUMN_ENCLOSE_CHAR(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.enclose.char");}
	public static final String LAB_COLUMN_ESCAPE_CHAR(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.escape.char");}
	public static final String LAB_COLUMN_EXTERNAL_KEY(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.external.key");}
	public static final String LAB_COLUMN_FUNCTION(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.function");}
	public static final String LAB_COLUMN_INSERT_RESULT_ERROR_MESSAGE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.insert.result.error.message");}
	public static final String LAB_COLUMN_INSERT_RESULT_ERROR_STATUS_CODE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.insert.result.error.status.code");}
	public static final String LAB_COLUMN_INSERT_RESULT_ID(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.insert.result.id");}
	public static final String LAB_COLUMN_INSERT_RESULT_IS_SUCCESS(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.insert.result.is.success");}
	public static final String LAB_COLUMN_INSERT_RESULT_ROW_NUMBER(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.insert.result.row.number");}
	public static final String LAB_COLUMN_KEY(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.key");}
	public static final String LAB_COLUMN_KIND(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.kind");}
	public static final String LAB_COLUMN_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.label");}
	public static final String LAB_COLUMN_MAIL(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.mail");}
	public static final String LAB_COLUMN_OPERATOR(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.operator");}
	/**
	 * The PASSWORDRESET group has a RESULT_PASSWORD accessor where the PASSWORDSET group has a
	 * plain PASSWORD one; each group has five accessors, and each reads its own key.
	 */
	public static final String LAB_COLUMN_PASSWORDRESET_RESULT_ERROR_MESSAGE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.passwordreset.result.error.message");}
	public static final String LAB_COLUMN_PASSWORDRESET_RESULT_ERROR_STATUS_CODE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.passwordreset.result.error.status.code");}
	public static final String LAB_COLUMN_PASSWORDRESET_RESULT_ISSUCCES(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.passwordreset.result.issucces");}
	public static final String LAB_COLUMN_PASSWORDRESET_RESULT_PASSWORD(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.passwordreset.result.password");}
	public static final String LAB_COLUMN_PASSWORDRESET_USER_ID(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.passwordreset.user.id");}
	public static final String LAB_COLUMN_PASSWORDSET_PASSWORD(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.passwordset.password");}
	public static final String LAB_COLUMN_PASSWORDSET_RESULT_ERROR_MESSAGE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.passwordset.result.error.message");}
	public static final String LAB_COLUMN_PASSWORDSET_RESULT_ERROR_STATUS_CODE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.passwordset.result.error.status.code");}
	public static final String LAB_COLUMN_PASSWORDSET_RESULT_ISSUCCES(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.passwordset.result.issucces");}
	public static final String LAB_COLUMN_PASSWORDSET_USER_ID(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.passwordset.user.id");}
	public static final String LAB_COLUMN_RELATIONSHIP_BASE_COLUMN_API_NAME(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.relationship.base.column.api.name");}
	public static final String LAB_COLUMN_RELATIONSHIP_EXTERNAL_KEY_API(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.relationship.external.key.api");}
	public static final String LAB_COLUMN_RELATIONSHIP_NAME(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.relationship.name");}
	public static final String LAB_COLUMN_RELATIONSHIP_OBJECT_API_NAME(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.relationship.object.api.name");}
	public static final String LAB_COLUMN_SCHEMA_NAME(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.schema.name");}
	public static final String LAB_COLUMN_TYPE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.type");}
	public static final String LAB_COLUMN_UPDATE_RESULT_ERROR_MESSAGE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.update.result.error.message");}
	public static final String LAB_COLUMN_UPDATE_RESULT_ERROR_STATUS_CODE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.update.result.error.status.code");}
	public static final String LAB_COLUMN_UPDATE_RESULT_ID(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.update.result.id");}
	/**
	 * The delete and insert result label sets each have five accessors: error message, error
	 * status code, id, success flag and row number. The update and upsert sets add a sixth,
	 * IS_CREATED, so a table of result labels per operation has one more row for those two.
	 */
	public static final String LAB_COLUMN_UPDATE_RESULT_IS_CREATED(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.update.result.is.created");}
	public static final String LAB_COLUMN_UPDATE_RESULT_IS_SUCCESS(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.update.result.is.success");}
	public static final String LAB_COLUMN_UPDATE_RESULT_ROW_NUMBER(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.update.result.row.number");}
	public static final String LAB_COLUMN_UPSERT_RESULT_ERROR_MESSAGE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.upsert.result.error.message");}
	public static final String LAB_COLUMN_UPSERT_RESULT_ERROR_STATUS_CODE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.upsert.result.error.status.code");}
	public static final String LAB_COLUMN_UPSERT_RESULT_ID(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.upsert.result.id");}
	public static final String LAB_COLUMN_UPSERT_RESULT_IS_CREATED(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.upsert.result.is.created");}
	public static final String LAB_COLUMN_UPSERT_RESULT_IS_SUCCESS(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.upsert.result.is.success");}
	public static final String LAB_COLUMN_UPSERT_RESULT_ROW_NUMBER(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.column.upsert.result.row.number");}
	/**
	 * final on a static method stops a subclass from hiding it with a static method of the same
	 * signature; it does not change how the call is resolved here.
	 */
	public static final String LAB_COMMIT_DATA_LIMIT(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.commit.data.limit");}
	public static final String LAB_CREATE_CHILD_SCHEMA(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.create.child.schema");}
	public static final String LAB_CREATE_CHILD_SQL(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.create.child.sql");}
	public static final String LAB_CREATE_PARENT_SCHEMA(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.create.parent.schema");}
	public static final String LAB_CREATE_PARENT_SQL(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.create.parent.sql");}
	public static final String LAB_CREATE_SCHEMA(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.create.schema");}
	public static final String LAB_CREATE_SQL(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.create.sql");}
	public static final String LAB_DATA_FIELD(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.data.field");}
	public static final String LAB_DELETE_RESULT_SETTING(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.delete.result.setting");}
	public static final String LAB_DIRECTORY(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.directory");}
	public static final String LAB_ELEMENT_TYPE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.element.type");}
	public static final String LAB_EMAIL_ATTACHMENTS(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.email.attachments");}
	public static final String LAB_EMAIL_PRIORITY(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.email.priority");}
	public static final String LAB_EXTERNAL_ID(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.external.id");}
	public static final String LAB_FIELD_NAME_SPECIFY_METHOD(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.field.name.specify.method");}
	/**
	 * These labels come in _ENTER and _SELECT pairs, as do the file extension and file name
	 * labels. Each member of a pair is an independent lookup, so a missing key breaks only that
	 * one accessor and not its partner.
	 */
	public static final String LAB_FILE_APPEND_CHAR_ENTER(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.file.append.char.enter");}
	public static final String LAB_FILE_APPEND_CHAR_SELECT(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.file.append.char.select");}
	public static final String LAB_FILE_APPEND_SEPARATOR(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.file.append.separator");}
	public static final String LAB_FILE_CHARSET(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.file.charset");}
	public static final String LAB_FILE_EXTENTION_ENTER(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.file.extention.enter");}
	public static final String LAB_FILE_EXTENTION_SELECT(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.file.extention.select");}
	public static final String LAB_FILE_NAME_ENTER(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.file.name.enter");}
	public static final String LAB_FILE_NAME_SELECT(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.file.name.select");}
	public static final String LAB_FILE_PREVIEW(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.file.preview");}
	public static final String LAB_FORM(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.form");}
	public static final String LAB_GET_CONTENT_DOCUMENT_ID(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.get.content.document.id");}
	public static final String LAB_GET_PARENT_DATA_ONLY(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.get.parent.data.only");}
	public static final String LAB_HTTP_METHOD_SETTING(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.http.method.setting");}
	public static final String LAB_INPUT_SCHEMA(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.input.schema");}
	public static final String LAB_INSERT_RESULT_SETTING(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.insert.result.setting");}
	/**
	 * The LAB accessors are ordered by the ASCII order of their names, which places
	 * LAB_INSERT_RESULT_SETTING before this one because S sorts before the underscore; adding new
	 * accessors in that order keeps every label easy to find.
	 */
	public static final String LAB_IN_ENCLOSE_CHAR(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.in.enclose.char");}
	public static final String LAB_IN_ESCAPE_CHAR(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.in.escape.char");}
	public static final String LAB_IN_IGNORE_NULL(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.in.ignore.null");}
	public static final String LAB_IN_TARGET_FIELD_COMBO(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.in.target.field.combo");}
	public static final String LAB_IN_TARGET_FIELD_TEXT(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.in.target.field.text");}
	public static final String LAB_LAST_UPDATE_FROM(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.last.update.from");}
	public static final String LAB_LAST_UPDATE_TO(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.last.update.to");}
	public static final String LAB_LIMIT_INFO_TYPE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.limit.info.type");}
	public static final String LAB_LOAD_ALL_DESCRIBE_SOBJECT(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.load.all.describe.sobject");}
	/**
	 * Nothing in these accessors checks or caches the result. A call on a thread with no locale
	 * set falls back to Locale.getDefault(), so such a thread may see text in the JVM default
	 * language rather than the language set on another thread.
	 */
	public static final String LAB_LOGIN_SERVER_URL(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.login.server.url");}
	public static final String LAB_LOGIN_SESSION_ID(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.login.session.id");}
	public static final String LAB_NULL_SETTING(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.null.setting");}
	public static final String LAB_OPERATION_TYPE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.operation.type");}
	public static final String LAB_OUTPUT_SCHEMA(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.output.schema");}
	public static final String LAB_OUTPUT_TYPE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.output.type");}
	public static final String LAB_PARAMETER_TYPE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.parameter.type");}
	public static final String LAB_PARENT_SCHEMA(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.parent.schema");}
	public static final String LAB_PARENT_SCHEMA_FROM_FILE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.parent.schema.from.file");}
	public static final String LAB_PARENT_SCHEMA_FROM_FILE_LINK(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.parent.schema.from.file.link");}
	public static final String LAB_PARENT_SQL(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.parent.sql");}
	public static final String LAB_PARENT_TABLE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.parent.table");}
	public static final String LAB_QUERY_ALL_GET(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.query.all.get");}
	public static final String LAB_READ_MULTI_FILE_PATH(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.read.multi.file.path");}
	public static final String LAB_RELATIONSHIP(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.relationship");}
	public static final String LAB_REPLY_TO(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.reply.to");}
	public static final String LAB_REPRICATION_TYPE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.reprication.type");}
	public static final String LAB_RESETPASSWORD_RESULT_SETTING(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.resetpassword.result.setting");}
	public static final String LAB_RESOURCE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.resource");}
	public static final String LAB_RETURN_LIMIT(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.return.limit");}
	public static final String LAB_REVIEW_FORM(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.review.form");}
	public static final String LAB_SAVE_AS_ACTIVITY(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.save.as.activity");}
	public static final String LAB_SCHEMA(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.schema");}
	public static final String LAB_SCHEMA_FOR_SOQL(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.schema.for.soql");}
	public static final String LAB_SCHEMA_FROM_FILE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.schema.from.file");}
	public static final String LAB_SCHEMA_FROM_FILE_LINK(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.schema.from.file.link");}
	public static final String LAB_SELECT_TEST(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.select.test");}
	public static final String LAB_SENDER_DISPLAY_NAME(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.sender.display.name");}
	public static final String LAB_SEND_MAIL(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.send.mail");}
	public static final String LAB_SETPASSWORD_RESULT_SETTING(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.setpassword.result.setting");}
	public static final String LAB_SOQL(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.soql");}
	public static final String LAB_SPECIFY_APPEND_POSITION(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.specify.append.position");}
	public static final String LAB_SPECIFY_FILE_EXTENTION(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.specify.file.extention");}
	public static final String LAB_SPECIFY_FILE_NAME(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.specify.file.name");}
	public static final String LAB_SPECIFY_FILE_NAME_APPEND(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.specify.file.name.append");}
	public static final String LAB_SPECIFY_OS_PATH_ATTACHMENT_FILE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.specify.os.path.attachment.file");}
	public static final String LAB_SQL(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.sql");}
	public static final String LAB_SQL_ADD_CONDITION(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.sql.add.condition");}
	public static final String LAB_SUBJECT(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.subject");}
	public static final String LAB_TABLE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.table");}
	public static final String LAB_TABLE_INFO(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.table.info");}
	public static final String LAB_TAB_AND_OR_PARAMETER_PROPERTIES(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.tab.and.or.parameter.properties");}
	public static final String LAB_TAB_ATTACHED_FILE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.tab.attached.file");}
	public static final String LAB_TAB_ATTESTATION(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.tab.attestation");}
	public static final String LAB_TAB_CHILD_TABLE_PROPERTIES(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.tab.child.table.properties");}
	public static final String LAB_TAB_DATE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.tab.date");}
	public static final String LAB_TAB_FILE_OUTPUT_PROPERTIES(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.tab.file.output.properties");}
	public static final String LAB_TAB_IN_PARAMETER_PROPERTIES(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.tab.in.parameter.properties");}
	public static final String LAB_TAB_MESSAGE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.tab.message");}
	public static final String LAB_TAB_OPTION_PROPERTIES(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.tab.option.properties");}
	public static final String LAB_TARGET_OBJECT_ID(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.target.object.id");}
	public static final String LAB_TEMPLATE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.template");}
	public static final String LAB_TEMPLATE_ID(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.template.id");}
	public static final String LAB_UPDATE_RESULT_SETTING(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.update.result.setting");}
	public static final String LAB_UPSERT_RESULT_SETTING(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.upsert.result.setting");}
	public static final String LAB_USE_SIGNSTURE(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.use.signsture");}
	public static final String LAB_WHAT_ID(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.what.id");}
	public static final String LAB_WRITE_MULTI_FILE_METHOD(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.write.multi.file.method");}
	public static final String LAB_WRITE_MULTI_FILE_PATH(){return BundleMessageProperties.getBandleString("bundle.key.op.lab.write.multi.file.path");}
	
	//バンドルキー オペレーション名
	public static final String META_EMPTY_RECYCLE_BIN_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.empty.recycle.bin.label");}
	/**
	 * Operation names use the key segment meta instead of lab, and each accessor and key ends in
	 * LABEL; as with the labels, a missing entry fails only when its accessor is called.
	 */
	public static final String META_FILE_UPLOAD_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.file.upload.label");}
	public static final String META_FORM_QUERY_PARAMETER_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.form.query.parameter.label");}
	public static final String META_GENERATE_MULTI_DATA_FILE_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.generate.multi.data.file.label");}
	public static final String META_GET_C2P_RELATIONSHIP_QUERY_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.get.c2p.relationship.query.label");}
	public static final String META_GET_DATA_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.get.data.label");}
	public static final String META_GET_DATA_SOQL_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.get.data.soql.label");}
	public static final String META_GET_P2C_RELATIONSHIP_QUERY_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.get.p2c.relationship.query.label");}
	public static final String META_GET_REPLICATION_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.get.replication.label");}
	public static final String META_GET_RETRIEVE_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.get.retrieve.label");}
	public static final String META_GET_SERVER_INFO_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.get.server.info.label");}
	public static final String META_GET_USER_INFO_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.get.user.info.label");}
	public static final String META_PUT_DELETE_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.put.delete.label");}
	public static final String META_PUT_INSERT_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.put.insert.label");}
	public static final String META_PUT_MULTI_DATA_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.put.multi.data.label");}
	public static final String META_PUT_UPDATE_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.put.update.label");}
	public static final String META_PUT_UPSERT_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.put.upsert.label");}
	public static final String META_RESET_PASSWORD_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.reset.password.label");}
	public static final String META_SEND_EMAIL_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.send.email.label");}
	public static final String META_SEND_SINGLE_EMAIL_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.send.single.email.label");}
	public static final String META_SESSION_ID_LOGIN_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.session.id.login.label");}
	public static final String META_SET_PASSWORD_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.set.password.label");}
	public static final String META_UNDELETE_LABEL(){return BundleMessageProperties.getBandleString("bundle.key.op.meta.undelete.label");}
	
	//バンドルキー メッセージ
	public static final String MSG_API070_RESOURCE_UNSUPPORTED(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.api070.resource.unsupported");}
	/**
	 * The API message accessors from 070 through 260 differ only in the number segment of the key,
	 * which is carried over unchanged into the accessor name.
	 */
	public static final String MSG_API140_RESOURCE_UNSUPPORTED(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.api140.resource.unsupported");}
	public static final String MSG_API180_RESOURCE_UNSUPPORTED(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.api180.resource.unsupported");}
	public static final String MSG_API230_RESOURCE_UNSUPPORTED(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.api230.resource.unsupported");}
	public static final String MSG_API260_RESOURCE_UNSUPPORTED(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.api260.resource.unsupported");}
	public static final String MSG_API_RESULT_INVALID(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.api.result.invalid");}
	public static final String MSG_DISCORD_PARAM_WITH_FILE(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.discord.param.with.file");}
	public static final String MSG_DO_OVERRIDE_TO_THIS_METHOD(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.do.override.to.this.method");}
	public static final String MSG_FIELD_NOT_BASE64(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.field.not.base64");}
	public static final String MSG_FIELD_NOT_IN_SCHEMA(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.field.not.in.schema");}
	public static final String MSG_FOREIGN_FIELD_NOT_FOUND(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.foreign.field.not.found");}
	public static final String MSG_INVALID_CHILD_SCHEMA_PARAM(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.invalid.child.schema.param");}
	public static final String MSG_INVALID_CHILD_TABLE_PARAM(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.invalid.child.table.param");}
	public static final String MSG_INVALID_EXTERNAL_ID_PARAM(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.invalid.external.id.param");}
	public static final String MSG_INVALID_INTEGER_VALUE(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.invalid.integer.value");}
	public static final String MSG_INVALID_NUMERICAL_VALUE(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.invalid.numerical.value");}
	public static final String MSG_INVALID_OPERATION_TYPE(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.invalid.operation.type");}
	public static final String MSG_INVALID_PARAM(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.invalid.param");}
	public static final String MSG_INVALID_PARENT_SCHEMA_PARAM(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.invalid.parent.schema.param");}
	public static final String MSG_INVALID_PARENT_TABLE_PARAM(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.invalid.parent.table.param");}
	public static final String MSG_INVALID_RELATIONSHIP_EXTERNAL_KEY_FIELD(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.invalid.relationship.external.key.field");}
	public static final String MSG_INVALID_REQUIRED_PARAM(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.invalid.required.param");}
	public static final String MSG_INVALID_SCHEMA_PARAM(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.invalid.schema.param");}
	public static final String MSG_INVALID_TABLE_PARAM(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.invalid.table.param");}
	/**
	 * The returned text is the raw bundle value: no MessageFormat or other substitution happens
	 * here, so the caller must combine any value, such as a range bound, with it.
	 */
	public static final String MSG_RANGE_VALUE_IS(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.range.value.is");}
	public static final String MSG_REQUIRED_CONNECT_RETRY_TARGET(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.required.connect.retry.target");}
	public static final String MSG_SALESFORCE_USER_PASSWORD_EXPIRED(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.salesforce.user.password.expired");}
	public static final String MSG_SCHEMA_FROM_FILE_ERROR(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.schema.from.file.error");}
	public static final String MSG_SCHEMA_FROM_FILE_ERROR_DUPLICATE(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.schema.from.file.error.duplicate");}
	public static final String MSG_SCHEMA_FROM_FILE_ERROR_NOT_EXISTS(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.schema.from.file.error.not.exists");}
	public static final String MSG_SCHEMA_FROM_FILE_RESULT(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.schema.from.file.result");}
	public static final String MSG_SCHEMA_FROM_FILE_SUCCESS(){return BundleMessageProperties.getBandleString("bundle.key.op.msg.schema.from.file.success");}
	
	//バンドルキー ダイアログ
	public static final String DIALOG_MSG_COMPARE_MSG(){return BundleMessageProperties.getBandleString("bundle.key.op.dialog.msg.compare.msg");}
	/**
	 * This dialog group has thirteen message accessors, with the key segment dialog.msg, and four
	 * title accessors, with dialog.title; both follow the same name-to-key rule as the labels.
	 */
	public static final String DIALOG_MSG_LOAD_ALL_DESCRIBE_SOBJECT_ERROR(){return BundleMessageProperties.getBandleString("bundle.key.op.dialog.msg.load.all.describe.sobject.error");}
	public static final String DIALOG_MSG_LOAD_ALL_DESCRIBE_SOBJECT_RESULT(){return BundleMessageProperties.getBandleString("bundle.key.op.dialog.msg.load.all.describe.sobject.result");}
	public static final String DIALOG_MSG_LOAD_ALL_DESCRIBE_SOBJECT_SUCCESS(){return BundleMessageProperties.getBandleString("bundle.key.op.dialog.msg.load.all.describe.sobject.success");}
	public static final String DIALOG_MSG_REVIEW_FORM_ERROR(){return BundleMessageProperties.getBandleString("bundle.key.op.dialog.msg.review.form.error");}
	public static final String DIALOG_MSG_REVIEW_FORM_ERROR_CONDITION_NOT_FOUND(){return BundleMessageProperties.getBandleString("bundle.key.op.dialog.msg.review.form.error.condition.not.found");}
	public static final String DIALOG_MSG_SCHEMA_FOR_SOQL_ERROR(){return BundleMessageProperties.getBandleString("bundle.key.op.dialog.msg.schema.for.soql.error");}
	public static final String DIALOG_MSG_SCHEMA_FOR_SOQL_ERROR_NO_VALUE(){return BundleMessageProperties.getBandleString("bundle.key.op.dialog.msg.schema.for.soql.error.no.value");}
	public static final String DIALOG_MSG_SCHEMA_FOR_SOQL_SUCCESS(){return BundleMessageProperties.getBandleString("bundle.key.op.dialog.msg.schema.for.soql.success");}
	public static final String DIALOG_MSG_SELECT_ERROR(){return BundleMessageProperties.getBandleString("bundle.key.op.dialog.msg.select.error");}
	public static final String DIALOG_MSG_SELECT_P2C_FUNCTION(){return BundleMessageProperties.getBandleString("bundle.key.op.dialog.msg.select.p2c.function");}
	public static final String DIALOG_MSG_SELECT_RESULT(){return BundleMessageProperties.getBandleString("bundle.key.op.dialog.msg.select.result");}
	public static final String DIALOG_MSG_SELECT_SUCCESS(){return BundleMessageProperties.getBandleString("bundle.key.op.dialog.msg.select.success");}
	public static final String DIALOG_TITLE_LOAD_ALL_DESCRIBE_SOBJECT(){return BundleMessageProperties.getBandleString("bundle.key.op.dialog.title.load.all.describe.sobject");}
	public static final String DIALOG_TITLE_REVIEW_FORM(){return BundleMessageProperties.getBandleString("bundle.key.op.dialog.title.review.form");}
	public static final String DIALOG_TITLE_SCHEMA_FOR_SOQL(){return BundleMessageProperties.getBandleString("bundle.key.op.dialog.title.schema.for.soql");}
	public static final String DIALOG_TITLE_SELECT_TEST(){return BundleMessageProperties.getBandleString("bundle.key.op.dialog.title.select.test");}
	
	//バンドルキー 表示値・ログ用名称
	public static final String CHARSET_SELECT_SHIFT_JIS_DISP(){return BundleMessageProperties.getBandleString("bundle.key.op.charset.select.shift.jis.disp");}
	/**
	 * The seven CHARSET_SELECT accessors supply the shown text for MAP_CHRSET_SELECT(), which
	 * calls each of them once per map build, so changing one of these keys changes that combo
	 * entry.
	 */
	public static final String CHARSET_SELECT_GB2312_DISP(){return BundleMessageProperties.getBandleString("bundle.key.op.charset.select.gb2312.disp");}
	public static final String CHARSET_SELECT_KS_C_5601_1987_DISP(){return BundleMessageProperties.getBandleString("bundle.key.op.charset.select.ks.c.5601.1987.disp");}
	public static final String CHARSET_SELECT_EUC_JP_DISP(){return BundleMessageProperties.getBandleString("bundle.key.op.charset.select.euc.jp.disp");}
	public static final String CHARSET_SELECT_JIS_DISP(){return BundleMessageProperties.getBandleString("bundle.key.op.charset.select.jis.disp");}
	public static final String CHARSET_SELECT_BIG5_DISP(){return BundleMessageProperties.getBandleString("bundle.key.op.charset.select.big5.disp");}
	public static final String CHARSET_SELECT_ISO_8859_1_DISP(){return BundleMessageProperties.getBandleString("bundle.key.op.charset.select.iso.8859.1.disp");}
	/**
	 * MAP_PARAMETER_TYPE() reads this for its in_parameter entry and the next accessor for its
	 * and_or_parameter entry.
	 */
	public static final String ELEMENT_IN_PARAMETER_DISP(){return BundleMessageProperties.getBandleString("bundle.key.op.element.in.parameter.disp");}
	public static final String ELEMENT_AND_OR_PARAMETER_DISP(){return BundleMessageProperties.getBandleString("bundle.key.op.element.and.or.parameter.disp");}
	public static final String KEY_SF_MSG_FILEUPLOAD_OPERATION(){return BundleMessageProperties.getBandleString("bundle.key.op.key.sf.msg.fileupload.operation");}
	public static final String KEY_SF_MSG_GET_CONTENT_DOCUMENT_ID_OPERATION(){return BundleMessageProperties.getBandleString("bundle.key.op.key.sf.msg.get.content.document.id.operation");}
	
	//コンボ項目(保存値 -> 表示値)、順序とサイズは呼び出し側が前提とする
	public static final Map<String,String> MAP_ELEMENT_TYPE(){ return new LinkedHashMap<String,String>(){ {put("ELEMENT_TYPE_LABEL", BundleMessageProperties.getBandleString("bundle.key.op.value.element.type.label")); put("ELEMENT_TYPE_API", BundleMessageProperties.getBandleString("bundle.key.op.value.element.type.api")); }};}
	/**
	 * If getBandleString throws for either key, the exception leaves the initializer and no map is
	 * returned, so a caller never receives a map holding only one of the two entries.
	 */
	public static final Map<String,String> MAP_NULL_SETTING(){ return new LinkedHashMap<String,String>(){ {put("ELEMENT_SKIP_READ_DATA", BundleMessageProperties.getBandleString("bundle.key.op.value.null.setting.skip.read.data")); put("ELEMENT_ALWAYS_UPDATE", BundleMessageProperties.getBandleString("bundle.key.op.value.null.setting.always.update")); }};}
	/**
	 * Its keys are the values of MAP_USE_REPLICATION_TYPE_COMPATIBILITY, so an old stored value
	 * resolves to one of these two keys and from there to localized text.
	 */
	public static final Map<String,String> MAP_USE_REPLICATION_TYPE(){ return new LinkedHashMap<String,String>(){ {put("USE_REPLICATION_INSERT_UPDATE", BundleMessageProperties.getBandleString("bundle.key.op.value.use.replication.insert.update")); put("USE_REPLICATION_DELETE", BundleMessageProperties.getBandleString("bundle.key.op.value.use.replication.delete")); }};}
	/**
	 * Like the other combo methods, it allocates and fills a new map on every call, so a caller
	 * that needs it repeatedly under an unchanged locale can keep one result.
	 */
	public static final Map<String,String> MAP_OUTPUT_TYPE(){ return new LinkedHashMap<String,String>(){ {put("ELEMENT_INSERT_AND_UPDATE", BundleMessageProperties.getBandleString("bundle.key.op.value.output.type.insert.and.update")); put("ELEMENT_UPDATE", BundleMessageProperties.getBandleString("bundle.key.op.value.output.type.update")); }};}
	/**
	 * The saved values are the strings QUERY_ALL_TRUE and QUERY_ALL_FALSE, not Boolean values, so
	 * code that reads the setting must compare against these exact strings.
	 */
	public static final Map<String,String> MAP_QUERY_ALL(){ return new LinkedHashMap<String,String>(){ {put("QUERY_ALL_TRUE", BundleMessageProperties.getBandleString("bundle.key.op.value.query.all.true")); put("QUERY_ALL_FALSE", BundleMessageProperties.getBandleString("bundle.key.op.value.query.all.false")); }};}
	/**
	 * Its two entries follow the order of SEL_GET_PARENT_DATA_ONLY, with the get choice first, so
	 * position 0 in that array corresponds to the first key here; the shown texts come from the
	 * shared keys value.get and value.do.not.get.
	 */
	public static final Map<String,String> MAP_PARENT_DATA_ONLY(){ return new LinkedHashMap<String,String>(){ {put("ELEMENT_GET_PARENT_DATA_ONLY ", BundleMessageProperties.getBandleString("bundle.key.op.value.get")); put("ELEMENT_DO_NOT_GET_PARENT_DATA_ONLY", BundleMessageProperties.getBandleString("bundle.key.op.value.do.not.get")); }};}
	/**
	 * The insert, update, delete and upsert result maps and the parent-data map all read the same
	 * two keys, value.get and value.do.not.get, so editing either bundle entry changes the shown
	 * text of all five combos at once.
	 */
	public static final Map<String,String> MAP_INSERT_RESULT_SETTING(){ return new LinkedHashMap<String,String>(){ {put("ELEMENT_GET_INSERT_RESULT ", BundleMessageProperties.getBandleString("bundle.key.op.value.get")); put("ELEMENT_DO_NOT_GET_INSERT_RESULT", BundleMessageProperties.getBandleString("bundle.key.op.value.do.not.get")); }};}
	public static final Map<String,String> MAP_UPDATE_RESULT_SETTING(){ return new LinkedHashMap<String,String>(){ {put("ELEMENT_GET_UPDATE_RESULT", BundleMessageProperties.getBandleString("bundle.key.op.value.get")); put("ELEMENT_DO_NOT_GET_UPDATE_RESULT", BundleMessageProperties.getBandleString("bundle.key.op.value.do.not.get")); }};}
	public static final Map<String,String> MAP_DELETE_RESULT_SETTING(){ return new LinkedHashMap<String,String>(){ {put("ELEMENT_GET_DELETE_RESULT", BundleMessageProperties.getBandleString("bundle.key.op.value.get")); put("ELEMENT_DO_NOT_GET_DELETE_RESULT", BundleMessageProperties.getBandleString("bundle.key.op.value.do.not.get")); }};}
	public static final Map<String,String> MAP_UPSERT_RESULT_SETTING(){ return new LinkedHashMap<String,String>(){ {put("ELEMENT_GET_UPSERT_RESULT", BundleMessageProperties.getBandleString("bundle.key.op.value.get")); put("ELEMENT_DO_NOT_GET_UPSERT_RESULT", BundleMessageProperties.getBandleString("bundle.key.op.value.do.not.get")); }};}
	/**
	 * This map and MAP_SETPASSWORD_RESULT_SETTING() read value.yes and value.no instead of the get
	 * keys, so their wording is edited separately from the other result maps.
	 */
	public static final Map<String,String> MAP_RESETPASSWORD_RESULT_SETTING(){ return new LinkedHashMap<String,String>(){ {put("ELEMENT_GET_RESETPASSWORD_RESULT", BundleMessageProperties.getBandleString("bundle.key.op.value.yes")); put("ELEMENT_DO_NOT_GET_RESETPASSWORD_RESULT", BundleMessageProperties.getBandleString("bundle.key.op.value.no")); }};}
	public static final Map<String,String> MAP_SETPASSWORD_RESULT_SETTING(){ return new LinkedHashMap<String,String>(){ {put("ELEMENT_GET_SETPASSWORD_RESULT", BundleMessageProperties.getBandleString("bundle.key.op.value.yes")); put("ELEMENT_DO_NOT_GET_SETPASSWORD_RESULT", BundleMessageProperties.getBandleString("bundle.key.op.value.no")); }};}
	public static final Map<String,String> MAP_FORM_TYPE(){ return new LinkedHashMap<String,String>(){ {put("FORM_TYPE_TEXT", BundleMessageProperties.getBandleString("bundle.key.op.value.form.type.text")); put("FORM_TYPE_HTML", BundleMessageProperties.getBandleString("bundle.key.op.value.form.type.html")); }};}
	/**
	 * Five entries from Highest down to Lowest; the saved value is the English word used as the
	 * key, only the shown text is localized, and there is one lookup per entry.
	 */
	public static final Map<String,String> MAP_EMAIL_PRIORITY_TYPE(){ return new LinkedHashMap<String,String>(){ {put("Highest", BundleMessageProperties.getBandleString("bundle.key.op.value.email.priority.highest")); put("High", BundleMessageProperties.getBandleString("bundle.key.op.value.email.priority.high")); put("Normal", BundleMessageProperties.getBandleString("bundle.key.op.value.email.priority.normal")); put("Low", BundleMessageProperties.getBandleString("bundle.key.op.value.email.priority.low")); put("Lowest", BundleMessageProperties.getBandleString("bundle.key.op.value.email.priority.lowest")); }};}
	/**
	 * There are no bundle lookups: the key and the shown value are the same fixed string for each
	 * of TO, CC and BCC, yet a new map is still built on every call.
	 */
	public static final Map<String,String> MAP_SENDSINGLEEMAIL_TYPE(){ return new LinkedHashMap<String,String>(){ {put("TO", "TO"); put("CC", "CC"); put("BCC", "BCC"); }};}
	public static final Map<String,String> MAP_EMAIL_ATTACHMENTS_TYPE(){ return new LinkedHashMap<String,String>(){ {put("EMAIL_ATTACHMENTS_TYPE_FILEPATH", BundleMessageProperties.getBandleString("bundle.key.op.value.email.attachments.type.filepath")); put("EMAIL_ATTACHMENTS_TYPE_DOCUMENT_ID", BundleMessageProperties.getBandleString("bundle.key.op.value.email.attachments.type.document.id")); }};}
	/**
	 * Nine entries, with DEFAULT first. The UTF-8 entry has fixed shown text, DEFAULT reads its
	 * key directly, and the other seven go through the CHARSET_SELECT accessors, so one call makes
	 * eight lookups. The saved value is the key, kept exactly as written, for example Shift-JIS or
	 * ks_c_5601-1987.
	 */
	public static final Map<String,String> MAP_CHRSET_SELECT(){ return new LinkedHashMap<String,String>(){ {put("DEFAULT", BundleMessageProperties.getBandleString("bundle.key.op.value.chrset.select.default")); put("Shift-JIS", CHARSET_SELECT_SHIFT_JIS_DISP()); put("GB2312", CHARSET_SELECT_GB2312_DISP()); put("UTF-8", "Unicode(UTF-8)"); put("ks_c_5601-1987", CHARSET_SELECT_KS_C_5601_1987_DISP()); put("EUC-JP", CHARSET_SELECT_EUC_JP_DISP()); put("JIS", CHARSET_SELECT_JIS_DISP()); put("Big5", CHARSET_SELECT_BIG5_DISP()); put("ISO-8859-1", CHARSET_SELECT_ISO_8859_1_DISP()); }};}
	public static final Map<String,String> MAP_WRITE_MULTI_FILE_METHOD(){ return new LinkedHashMap<String,String>(){ {put("add_write", BundleMessageProperties.getBandleString("bundle.key.op.value.write.multi.file.method.add.write")); put("over_write", BundleMessageProperties.getBandleString("bundle.key.op.value.write.multi.file.method.over.write")); }};}
	/**
	 * The input and output forms use distinct keys: base64_data and file_path here, base64_output
	 * and file_output in the next map. A saved value therefore shows which of the two maps it came
	 * from.
	 */
	public static final Map<String,String> MAP_BASE64_FIELD_INPUT_FORM(){ return new LinkedHashMap<String,String>(){ {put("base64_data", BundleMessageProperties.getBandleString("bundle.key.op.value.base64.field.input.form.base64.data")); put("file_path", BundleMessageProperties.getBandleString("bundle.key.op.value.base64.field.input.form.file.path")); }};}
	public static final Map<String,String> MAP_BASE64_FIELD_OUTPUT_FORM(){ return new LinkedHashMap<String,String>(){ {put("base64_output", BundleMessageProperties.getBandleString("bundle.key.op.value.base64.field.output.form.base64.output")); put("file_output", BundleMessageProperties.getBandleString("bundle.key.op.value.base64.field.output.form.file.output")); }};}
	/**
	 * The select_field and direct_enter entries read the same bundle keys as in
	 * MAP_SPECIFY_FILE_NAME_APPEND() and MAP_SPECIFY_FILE_EXTENTION(), so their shown text is
	 * identical in all three combos.
	 */
	public static final Map<String,String> MAP_SPECIFY_FILE_NAME(){ return new LinkedHashMap<String,String>(){ {put("select_field", BundleMessageProperties.getBandleString("bundle.key.op.value.select.field")); put("direct_enter", BundleMessageProperties.getBandleString("bundle.key.op.value.direct.enter")); }};}
	/**
	 * Three entries with not_append first; the other two use the same keys and texts as
	 * MAP_SPECIFY_FILE_NAME().
	 */
	public static final Map<String,String> MAP_SPECIFY_FILE_NAME_APPEND(){ return new LinkedHashMap<String,String>(){ {put("not_append", BundleMessageProperties.getBandleString("bundle.key.op.value.specify.file.name.append.not.append")); put("select_field", BundleMessageProperties.getBandleString("bundle.key.op.value.select.field")); put("direct_enter", BundleMessageProperties.getBandleString("bundle.key.op.value.direct.enter")); }};}
	public static final Map<String,String> MAP_SPECIFY_APPEND_POSITION(){ return new LinkedHashMap<String,String>(){ {put("prefix", BundleMessageProperties.getBandleString("bundle.key.op.value.specify.append.position.prefix")); put("suffix", BundleMessageProperties.getBandleString("bundle.key.op.value.specify.append.position.suffix")); }};}
	public static final Map<String,String> MAP_SPECIFY_FILE_EXTENTION(){ return new LinkedHashMap<String,String>(){ {put("include_file_name", BundleMessageProperties.getBandleString("bundle.key.op.value.specify.file.extention.include.file.name")); put("select_field", BundleMessageProperties.getBandleString("bundle.key.op.value.select.field")); put("direct_enter", BundleMessageProperties.getBandleString("bundle.key.op.value.direct.enter")); }};}
	/**
	 * Two entries, with choose_entry first; the shown text of the second reuses the direct.enter
	 * bundle key that the file-name combos also read.
	 */
	public static final Map<String,String> MAP_FIELD_NAME_SPECIFY_METHOD(){ return new LinkedHashMap<String,String>(){ {put("choose_entry", BundleMessageProperties.getBandleString("bundle.key.op.value.field.name.specify.method.choose.entry")); put("direct_entry", BundleMessageProperties.getBandleString("bundle.key.op.value.direct.enter")); }};}
	/**
	 * The shown text comes through ELEMENT_IN_PARAMETER_DISP() and
	 * ELEMENT_AND_OR_PARAMETER_DISP(), so the same wording can be had on its own without building
	 * this map.
	 */
	public static final Map<String,String> MAP_PARAMETER_TYPE(){ return new LinkedHashMap<String,String>(){ {put("in_parameter", ELEMENT_IN_PARAMETER_DISP()); put("and_or_parameter", ELEMENT_AND_OR_PARAMETER_DISP()); }};}
	/**
	 * Two entries, ELEMENT_POST first and ELEMENT_PATCH second; the saved value is the ELEMENT_
	 * key, not the HTTP method name.
	 */
	public static final Map<String,String> MAP_HTTP_METHOD_SETTING(){ return new LinkedHashMap<String,String>(){ {put("ELEMENT_POST", BundleMessageProperties.getBandleString("bundle.key.op.value.http.method.setting.post")); put("ELEMENT_PATCH", BundleMessageProperties.getBandleString("bundle.key.op.value.http.method.setting.patch")); }};}
	/**
	 * Eighteen entries in a fixed order, from to_addresses to document_attachments. Each call
	 * makes eighteen bundle lookups and fails as a whole if any key is missing, and the lower-case
	 * key of each entry is what gets saved.
	 */
	public static final Map<String,String> MAP_COLUMN_SENDEMAIL(){ return new LinkedHashMap<String,String>(){ {put("to_addresses", BundleMessageProperties.getBandleString("bundle.key.op.value.column.sendemail.to.addresses")); put("cc_addresses", BundleMessageProperties.getBandleString("bundle.key.op.value.column.sendemail.cc.addresses")); put("bcc_addresses", BundleMessageProperties.getBandleString("bundle.key.op.value.column.sendemail.bcc.addresses")); put("sender_display_name", BundleMessageProperties.getBandleString("bundle.key.op.value.column.sendemail.sender.display.name")); put("reply_to", BundleMessageProperties.getBandleString("bundle.key.op.value.column.sendemail.reply.to")); put("subject", BundleMessageProperties.getBandleString("bundle.key.op.value.column.sendemail.subject")); put("plain_text_body", BundleMessageProperties.getBandleString("bundle.key.op.value.column.sendemail.plain.text.body")); put("html_body", BundleMessageProperties.getBandleString("bundle.key.op.value.column.sendemail.html.body")); put("charset", BundleMessageProperties.getBandleString("bundle.key.op.value.column.sendemail.charset")); put("email_priority", BundleMessageProperties.getBandleString("bundle.key.op.value.column.sendemail.email.priority")); put("target_object_id", BundleMessageProperties.getBandleString("bundle.key.op.value.column.sendemail.target.object.id")); put("what_id", BundleMessageProperties.getBandleString("bundle.key.op.value.column.sendemail.what.id")); put("template_id", BundleMessageProperties.getBandleString("bundle.key.op.value.column.sendemail.template.id")); put("save_as_activity", BundleMessageProperties.getBandleString("bundle.key.op.value.column.sendemail.save.as.activity")); put("use_signature", BundleMessageProperties.getBandleString("bundle.key.op.value.column.sendemail.use.signature")); put("bcc_sender", BundleMessageProperties.getBandleString("bundle.key.op.value.column.sendemail.bcc.sender")); put("file_attachments", BundleMessageProperties.getBandleString("bundle.key.op.value.column.sendemail.file.attachments")); put("document_attachments", BundleMessageProperties.getBandleString("bundle.key.op.value.column.sendemail.document.attachments")); }};}
	
}
