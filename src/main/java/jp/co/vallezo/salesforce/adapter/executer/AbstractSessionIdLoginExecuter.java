/*
 * Runs a session-ID login as one adapter operation. init builds the login properties and logs them
 * with the session ID masked. It refuses to go on unless the resource's session-ID-login priority
 * setting parses as true, and it checks the server URL against a regex. exec hands the URL and
 * session ID to the shared sforce manager, and post logs the end. exec reads the property that
 * init creates, so init has to run first.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.property.bean.SessionIdLoginProperty;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

public abstract class AbstractSessionIdLoginExecuter extends AbstractExecuter {
	private SessionIdLoginProperty property;
	private static final String DEFAULT_SERVER_URL_REGEX = "^https?://[^/?]+\\.(sales|visual\\.)force\\.com/services/(S|s)(O|o)(A|a)(P|p)/(u|c)/.*";

	public AbstractSessionIdLoginExecuter(OperationConfiguration config,
			OperationContext context, Resource resource) throws IOException {
		super(config, context, resource);
	}

	@Override
	protected void init() throws Exception {
		// プロパティMapの作成
		property = new SessionIdLoginProperty(config, context, resource);

		logWriter.write("finfo.start.sessionidlogin.operation",
				new String[] { OperationConst.META_SESSION_ID_LOGIN_LABEL() });
		logWriter
				.write("debug.constraint", new String[] {
						OperationConst.LAB_LOGIN_SERVER_URL(),
						property.getServerUrl() });
		// セッションIDはログに出さない
		logWriter.write("debug.constraint", new String[] {
				OperationConst.LAB_LOGIN_SESSION_ID(),
				"********" });

		// パラメータ「sessionid ログイン実行優先」によるチェック
		if (!Boolean.parseBoolean(AdapterUtil.getSessionIdLoginPriority(
				resource).toString())) {
			throw new SalesforceAdapterIllegalArgumentException(
					logWriter.getMessage(
							"error.sessionid.login.priority.false",
							new String[] { property.getServerUrl() }));
		}

		// アダプターは全ての「sessionid ログイン」処理の LoginServer URL に対して、
		// 以下の正規表現を用いてバリデーションを行う。
		String patternStr = salesforceCommonProperties
				.getStringValue("sfdc.sessionid.login.url.regex");
		// An absent or empty sfdc.sessionid.login.url.regex common property falls back to the
		// default pattern; any non-empty value replaces it entirely.
		if (null == patternStr || "".equals(patternStr)) {
			patternStr = DEFAULT_SERVER_URL_REGEX;
		}
		Pattern pattern = Pattern.compile(patternStr);
		Matcher match = pattern.matcher(property.getServerUrl());
		// find() is used, but the default pattern starts with ^, so it must match from the first
		// character, and the trailing .* accepts anything after the u/ or c/ segment.
		if (!match.find()) {
			throw new SalesforceAdapterIllegalArgumentException(
					logWriter.getMessage("error.server.url.lack.validity",
							new String[] { property.getServerUrl() }));
		}
	}

	@Override
	protected void exec() throws Exception {
		// sessionID でログイン
		logWriter.write("info.sessionid.login.start",
				new String[] { property.getServerUrl() });
		
		doSessionIdLogin(property.getServerUrl(), property.getSessionId());
	}

	@Override
	protected void post() throws Exception {
		logWriter.write("finfo.end.sessionidlogin.operation",
				new String[] { OperationConst.META_SESSION_ID_LOGIN_LABEL() });
	}

	protected void doSessionIdLogin(String serverUrl, String sessionId) 
			throws Exception {
		sforce.doSessionIdLogin(serverUrl, sessionId);
	}
	@Override
	protected void setupSforceManager() {
		sforce.setOperationsRequest(true);
	}
}
