/*
 * Converts a ResourceConfiguration into typed connection and API-call settings, which callers then
 * read through getters. The constructor first runs propertyCheck, which checks required fields,
 * integer fields, the proxy port range and options gated by flags in the PropertyFile, and turns
 * any failure into an OperationException; only after that are values copied in. Credential fields
 * are loaded from one of two branches chosen by oauth_enabled, and encrypted values are decrypted
 * before they are stored. Many string options become booleans by matching an upper-case constant
 * name or an escaped display label, and one retry-condition preset sets twenty per-call retry
 * flags at once.
 */
package jp.co.vallezo.salesforce.adapter.property.bean;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constant.ResourceConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

/**
 * リソースプロパティを保持するクラス
 */
public class ResourceProperty {
    /** ユーザーID */
    private String  user_id;
    /** ユーザーパスワード */
    private String  password;
    /** SSL接続 */
    private boolean use_ssl;
    /** バージョン */
    private String  api_version;
    /** サンドボックス */
    private boolean use_sandbox;
    /** サンドボックスURL */
    private String  sandbox_url;
    /** ログインタイプ */
    private String  login_type;
    /** ログインURL */
    private String  login_url;
    /** 代替ログインエンドポイント */
    private boolean use_new_login_endpoint;
    /** タイムアウト値（秒） */
    private int     timeout;
    /** ソケット接続タイムアウト値（秒） */
    private int     connection_timeout;
    /** データ圧縮 */
    private boolean data_compression;
    /** サマータイムの自動調整 */
    private boolean adjust_dst;
    /** プロキシ接続 */
    private boolean use_proxy;
    /** プロキシホスト名 */
    private String  proxy_host;
    /** プロキシポート */
    private String  proxy_port;
    /** プロキシユーザーID */
    private String  proxy_user;
    /** プロキシユーザーパスワード */
    private String  proxy_password;
    /** 値切り捨て */
    private boolean allow_field_truncation;
    /** トランザクション */
    private boolean all_or_none;
    /** データ処理時メール通知（自動応答） */
    private boolean trigger_auto_response_email;
    /** データ処理時メール通知（全送信メール） */
    private boolean trigger_other_email;
    /** データ処理時メール通知（非自動応答） */
    private boolean trigger_user_email;
    /** 使用頻度リスト（MRU）の更新 */
    private boolean update_mru;
    /** 関連レコードのデフォルトルールの使用 */
    private boolean use_default_rule;
    /** 有効化された指定のレコード */
    private String  assignment_rule_id;
    /** データ変更履歴トラッキングを無効化 */
    private boolean disable_feed_tracking;
    /** 重複値のチェック */
    private boolean allow_save;
    // コネクションリトライ
    /** ログインリトライ */
    private boolean connect_retry_login;
    /** describeリトライ */
    private boolean connect_retry_describe;
    /** queryリトライ */
    private boolean connect_retry_query;
    /** queryMoreリトライ */
    private boolean connect_retry_query_more;
    /** queryAllリトライ */
    private boolean connect_retry_query_all;
    /** retrieveリトライ */
    private boolean connect_retry_retrieve;
    /** getUpdatedリトライ */
    private boolean connect_retry_get_updated;
    /** getDeletedリトライ */
    private boolean connect_retry_get_deleted;
    /** createリトライ */
    private boolean connect_retry_create;
    /** upsertリトライ */
    private boolean connect_retry_upsert;
    /** updateリトライ */
    private boolean connect_retry_update;
    /** deleteリトライ */
    private boolean connect_retry_delete;
    /** setPasswordリトライ */
    private boolean connect_retry_set_password;
    /** resetPasswordリトライ */
    private boolean connect_retry_reset_password;
    /** emptyRecycleBinリトライ */
    private boolean connect_retry_empty_recycle_bin;
    /** undeleteリトライ */
    private boolean connect_retry_undelete;
    /** sendEmailリトライ */
    private boolean connect_retry_send_email;
    /** getUserInfoリトライ */
    private boolean connect_retry_get_user_info;
    /** getServerTimestampリトライ */
    private boolean connect_retry_get_server_timestamp;
    /** ファイルアップロードリトライ */
    private boolean connect_retry_file_upload;
    /** リトライ回数 */
    private int     connect_retry_limit_count;
    /** リトライ待機時間 */
    private int     connect_retry_wait_time;
    /** リトライ対象の設定有無 */
    private boolean existRetryTargetKey = false;
    /** 全ての例外にてリトライ */
    private boolean connect_retry_target_all;
    /** クラスとメッセージ文字列の組み合わせ配列を指定 */
    private String[][] connect_retry_target_class_msg;
    /** リトライを行う例外コードの配列を指定 */
    private String[]   connect_retry_target_exception_code;
    /** セッションIDログインの場合に、プロパティの「サーバURL」と「セッションID」を優先して接続します */
    private boolean session_id_login_priority;
    /** 名前空間(Name Space)を使用するかどうか */
    private boolean specify_name_space;
    /** 名前空間(Name Space)の情報 */
    private String  name_space_string;
    /** OAuth2接続 */
    private boolean oauth_enabled = false;
    /** 接続先 */
    private String  oauth_destination;
    /** 更新トークン */
    private String  oauth_refresh_token;

    /**
     * ResourcePropertyコンストラクタ
     *
     * @param resConfiguration リソースプロパティ
     * @param propertyFile プロパティファイル
     * @throws OperationException
     * @throws IOException
     */
    public ResourceProperty(ResourceConfiguration resConfiguration, PropertyFile propertyFile)
            throws OperationException, IOException
    {
        //チェック
        propertyCheck(resConfiguration, propertyFile);

        // oauth_enabled is read first because it decides which credential fields are loaded. When
        // it is true, user_id, password, use_ssl, use_sandbox, sandbox_url,
        // use_new_login_endpoint, login_type and login_url are never assigned, so they keep their
        // Java defaults: null for strings and false for booleans.
        setOauth_enabled(resConfiguration.getValue("oauth_enabled").toBoolean());
        if (!isOauth_enabled()) {
            setUser_id(resConfiguration.getValue("user_id").toString());
            String pass = null;
            // The password value can be stored encrypted; isEncrypted chooses between
            // decryptPassword and the raw string. propertyCheck has already decrypted it once to
            // reject an empty password, so a value that reaches this point is known to be
            // non-empty whenever it is present.
            Configuration.Value value = resConfiguration.getValue("password");
            if (value.isEncrypted()) {
                pass = value.decryptPassword();
            } else {
                pass = value.toString();
            } 
            setPassword(pass);
            // setUse_ssl accepts only four exact strings and throws for anything else, empty
            // included. propertyCheck does not look at use_ssl, so a bad value fails here as a
            // SalesforceAdapterIllegalArgumentException rather than as the wrapped
            // OperationException.
            setUse_ssl(resConfiguration.getValue("use_ssl").toString());
            setUse_sandbox(resConfiguration.getValue("use_sandbox").toString());
            setSandbox_url(resConfiguration.getValue("sandbox_url").toString());
            // An empty use_new_login_endpoint switches the alternate endpoint on, so the endpoint
            // is enabled unless a value other than "true" is set.
            setUse_new_login_endpoint(resConfiguration.getValue("use_new_login_endpoint").toString());
            setLogin_type(resConfiguration.getValue("login_type").toString());
            setLogin_url(resConfiguration.getValue("login_url").toString());
        } else {
            // The refresh token follows the same encrypted-or-plain rule as the password.
            // propertyCheck has already rejected an empty stored string, though that check runs on
            // the undecrypted form.
            setOauth_destination(resConfiguration.getValue("oauth_destination").toString());
            if ( resConfiguration.getValue("oauth_refresh_token").isEncrypted()){
                setOauth_refresh_token(resConfiguration.getValue("oauth_refresh_token").decryptPassword()); 
            }else{
                setOauth_refresh_token(resConfiguration.getValue("oauth_refresh_token").toString()); 
            }
        }
        // The API version is kept as the raw string with no format or range check.
        setApi_version(resConfiguration.getValue("api_version").toString());
        // propertyCheck has already run checkIntegerType on non-null timeout values, so parseInt
        // in setTimeout does not see text that the check rejects. An empty value becomes the
        // default of 600.
        setTimeout(resConfiguration.getValue("timeout").toString());
        setConnectionTimeout(resConfiguration.getValue("connection_timeout").toString());
        setData_compression(resConfiguration.getValue("data_compression").toString());
        // adjust_dst is read with toBoolean directly, unlike the label-matched flags such as
        // use_proxy or data_compression.
        setAdjust_dst(resConfiguration.getValue("adjust_dst").toBoolean());
        // setUse_proxy is strict: an empty or unknown value throws. It is called in both the OAuth
        // and the password branch.
        setUse_proxy(resConfiguration.getValue("use_proxy").toString());
        // Proxy host, port and user are stored even when use_proxy is false. The port stays a
        // string here, while propertyCheck parses it only to validate the range.
        setProxy_host(resConfiguration.getValue("proxy_host").toString());
        setProxy_port(resConfiguration.getValue("proxy_port").toString());
        setProxy_user(resConfiguration.getValue("proxy_user").toString());
        String proxyPass = null;
        // The proxy password uses the same decrypt-if-encrypted rule as the login password, but an
        // empty proxy password is never rejected.
        Configuration.Value value = resConfiguration.getValue("proxy_password");
        if (value.isEncrypted()) {
            proxyPass = value.decryptPassword();
        } else {
            proxyPass = value.toString();
        } 
        setProxy_password(proxyPass);
        // Allow-field-truncation is lenient: null, empty and unrecognized values all give true.
        setAllow_field_truncation(resConfiguration.getValue("allow_field_truncation").toString());
        setSession_id_login_priority(resConfiguration.getValue("session_id_login_priority").toString());
        // Boolean.valueOf gives true only for the text "true" in any letter case. propertyCheck
        // reads the same key with toBoolean, so both readings need to agree for the name-space
        // check and the stored flag to match.
        setSpecify_name_space(Boolean.valueOf(resConfiguration.getValue("specify_name_space").toString()));
        setName_space_string(resConfiguration.getValue("name_space_string").toString());
        // The flags from here to allow_save come straight from toBoolean and have no label mapping
        // or validation.
        setAll_or_none(resConfiguration.getValue("all_or_none").toBoolean());
        setTrigger_auto_response_email(resConfiguration.getValue("trigger_auto_response_email").toBoolean());
        setTrigger_other_email(resConfiguration.getValue("trigger_other_email").toBoolean());
        setTrigger_user_email(resConfiguration.getValue("trigger_user_email").toBoolean());
        setUpdate_mru(resConfiguration.getValue("update_mru").toBoolean());
        setUse_default_rule(resConfiguration.getValue("use_default_rule").toBoolean());
        setAssignment_rule_id(resConfiguration.getValue("assignment_rule_id").toString());
        setDisable_feed_tracking(resConfiguration.getValue("disable_feed_tracking").toBoolean());
        setAllow_save(resConfiguration.getValue("allow_save").toBoolean());
        // One preset string sets all twenty per-call retry flags. The count and wait time below
        // are independent of it.
        setConnect_retry_condition(resConfiguration.getValue("connect_retry_condition").toString());
        // An empty value gives the defaults set in the setters: 5 for the limit count and 1 for
        // the wait time.
        setConnect_retry_limit_count(resConfiguration.getValue("connect_retry_limit_count").toString());
        setConnect_retry_wait_time(resConfiguration.getValue("connect_retry_wait_time").toString());
        // An empty connect_retry_target_all means no retry targets were configured.
        // existRetryTargetKey then stays false and both target arrays stay null, so callers must
        // check isExistRetryTargetKey before reading them.
        if(!"".equals(resConfiguration.getValue("connect_retry_target_all").toString())){
            existRetryTargetKey = true;
            connect_retry_target_all = resConfiguration.getValue("connect_retry_target_all").toBoolean();
            // Each row of the class/message table becomes a two-element array, with
            // column_error_class at index 0 and column_class_name at index 1. For example, a table
            // with 2 rows yields a 2×2 array; a table with 0 rows yields an empty outer array, not
            // null.
            Configuration.Table ctable = resConfiguration.getTable("connect_retry_target_class_message");
            connect_retry_target_class_msg = new String[ctable.getRowCount()][];
            for (int i = 0; i < connect_retry_target_class_msg.length; i++) {
                String[] classMessage = new String[2];
                classMessage[0] = ctable.getValue(i, "column_error_class").toString();
                classMessage[1] = ctable.getValue(i, "column_class_name").toString();
                connect_retry_target_class_msg[i] = classMessage;
            }
            // Exception codes are copied row by row, in table order, into a one-dimensional array
            // whose length equals the row count.
            Configuration.Table ttable = resConfiguration.getTable("connect_retry_target_exception_code");
            connect_retry_target_exception_code = new String[ttable.getRowCount()];
            for (int i = 0; i < connect_retry_target_exception_code.length; i++) {
                String exceptionCode = ttable.getValue(i, "column_exception_code").toString();
                connect_retry_target_exception_code[i] = exceptionCode;
            }
        }
    }

    /**
     * APIバージョン
     * @param api_version APIバージョン
     */

    private void setApi_version(String api_version) {
        this.api_version = api_version;
    }
    
    
    /**
     * 圧縮
     * @param data_compression 圧縮
     */
    private void setData_compression(String data_compression) {
        // Either the constant name or the escaped label selects true. For example,
        // "DATA_COMPRESSION_TRUE" sets true, while an empty string matches neither pair and
        // throws, so this option has no default.
        if ("DATA_COMPRESSION_TRUE".equals(data_compression)
                || "\u5727\u7e2e\u3059\u308b".equals(data_compression)) {
            this.data_compression = true;
        } else if ("DATA_COMPRESSION_FALSE".equals(data_compression)
                || "\u5727\u7e2e\u3057\u306a\u3044".equals(data_compression)) {
            this.data_compression = false;
        } else {
            // The message is built from the invalid-parameter template with the data-compression
            // label as its only argument.
            throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                    OperationConst.MSG_INVALID_PARAM(), new String[] { ResourceConst.LAB_DATA_COMPRESSION() }));
        }
    }

    /**
     * パスワード
     * @param password パスワード
     */
    private void setPassword(String password) {
          this.password = password;
    }

    /**
     * Proxyホスト名
     * @param proxy_host Proxyホスト名
     */
    private void setProxy_host(String proxy_host) {
        this.proxy_host = proxy_host;
    }

    /**
     * Proxyパスワード
     * @param proxy_password Proxyパスワード
     */
    private void setProxy_password(String proxy_password) {
        this.proxy_password = proxy_password;
    }

    /**
     * Proxyポート
     * @param proxy_port Proxyポート
     */
    private void setProxy_port(String proxy_port) {
        this.proxy_port = proxy_port;
    }

    /**
     * Proxyユーザー
     * @param proxy_user Proxyユーザー
     */
    private void setProxy_user(String proxy_user) {
        this.proxy_user = proxy_user;
    }

    /**
     * タイムアウト値（秒）
     * @param timeout タイムアウト値（秒）
     */
    private void setTimeout(String timeout) {
        // The empty-string test comes first through "".equals, which is null-safe, so both null
        // and empty fall back to 600. Any other text goes to parseInt, which throws
        // NumberFormatException for non-numeric text or values outside the int range.
        if ("".equals(timeout) || timeout == null) {
            // The boxed Integer is unboxed into the int field.
            this.timeout = new Integer(600);
        } else {
            this.timeout = Integer.parseInt(timeout);
        }
    }

    /**
     * ソケット接続タイムアウト値（秒）
     * @param connection_timeout ソケット接続タイムアウト値（秒）
     */
    private void setConnectionTimeout(String connection_timeout) {
        // Same rule as setTimeout, but with a default of 60 when the value is null or empty.
        if ("".equals(connection_timeout) || connection_timeout == null) {
            this.connection_timeout = new Integer(60);
        } else {
            this.connection_timeout = Integer.parseInt(connection_timeout);
        }
    }

    /**
     * Proxy接続を行うかの設定
     * @param use_proxy Proxy接続を行うかの設定
     */
    private void setUse_proxy(String use_proxy) {

        // The proxy, SSL and sandbox setters share the same pair of escaped labels for the on and
        // off states and differ only in their constant prefix.
        if ("USE_PROXY_TRUE".equals(use_proxy) || "\u4f7f\u7528\u3059\u308b".equals(use_proxy)) {
            this.use_proxy = true;
        } else if ("USE_PROXY_FALSE".equals(use_proxy) || "\u4f7f\u7528\u3057\u306a\u3044".equals(use_proxy)) {
            this.use_proxy = false;
        } else {
            throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                    OperationConst.MSG_INVALID_PARAM(), new String[] { ResourceConst.LAB_USE_PROXY() }));
        }
    }

    /**
     * SSL接続を行うかの設定
     * @param use_ssl SSL接続を行うかの設定
     */
    private void setUse_ssl(String use_ssl) {
        // Unlike setUse_sandbox, an empty value is not accepted here and falls through to the
        // exception.
        if ("USE_SSL_TRUE".equals(use_ssl) || "\u4f7f\u7528\u3059\u308b".equals(use_ssl)) {
            this.use_ssl = true;
        } else if ("USE_SSL_FALSE".equals(use_ssl) || "\u4f7f\u7528\u3057\u306a\u3044".equals(use_ssl)) {
            this.use_ssl = false;
        } else {
            throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                    OperationConst.MSG_INVALID_PARAM(), new String[] { ResourceConst.LAB_USE_SSL() }));
        }
    }

    /**
     * サンドボックスを使用するかの設定
     * @param use_sandbox サンドボックス
     */
    private void setUse_sandbox(String use_sandbox) {
        // This setter is the only one of the three strict switches that tolerates an empty string,
        // mapping it to false. A null value still matches nothing and throws.
        if ("USE_SANDBOX_TRUE".equals(use_sandbox) || "\u4f7f\u7528\u3059\u308b".equals(use_sandbox)) {
            this.use_sandbox = true;
        } else if ("USE_SANDBOX_FALSE".equals(use_sandbox) || "".equals(use_sandbox)
                || "\u4f7f\u7528\u3057\u306a\u3044".equals(use_sandbox)) {
            this.use_sandbox = false;
        } else {
            throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                    OperationConst.MSG_INVALID_PARAM(), new String[] { ResourceConst.LAB_USE_SANDBOX() }));
        }
    }

    /**
     * ログインの方法
     * @param login_type ログインの方法
     */
    private void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    /**
     * ログインのURL
     * @param login_url ログインのURL
     */
    private void setLogin_url(String login_url) {
        this.login_url = login_url;
    }

    /**
     * 代替ログインエンドポイントを使用するかの設定
     * @param use_new_login_endpoint 代替ログインエンドポイントを使用するか
     */
    private void setUse_new_login_endpoint(String use_new_login_endpoint) {
      // An empty value defaults to true. Any other value is upper-cased and compared with "TRUE",
      // so "true" or "True" gives true and every other text, such as "yes", gives false.
      if ("".equals(use_new_login_endpoint)) {
        this.use_new_login_endpoint = true; 
      } else {
        if ("TRUE".equals(use_new_login_endpoint.toUpperCase())) {
          this.use_new_login_endpoint = true;
        } else {
          this.use_new_login_endpoint = false;
        }
      }
    }
    
    /**
     * サンドボックスURL
     * @param sandbox_url サンドボックスURL
     */
    private void setSandbox_url(String sandbox_url) {
        this.sandbox_url = sandbox_url;
    }

    /**
     * ユーザーID
     * @param user_id ユーザーID
     */
    private void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * @param allow_field_truncation the allow_field_truncation to set
     */
    public void setAllow_field_truncation(String allow_field_truncation) {
        // Only the FALSE constant or its escaped label turns truncation off. Null, empty and every
        // unrecognized value leave it on.
        if (allow_field_truncation == null || "".equals(allow_field_truncation)) {
            this.allow_field_truncation = true;
        } else {
            if ("ALLOW_FIELD_TRUNCATION_TRUE".equals(allow_field_truncation)
                    || "\u5207\u308a\u6368\u3066\u308b".equals(allow_field_truncation)) {
                this.allow_field_truncation = true;
            } else if ("ALLOW_FIELD_TRUNCATION_FALSE".equals(allow_field_truncation)
                    || "\u5207\u308a\u6368\u3066\u306a\u3044".equals(allow_field_truncation)) {
                this.allow_field_truncation = false;
            } else {
                this.allow_field_truncation = true;
            }
        }
    }

    // start コネクションリトライ設定

    public void setConnect_retry_condition(String connect_retry_condition) {
        // A null or empty condition clears every per-call flag. Every branch of this method writes
        // all twenty flags, so the result never depends on an earlier call.
        if (connect_retry_condition == null || "".equals(connect_retry_condition)) {
            setConnect_retry_condition_all_flag(false);
            return;
        } else {
            // Matches the no-retry constant or its escaped label; the same two strings are also
            // excluded by the retry-target check in propertyCheck.
            if ("CONNECT_RETRY_CONDITION_NOTING".equals(connect_retry_condition)
                    || "\u5168\u3066\u306eAPI\u30b3\u30fc\u30eb\u306b\u3066\u30ea\u30c8\u30e9\u30a4\u3057\u306a\u3044".equals(connect_retry_condition)) {
                // コネクションリトライなし
                setConnect_retry_condition_all_flag(false);
                // The early return is not needed for correctness, since no code follows the chain;
                // it only marks the branch as final.
                return;
            } else if ("CONNECT_RETRY_CONDITION_DESCRIBE".equals(connect_retry_condition)
                    || "Login,Describe\u30b3\u30fc\u30eb\u306e\u307f\u30ea\u30c8\u30e9\u30a4\u3059\u308b".equals(connect_retry_condition)) {
                // 明示的なログイン、describeリトライ
                this.connect_retry_login = true;
                // In the describe preset, login and describe are the only flags set to true.
                this.connect_retry_describe = true;
                this.connect_retry_query = false;
                this.connect_retry_query_more = false;
                this.connect_retry_query_all = false;
                this.connect_retry_retrieve = false;
                this.connect_retry_get_updated = false;
                this.connect_retry_get_deleted = false;
                this.connect_retry_create = false;
                this.connect_retry_upsert = false;
                this.connect_retry_update = false;
                this.connect_retry_delete = false;
                this.connect_retry_set_password = false;
                this.connect_retry_reset_password = false;
                this.connect_retry_empty_recycle_bin = false;
                this.connect_retry_undelete = false;
                this.connect_retry_send_email = false;
                this.connect_retry_get_user_info = false;
                this.connect_retry_get_server_timestamp = false;
                this.connect_retry_file_upload = false;

            } else if ("CONNECT_RETRY_CONDITION_READ".equals(connect_retry_condition)
                    || "\u8aad\u307f\u53d6\u308a\u7cfb\u306e\u30b3\u30fc\u30eb\u3092\u30ea\u30c8\u30e9\u30a4\u3059\u308b".equals(connect_retry_condition)) {
                // 読み出し系コードのみのリトライ
                this.connect_retry_login = true;
                // The read preset enables login, describe, the three query flags, retrieve,
                // getUpdated, getDeleted, getUserInfo and getServerTimestamp. Every write-type
                // call, and file upload, is set to false.
                this.connect_retry_describe = true;
                this.connect_retry_query = true;
                this.connect_retry_query_more = true;
                this.connect_retry_query_all = true;
                this.connect_retry_retrieve = true;
                this.connect_retry_get_updated = true;
                this.connect_retry_get_deleted = true;
                this.connect_retry_create = false;
                this.connect_retry_upsert = false;
                this.connect_retry_update = false;
                this.connect_retry_delete = false;
                this.connect_retry_set_password = false;
                this.connect_retry_reset_password = false;
                this.connect_retry_empty_recycle_bin = false;
                this.connect_retry_undelete = false;
                this.connect_retry_send_email = false;
                this.connect_retry_get_user_info = true;
                this.connect_retry_get_server_timestamp = true;

                // File upload stays off in every preset except the all preset.
                this.connect_retry_file_upload = false;
            } else if ("CONNECT_RETRY_CONDITION_UPDATE".equals(connect_retry_condition)
                    || "\u66f4\u65b0\u7cfb\u306e\u4e00\u90e8\u306e\u30b3\u30fc\u30eb\u3092\u30ea\u30c8\u30e9\u30a4\u3059\u308b".equals(connect_retry_condition)) {
                // 更新系の一部
                this.connect_retry_login = true;
                // The update preset is the read preset plus upsert, update, setPassword and
                // resetPassword. Create, delete, emptyRecycleBin, undelete, sendEmail and file
                // upload stay false.
                this.connect_retry_describe = true;
                this.connect_retry_query = true;
                this.connect_retry_query_more = true;
                this.connect_retry_query_all = true;
                this.connect_retry_retrieve = true;
                this.connect_retry_get_updated = true;
                this.connect_retry_get_deleted = true;
                this.connect_retry_create = false;
                this.connect_retry_upsert = true;
                this.connect_retry_update = true;
                this.connect_retry_delete = false;
                this.connect_retry_set_password = true;
                this.connect_retry_reset_password = true;
                this.connect_retry_empty_recycle_bin = false;
                this.connect_retry_undelete = false;
                this.connect_retry_send_email = false;
                this.connect_retry_get_user_info = true;
                this.connect_retry_get_server_timestamp = true;
                this.connect_retry_file_upload = false;
            } else if ("CONNECT_RETRY_CONDITION_ALL".equals(connect_retry_condition)
                    || "\u5168\u3066\u306eAPI\u30b3\u30fc\u30eb\u306b\u3066\u30ea\u30c8\u30e9\u30a4\u3059\u308b".equals(connect_retry_condition)) {
                // すべてリトライ
                setConnect_retry_condition_all_flag(true);
                // The all preset is the only path that enables create, delete, emptyRecycleBin,
                // undelete, sendEmail and file upload.
                return;
            } else {
                // 不明な設定値はリトライなし
                setConnect_retry_condition_all_flag(false);
            }
        }
    }

    /**
     * This helper is shared by the empty, no-retry, all and unknown branches; it writes the same
     * value to every one of the twenty flags.
     */
    private void setConnect_retry_condition_all_flag(boolean flg) {
        this.connect_retry_login = flg;
        this.connect_retry_describe = flg;
        this.connect_retry_query = flg;
        this.connect_retry_query_more = flg;
        this.connect_retry_query_all = flg;
        this.connect_retry_retrieve = flg;
        this.connect_retry_get_updated = flg;
        this.connect_retry_get_deleted = flg;
        this.connect_retry_create = flg;
        this.connect_retry_upsert = flg;
        this.connect_retry_update = flg;
        this.connect_retry_delete = flg;
        this.connect_retry_set_password = flg;
        this.connect_retry_reset_password = flg;
        this.connect_retry_empty_recycle_bin = flg;
        this.connect_retry_undelete = flg;
        this.connect_retry_send_email = flg;
        this.connect_retry_get_user_info = flg;
        this.connect_retry_get_server_timestamp = flg;
        this.connect_retry_file_upload = flg;
    }

    /**
     * An empty or null count gives 5 attempts. Other text is parsed as is, with no lower or upper
     * bound applied in this class.
     */
    public void setConnect_retry_limit_count(String connect_retry_limit_count) {
        if (connect_retry_limit_count == null || "".equals(connect_retry_limit_count)) {
            this.connect_retry_limit_count = 5;
        } else {
            this.connect_retry_limit_count = Integer.parseInt(connect_retry_limit_count);
        }
    }

    /**
     * An empty or null wait time gives 1. propertyCheck only checks that the text passes
     * checkIntegerType.
     */
    public void setConnect_retry_wait_time(String connect_retry_wait_time) {
        if (connect_retry_wait_time == null || "".equals(connect_retry_wait_time)) {
            this.connect_retry_wait_time = 1;
        } else {
            this.connect_retry_wait_time = Integer.parseInt(connect_retry_wait_time);
        }
    }

    /**
     * Only the TRUE constant or its escaped label gives true. Null, empty, the FALSE forms and
     * unknown text all give false, so priority is off unless it is set explicitly.
     */
    public void setSession_id_login_priority(String session_id_login_priority) {
        if (session_id_login_priority == null || "".equals(session_id_login_priority)) {
            this.session_id_login_priority = false;
        } else {
            if ("SESSION_ID_LOGIN_PRIORITY_TRUE".equals(session_id_login_priority)
                    || "\u30b5\u30fc\u30d0URL\u3068\u30bb\u30c3\u30b7\u30e7\u30f3ID\u306b\u3088\u308b\u63a5\u7d9a\u3092\u512a\u5148".equals(session_id_login_priority)) {
                this.session_id_login_priority = true;
            } else if ("SESSION_ID_LOGIN_PRIORITY_FALSE".equals(session_id_login_priority)
                    || "\u30b0\u30ed\u30fc\u30d0\u30eb\u30ea\u30bd\u30fc\u30b9\u306e\u8a2d\u5b9a\u306b\u3088\u308b\u63a5\u7d9a\u3092\u512a\u5148".equals(session_id_login_priority)) {
                this.session_id_login_priority = false;
            } else {
                this.session_id_login_priority = false;
            }
        }
    }

    /**
     * @return the all_or_none
     */
    public boolean isAll_or_none() {
        return all_or_none;
    }

    /**
     * @param all_or_none the all_or_none to set
     */
    public void setAll_or_none(boolean all_or_none) {
        // The public setters from here on let callers change a value after construction, and
        // nothing revalidates it.
        this.all_or_none = all_or_none;
    }

    /**
     * @return the trigger_auto_response_email
     */
    public boolean isTrigger_auto_response_email() {
        return trigger_auto_response_email;
    }

    /**
     * @param trigger_auto_response_email the trigger_auto_response_email to set
     */
    public void setTrigger_auto_response_email(boolean trigger_auto_response_email) {
        this.trigger_auto_response_email = trigger_auto_response_email;
    }

    /**
     * @return the trigger_other_email
     */
    public boolean isTrigger_other_email() {
        return trigger_other_email;
    }

    /**
     * @param trigger_other_email the trigger_other_email to set
     */
    public void setTrigger_other_email(boolean trigger_other_email) {
        this.trigger_other_email = trigger_other_email;
    }

    /**
     * @return the trigger_user_email
     */
    public boolean isTrigger_user_email() {
        return trigger_user_email;
    }

    /**
     * @param trigger_user_email the trigger_user_email to set
     */
    public void setTrigger_user_email(boolean trigger_user_email) {
        this.trigger_user_email = trigger_user_email;
    }

    /**
     * @return the update_mru
     */
    public boolean isUpdate_mru() {
        return update_mru;
    }

    /**
     * @param update_mru the update_mru to set
     */
    public void setUpdate_mru(boolean update_mru) {
        this.update_mru = update_mru;
    }

    /**
     * @return the use_default_rule
     */
    public boolean isUse_default_rule() {
        return use_default_rule;
    }

    /**
     * @param use_default_rule the use_default_rule to set
     */
    public void setUse_default_rule(boolean use_default_rule) {
        this.use_default_rule = use_default_rule;
    }

    /**
     * @return the assignment_rule_id
     */
    public String getAssignment_rule_id() {
        return assignment_rule_id;
    }

    /**
     * @param assignment_rule_id the assignment_rule_id to set
     */
    public void setAssignment_rule_id(String assignment_rule_id) {
        // The assignment rule id is stored as given; no check ties it to use_default_rule.
        this.assignment_rule_id = assignment_rule_id;
    }

    /**
     * @return the disable_feed_tracking
     */
    public boolean isDisable_feed_tracking() {
        return disable_feed_tracking;
    }

    /**
     * @param disable_feed_tracking the disable_feed_tracking to set
     */
    public void setDisable_feed_tracking(boolean disable_feed_tracking) {
        this.disable_feed_tracking = disable_feed_tracking;
    }

    /**
     * @return the allow_save
     */
    public boolean isAllow_save() {
        return allow_save;
    }

    /**
     * @param allow_save the allow_save to set
     */
    public void setAllow_save(boolean allow_save) {
        this.allow_save = allow_save;
    }

    /**
     * 名前空間(Name Space)を使用するかどうか
     * @return specify_name_space
     */
    public boolean isSpecify_name_space() {
        return this.specify_name_space;
    }
    /**
     * 名前空間(Name Space)を使用するかどうか
     * @param specify_name_space boolean型
     */
    public void setSpecify_name_space(boolean specify_name_space) {
        // Changing this after construction skips the property-file gate that propertyCheck applies
        // to the configured value.
        this.specify_name_space = specify_name_space;
    }
    /**
     * 名前空間(Name Space)の情報を取得
     * @return name_space_string name_space_string
     */
    public String getName_space_string() {
        return this.name_space_string;
    }
    /**
     * 名前空間(Name Space)の情報を設定する
     * @param name_space_string String型
     */
    public void setName_space_string(String name_space_string) {
        this.name_space_string = name_space_string;
    }
    /**
     * APIバージョン。
     * @return api_version APIバージョン
     */
    public String getApi_version() {
        // This returns the unvalidated version string taken from the configuration.
        return api_version;
    }

    /**
     * @return data_compression データ圧縮状態
     */
    public boolean isData_compression() {
        return data_compression;
    }

    /**
     * パスワードを取得する
     * @return password パスワード
     */
    public String getPassword() {
        // Returns the decrypted password, or null when OAuth is enabled.
        return password;
    }

    /**
     * Proxyホスト名を取得する
     * @return proxy_host   Proxyホスト名
     */
    public String getProxy_host() {
        return proxy_host;
    }

    /**
     * Proxyパスワードを取得する
     * @return proxy_password   Proxyパスワード
     */
    public String getProxy_password() {
        return proxy_password;
    }

    /**
     * Proxyポートを取得する
     * @return proxy_port   Proxyポート
     */
    public String getProxy_port() {
        // The port is returned as text; propertyCheck has range-checked it only when use_proxy was
        // switched on.
        return proxy_port;
    }

    /**
     * Proxyユーザーを取得する
     * @return proxy_user   Proxyユーザー
     */
    public String getProxy_user() {
        return proxy_user;
    }

    /**
     * タイムアウト値（秒）
     * @return timeout タイムアウト値（秒）
     */
    public int getTimeout() {
        // The value is in seconds: either the parsed configuration value or the default of 600.
        return timeout;
    }

    /**
     * ソケット接続タイムアウト値（秒）
     * @return connection_timeout ソケット接続タイムアウト値（秒）
     */
    public int getConnectionTimeout() {
        // The value is in seconds: either the parsed configuration value or the default of 60.
        return connection_timeout;
    }


    /**
     * 使用プロキシ
     * @return use_proxy 使用プロシキ設定
     */
    public boolean isUse_proxy() {
        return use_proxy;
    }

    /**
     * SSL使用
     * @return use_ssl SSL使用
     */
    public boolean isUse_ssl() {
        return use_ssl;
    }

    /**
     * サンドボックス
     * @return use_sandbox サンドボックス
     */
    public boolean isUse_sandbox() {
        // Under OAuth this is always false, because setUse_sandbox is not called.
        return use_sandbox;
    }

    /**
     * サンドボックスURL
     * @return sandbox_url サンドボックスURL
     */
    public String getSandbox_url() {
        return sandbox_url;
    }

    /**
     * ログイン方法
     * @return login_type ログイン方法
     */
    public String getLogin_type() {
        // Returns null under OAuth. Otherwise it returns the raw login type, whose value "other"
        // makes login_url required in propertyCheck.
        return login_type;
    }

    /**
     * ログインURL
     * @return login_url ログインURL
     */
    public String getLogin_url() {
        return login_url;
    }

    /**
     * ユーザーID
     * @return user_id ユーザーID
     */
    public String getUser_id() {
        // Returns null when OAuth is enabled, since only the password branch sets it.
        return user_id;
    }

    /**
     * 代替ログインエンドポイント
     * @return use_new_login_endpoint boolean型
     */
    public boolean isUse_new_login_endpoint() {
        // Under OAuth this returns false even though an empty value would default to true in the
        // password branch.
        return use_new_login_endpoint;
    }

    /**
     * @return the allow_field_truncation
     */
    public boolean isAllow_field_truncation() {
        // This is false only when the configuration explicitly held the FALSE constant or its
        // label.
        return allow_field_truncation;
    }

    // start コネクションリトライ
    /**
     * 
     * @return connect_retry_limit_count
     */
    public int getConnect_retry_limit_count() {
        // Holds the parsed limit, or 5 when the value was empty.
        return connect_retry_limit_count;
    }

    /**
     * 
     * @return connect_retry_wait_time
     */
    public int getConnect_retry_wait_time() {
        return connect_retry_wait_time;
    }

    /**
     * 
     * @return connect_retry_create
     */
    public boolean isConnect_retry_create() {
        return connect_retry_create;
    }

    /**
     * 
     * @return connect_retry_delete
     */
    public boolean isConnect_retry_delete() {
        return connect_retry_delete;
    }

    /**
     * 
     * @return connect_retry_describe
     */
    public boolean isConnect_retry_describe() {
        return connect_retry_describe;
    }

    /**
     * 
     * @return connect_retry_empty_recycle_bin
     */
    public boolean isConnect_retry_empty_recycle_bin() {
        return connect_retry_empty_recycle_bin;
    }

    /**
     * 
     * @return connect_retry_get_deleted
     */
    public boolean isConnect_retry_get_deleted() {
        return connect_retry_get_deleted;
    }

    /**
     * 
     * @return connect_retry_get_updated
     */
    public boolean isConnect_retry_get_updated() {
        return connect_retry_get_updated;
    }

    /**
     * 
     * @return connect_retry_login
     */
    public boolean isConnect_retry_login() {
        return connect_retry_login;
    }

    /**
     * 
     * @return connect_retry_query
     */
    public boolean isConnect_retry_query() {
        return connect_retry_query;
    }

    /**
     * 
     * @return connect_retry_query_all
     */
    public boolean isConnect_retry_query_all() {
        return connect_retry_query_all;
    }

    /**
     * 
     * @return connect_retry_query_more
     */
    public boolean isConnect_retry_query_more() {
        return connect_retry_query_more;
    }

    /**
     * 
     * @return connect_retry_reset_password
     */
    public boolean isConnect_retry_reset_password() {
        return connect_retry_reset_password;
    }

    /**
     * 
     * @return connect_retry_retrieve
     */
    public boolean isConnect_retry_retrieve() {
        return connect_retry_retrieve;
    }

    /**
     * 
     * @return connect_retry_send_email
     */
    public boolean isConnect_retry_send_email() {
        return connect_retry_send_email;
    }

    /**
     * 
     * @return connect_retry_set_password
     */
    public boolean isConnect_retry_set_password() {
        return connect_retry_set_password;
    }

    /**
     * 
     * @return connect_retry_undelete
     */
    public boolean isConnect_retry_undelete() {
        return connect_retry_undelete;
    }

    /**
     * 
     * @return connect_retry_update
     */
    public boolean isConnect_retry_update() {
        return connect_retry_update;
    }

    /**
     * 
     * @return connect_retry_upsert
     */
    public boolean isConnect_retry_upsert() {
        return connect_retry_upsert;
    }

    /**
     * @return session_id_login_priority の セッションログイン優先設定(true ：SessionIDを使用した接続ログイン、false ： 接続ログイン)
     */
    public boolean isSession_id_login_priority() {
        return session_id_login_priority;
    }

    /**
     * サマータイムの自動調整チェック
     * @return adjust_dst
     */
    public boolean isAdjust_dst() {
        return adjust_dst;
    }

    /**
     * サマータイムの自動調整チェック
     * @param adjust_dst
     */
    public void setAdjust_dst(boolean adjust_dst) {
        this.adjust_dst = adjust_dst;
    }

    /** existRetryTargetKeyを取得
     * @return existRetryTargetKey
     */
    public boolean isExistRetryTargetKey() {
        // When this is false, the three target getters below return false, null and null.
        return existRetryTargetKey;
    }

    /**
     * connect_retry_target_allを取得
     * @return connect_retry_target_all
     */
    public boolean isConnect_retry_target_all() {
        // This stays false when no target key exists; it is set only together with
        // existRetryTargetKey.
        return connect_retry_target_all;
    }

    /**
     * connect_retry_target_class_msgを取得
     * @return connect_retry_target_class_msg
     */
    public String[][] getConnect_retry_target_class_msg() {
        // Returns the array itself, not a copy, so changes made by the caller are visible here. It
        // is null when no target key was configured.
        return connect_retry_target_class_msg;
    }

    /**
     * connect_retry_target_exception_codeを取得
     * @return connect_retry_target_exception_code
     */
    public String[] getConnect_retry_target_exception_code() {
        // Returns the array itself, not a copy. It is null when connect_retry_target_all was
        // empty.
        return connect_retry_target_exception_code;
    }

    public boolean isConnect_retry_get_user_info() {
        return connect_retry_get_user_info;
    }

    public boolean isConnect_retry_get_server_timestamp() {
        return connect_retry_get_server_timestamp;
    }

    /**
     * OAuth2接続
     * @param oauth_enabled OAuth2接続(true：使用する、false：使用しない)
     */
    private void setOauth_enabled(boolean oauth_enabled) {
        this.oauth_enabled = oauth_enabled;
    }

    /**
     * 接続先
     * @param oauth_destination 接続先
     */
    private void setOauth_destination(String oauth_destination) {
        this.oauth_destination = oauth_destination;
    }

    /**
     * 更新トークン
     * @param oauth_refresh_token
     */
    private void setOauth_refresh_token(String oauth_refresh_token) {
        this.oauth_refresh_token = oauth_refresh_token;
    }

    /**
     * OAuth2接続
     * @return this.oauth_enabled
     */
    public boolean isOauth_enabled() {
        return this.oauth_enabled;
    }

    /**
     * 接続先
     * @return this.oauth_destination
     */
    public String getOauth_destination() {
        // Returns null when OAuth is disabled, because only the OAuth branch assigns it.
        return this.oauth_destination;
    }

    /**
     * 更新トークン
     * @return this.oauth_refresh_token
     */
    public String getOauth_refresh_token() {
        // This is the decrypted token when it was stored encrypted, or null when OAuth is
        // disabled.
        return this.oauth_refresh_token;
    }

    /**
     * ファイルアップロードリトライ
     * @return connect_retry_file_upload
     */
    public boolean isConnect_retry_file_upload() {
        // This is true only under the all preset.
        return this.connect_retry_file_upload;
    }

    /**
     *  入力パラメータのチェック
     *
     * @param resConfiguration
     * @param propertyFile
     * @throws OperationException
     * @throws IOException
     */
    private void propertyCheck(ResourceConfiguration resConfiguration, PropertyFile propertyFile)
            throws OperationException, IOException {
        // Every check runs inside one try block. Any exception, including the adapter's own
        // argument exception, is reduced to its root cause and rethrown as an OperationException,
        // so the first failed check stops validation.
        try {
            // OAuth2有効かのチェックで必須チェックを変更
            if (!resConfiguration.getValue("oauth_enabled").toBoolean()) {
                // ユーザーIDチェック
                if (resConfiguration.getValue("user_id") != null && "".equals(resConfiguration.getValue("user_id").toString())) {
                    // This is reached only when user_id exists and is an empty string; an absent
                    // (null) value passes this check.
                    throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                            OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[] { ResourceConst.LAB_USER_ID() }));
                }
                // パスワードチェック
                Configuration.Value value = resConfiguration.getValue("password");
                // A missing password value skips the check. A present one is decrypted first, so
                // an encrypted empty password is still rejected.
                if (value != null) {
                    String tmpPass = null;
                    if (value.isEncrypted()) {
                        tmpPass = value.decryptPassword();
                    } else {
                        tmpPass = value.toString();
                    }
                    if ("".equals(tmpPass)) {
                        throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                                OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[] { ResourceConst.LAB_PASSWORD() }));
                    }
                }
                // ログインURLチェック
                if (resConfiguration.getValue("login_type") != null
                        && "other".equals(resConfiguration.getValue("login_type").toString())
                        && resConfiguration.getValue("login_url") != null
                        && "".equals(resConfiguration.getValue("login_url").toString())) {

                    // The login URL is required only when login_type is exactly "other"; any other
                    // type accepts an empty URL.
                    throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                            OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[] { ResourceConst.LAB_LOGIN_URL() }));
                }
            } else {
                // In OAuth mode only the refresh token is required, and its length is checked on
                // the stored string form without decrypting it.
                if (resConfiguration.getValue("oauth_refresh_token").toString().length() == 0) {
                    throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                            OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[] { ResourceConst.LAB_OAUTH_REFRESH_TOKEN() }));
                }
            }
            // タイムアウト値チェック
            if (resConfiguration.getValue("timeout") != null
                    && !CommonUtil.checkIntegerType(resConfiguration.getValue("timeout").toString())) {
                // Null values skip the integer checks, and the setters then apply their defaults
                // to empty input. Whatever checkIntegerType rejects fails here, before parseInt is
                // reached.
                throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                        OperationConst.MSG_INVALID_INTEGER_VALUE(), new String[] { ResourceConst.LAB_TIMEOUT() }));

            }
            // ソケット接続タイムアウト値の有効性
            if (resConfiguration.getValue("connection_timeout") != null
                    && !CommonUtil.checkIntegerType(resConfiguration.getValue("connection_timeout").toString())) {
                // This is the same integer check as for timeout, applied to the socket connection
                // timeout.
                throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                        OperationConst.MSG_INVALID_INTEGER_VALUE(), new String[] { ResourceConst.LAB_CONNECTION_TIMEOUT() }));

            }
            // コネクションリトライの回数
            if (resConfiguration.getValue("connect_retry_limit_count") != null
                    && !CommonUtil.checkIntegerType(resConfiguration.getValue("connect_retry_limit_count").toString())) {
                // This is the same integer check, applied to the retry limit count.
                throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                        OperationConst.MSG_INVALID_INTEGER_VALUE(), new String[] { ResourceConst.LAB_CONNECT_RETRY_LIMIT_COUNT() }));

            }

            // コネクションリトライの待機時間
            if (resConfiguration.getValue("connect_retry_wait_time") != null
                    && !CommonUtil.checkIntegerType(resConfiguration.getValue("connect_retry_wait_time").toString())) {
                // This is the same integer check, applied to the retry wait time.
                throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                        OperationConst.MSG_INVALID_INTEGER_VALUE(), new String[] { ResourceConst.LAB_CONNECT_RETRY_WAIT_TIME() }));

            }

            // Proxy接続を使用する場合、Proxyホスト、ポートの入力チェック
            if (resConfiguration.getValue("use_proxy") != null
                    && ("USE_PROXY_TRUE".equals(resConfiguration.getValue("use_proxy").toString()) || "\u4f7f\u7528\u3059\u308b".equals(
                            resConfiguration.getValue("use_proxy").toString()))) {
                // Proxyホストチェック
                if (resConfiguration.getValue("proxy_host") != null
                        && "".equals(resConfiguration.getValue("proxy_host").toString())) {
                    // Host and port are required only when use_proxy matches one of the two "on"
                    // forms; any other value skips all proxy checks here.
                    throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                            OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[] { ResourceConst.LAB_PROXY_HOST() }));
                }
                // Proxyポートチェック
                if (resConfiguration.getValue("proxy_port") != null
                        && "".equals(resConfiguration.getValue("proxy_port").toString())) {
                    throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                            OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[] { ResourceConst.LAB_PROXY_PORT() }));
                }
                // This runs after the empty check, so an empty port has already produced the
                // required-parameter message rather than the integer message.
                if (resConfiguration.getValue("proxy_port") != null
                        && !CommonUtil.checkIntegerType(resConfiguration.getValue("proxy_port").toString())) {
                    throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                            OperationConst.MSG_INVALID_INTEGER_VALUE(), new String[] { ResourceConst.LAB_PROXY_PORT() }));
                }
                // The bounds are kept as doubles and converted back to int text for the message.
                // For example, "70000" passes the integer check, but 70000 > 65535, so the error
                // gets the arguments label, "0" and "65535".
                double tmpRangeValueStart = 0; // TCP有効ポート範囲開始位置
                double tmpRangeValueEnd = 65535; // TCP有効ポート範囲終了位置
                // Parsing again here is done only after the port was found non-empty and to pass
                // checkIntegerType.
                int tmpInputValue = (Integer.valueOf(resConfiguration.getValue("proxy_port").toString())).intValue();
                if (tmpRangeValueStart > tmpInputValue || tmpInputValue > tmpRangeValueEnd) {
                    throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                            OperationConst.MSG_RANGE_VALUE_IS(),
                            new String[] { ResourceConst.LAB_PROXY_PORT(), String.valueOf(Double.valueOf(tmpRangeValueStart).intValue()),
                                    String.valueOf(Double.valueOf(tmpRangeValueEnd).intValue()) }));
                }
            }

            // セッションログイン優先設定を使用する場合、プロパティファイルの設定
            if (resConfiguration.getValue("session_id_login_priority") != null
                    && !"".equals(resConfiguration.getValue("session_id_login_priority").toString())
                    && ("SESSION_ID_LOGIN_PRIORITY_TRUE".equals(resConfiguration.getValue("session_id_login_priority").toString()) || "\u30b5\u30fc\u30d0URL\u3068\u30bb\u30c3\u30b7\u30e7\u30f3ID\u306b\u3088\u308b\u63a5\u7d9a\u3092\u512a\u5148".equals(
                            resConfiguration.getValue("session_id_login_priority").toString()))
                    && !propertyFile.getBooleanValue("sfdc.sessionid.login.function")) {
                // Asking for session-ID priority, through the TRUE constant or its label, requires
                // sfdc.sessionid.login.function to be true in the property file; otherwise the
                // setting conflicts with the file.
                throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                        OperationConst.MSG_DISCORD_PARAM_WITH_FILE(),
                        new String[] { ResourceConst.LAB_SESSION_ID_LOGIN_PRIORITY() }));

            }

            // 名前空間(Name Space)を使用する場合、プロパティファイルの設定
            if (resConfiguration.getValue("specify_name_space") != null
                    && !"".equals(resConfiguration.getValue("specify_name_space").toString())
                    && resConfiguration.getValue("specify_name_space").toBoolean()) {
                // When name-space use is switched on, the property-file flag is checked first; the
                // name-space string is checked for emptiness only when that flag allows the
                // feature.
                if(!propertyFile.getBooleanValue("sfdc.specify.name.space.function")) {
                    throw new SalesforceAdapterIllegalArgumentException(
                            CommonUtil.getCreateMessage(OperationConst.MSG_DISCORD_PARAM_WITH_FILE(), 
                                    new String[] { ResourceConst.LAB_SPECIFY_NAME_SPACE() }));
                } else {
                    // 名前空間(Name Space)情報の入力チェック
                    if (resConfiguration.getValue("name_space_string") != null
                            && "".equals(resConfiguration.getValue("name_space_string").toString())) {
                        throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(
                                OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[] { ResourceConst.LAB_NAME_SPACE_STRING() }));
                    }
                }
            }
            // リトライを行う例外コードが指定されているかどうかチェック
            if (!"".equals(resConfiguration.getValue("connect_retry_target_all").toString())
                    && !"CONNECT_RETRY_CONDITION_NOTING".equals(resConfiguration.getValue("connect_retry_condition").toString())
                    && !"\u5168\u3066\u306eAPI\u30b3\u30fc\u30eb\u306b\u3066\u30ea\u30c8\u30e9\u30a4\u3057\u306a\u3044".equals(resConfiguration.getValue("connect_retry_condition").toString())
                    ) {
                // This applies when a target key exists and the condition is not the no-retry
                // form; an empty condition is not excluded, so it still needs a target. At least
                // one of target_all being true, a class/message row or an exception-code row must
                // be present; for example, false with two empty tables fails.
                if (!resConfiguration.getValue("connect_retry_target_all").toBoolean()
                        && resConfiguration.getTable("connect_retry_target_class_message").getRowCount() == 0
                        && resConfiguration.getTable("connect_retry_target_exception_code").getRowCount() == 0) {
                    // This message constant is passed as is, not formatted through
                    // getCreateMessage.
                    throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_REQUIRED_CONNECT_RETRY_TARGET());
                }
            }

        } catch (Exception e) {
            // The map carries the error details that go with the OperationException; the exception
            // code is left empty because the failure comes from local validation, not from an API
            // call.
            Map tmpErrMap = new HashMap();
            Exception exp = (Exception) AdapterUtil.getRootCause(e);
            tmpErrMap.put("operation_api_exception_code", "");
            // This uses the root cause's message, falling back to its toString when the message is
            // null or empty, for example for an exception thrown without a message.
            String tmpErrorMessage = exp.getMessage() == null || exp.getMessage().equals("") ? exp.toString() : exp
                    .getMessage();
            tmpErrMap.put("operation_error_message", tmpErrorMessage);
            tmpErrMap.put("operation_error_trace", CommonUtil.getStackTrace(exp));
            // The root cause, not the outer wrapper, becomes the cause of the new
            // OperationException.
            throw new OperationException(exp, tmpErrMap);
        }
    }
}
