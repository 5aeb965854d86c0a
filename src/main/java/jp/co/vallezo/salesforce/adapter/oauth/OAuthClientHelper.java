/*
 * Gets a Salesforce access token with a refresh token, and builds the browser URL used to obtain
 * one. Endpoints and client values come from the PropertyFile, falling back to built-in URLs or
 * empty strings. requestRefreshToken posts form parameters that ask for XML, parses the body with
 * DOM and copies the named elements into a RefreshTokenResponse. A non-200 status raises
 * SalesforceAdapterOAuthRequestException carrying error_description or the status line. Each
 * request builds its own HttpClient from OAuthClientConfig and closes it afterwards.
 */
package jp.co.vallezo.salesforce.adapter.oauth;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterOAuthRequestException;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Salesforce OAuth 2.0 (リフレッシュトークン) のクライアント.
 * 接続先・クライアント情報は salesforceoauth.properties から読む。
 */
public class OAuthClientHelper {

	/**
	 * Values read under these keys are trimmed, and a blank value counts as absent.
	 */
	private static final String KEY_LOGIN_URL = "sfdc.oauth.login.url";
	private static final String KEY_SANDBOX_URL = "sfdc.oauth.sandbox.url";
	private static final String KEY_CLIENT_ID = "sfdc.oauth.client.id";
	private static final String KEY_CLIENT_SECRET = "sfdc.oauth.client.secret";
	private static final String KEY_REDIRECT_URI = "sfdc.oauth.redirect.uri";

	/**
	 * Used only when the login or sandbox URL key is absent or blank.
	 */
	private static final String DEFAULT_LOGIN_URL = "https://login.salesforce.com";
	private static final String DEFAULT_SANDBOX_URL = "https://test.salesforce.com";

	private static final String TOKEN_PATH = "/services/oauth2/token";
	private static final String AUTHORIZE_PATH = "/services/oauth2/authorize";

	/**
	 * Must be non-null, because createHttpClient reads it on every request; properties may be
	 * null.
	 */
	private final OAuthClientConfig config;
	private final PropertyFile properties;

	/**
	 * コンストラクタ
	 * @param config 通信設定
	 * @param properties salesforceoauth.properties (null の場合は既定値)
	 */
	public OAuthClientHelper(OAuthClientConfig config, PropertyFile properties) {
		this.config = config;
		this.properties = properties;
	}

	/**
	 * リフレッシュトークン取得のための認可画面の URL.
	 * @param sandbox true:Sandbox
	 * @return URL
	 */
	public String buildAuthorizeURL(boolean sandbox) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("response_type", "code"));
		// A missing client id or redirect URI becomes an empty parameter rather than being left
		// out.
		params.add(new BasicNameValuePair("client_id", getProperty(KEY_CLIENT_ID, "")));
		params.add(new BasicNameValuePair("redirect_uri", getProperty(KEY_REDIRECT_URI, "")));
		// Gives base + "/services/oauth2/authorize?response_type=code&client_id=…&redirect_uri=…",
		// with the values form-encoded in UTF-8.
		return getBaseURL(sandbox) + AUTHORIZE_PATH + "?" + URLEncodedUtils.format(params, StandardCharsets.UTF_8);
	}

	/**
	 * トークン要求の URL.
	 * @param sandbox true:Sandbox
	 * @return URL
	 */
	public String getBaseTokenURL(boolean sandbox) {
		return getBaseURL(sandbox) + TOKEN_PATH;
	}

	/**
	 * リフレッシュトークンでアクセストークンを要求する.
	 * @param refreshToken リフレッシュトークン
	 * @param sandbox true:Sandbox
	 * @return 応答
	 * @throws SalesforceAdapterOAuthRequestException エラー応答の場合
	 */
	public RefreshTokenResponse requestRefreshToken(String refreshToken, boolean sandbox)
			throws SalesforceAdapterOAuthRequestException, IOException, ParserConfigurationException, SAXException {

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("grant_type", "refresh_token"));
		params.add(new BasicNameValuePair("refresh_token", refreshToken));
		params.add(new BasicNameValuePair("client_id", getProperty(KEY_CLIENT_ID, "")));
		params.add(new BasicNameValuePair("client_secret", getProperty(KEY_CLIENT_SECRET, "")));
		// format=xml and the Accept header both ask for XML, because the body is only parsed as
		// XML below.
		params.add(new BasicNameValuePair("format", "xml"));

		HttpPost post = new HttpPost(getBaseTokenURL(sandbox));
		post.setHeader("Accept", "application/xml");
		post.setEntity(new UrlEncodedFormEntity(params, StandardCharsets.UTF_8));

		CloseableHttpClient httpClient = createHttpClient();
		try {
			HttpResponse response = httpClient.execute(post);
			// With no entity the body is an empty array; parsing that throws SAXException, which
			// the error branch catches and the success branch propagates.
			byte[] body = (response.getEntity() != null)
					? EntityUtils.toByteArray(response.getEntity()) : new byte[0];
			int status = response.getStatusLine().getStatusCode();

			if (status != 200) {
				String description = null;
				// Only SAXException is swallowed here; IOException and parser configuration errors
				// still propagate out of the call.
				try {
					description = getText(parse(body), "error_description");
				} catch (SAXException e) {
					// XML でない応答はステータス行を返す
				}
				// A missing or empty error_description falls back to the status line, for example
				// "HTTP/1.1 400 Bad Request".
				if (description == null || description.length() == 0) {
					description = response.getStatusLine().toString();
				}
				throw new SalesforceAdapterOAuthRequestException(description);
			}

			// Elements missing from a 200 response leave the matching result fields null instead
			// of failing.
			Document doc = parse(body);
			RefreshTokenResponse result = new RefreshTokenResponse();
			result.setId(getText(doc, "id"));
			result.setIssued_at(getText(doc, "issued_at"));
			result.setScope(getText(doc, "scope"));
			result.setInstance_url(getText(doc, "instance_url"));
			result.setSignature(getText(doc, "signature"));
			result.setAccess_token(getText(doc, "access_token"));
			return result;
		} finally {
			// Runs after success, after the error exception and after parse failures alike, so the
			// client is closed on every path.
			httpClient.close();
		}
	}

	private CloseableHttpClient createHttpClient() {
		// Compression is always set explicitly; timeouts are applied only when greater than zero.
		RequestConfig.Builder reqBuilder = RequestConfig.custom().setContentCompressionEnabled(config.isCompression());
		if (config.getReadTimeout() > 0) {
			reqBuilder.setSocketTimeout(config.getReadTimeout());
		}
		if (config.getConnectTimeout() > 0) {
			reqBuilder.setConnectTimeout(config.getConnectTimeout());
		}
		HttpClientBuilder httpBuilder = HttpClientBuilder.create();
		String proxyHost = config.getProxyHost();
		// The proxy is used only with a non-empty host, and its credentials are scoped to that
		// host and port; a null password is passed through as is.
		if (proxyHost != null && proxyHost.length() > 0) {
			reqBuilder.setProxy(new HttpHost(proxyHost, config.getProxyPort()));
			String user = config.getProxyUsername();
			if (user != null && user.length() > 0) {
				CredentialsProvider credentialsProvider = new BasicCredentialsProvider();
				credentialsProvider.setCredentials(
						new AuthScope(proxyHost, config.getProxyPort()),
						new UsernamePasswordCredentials(user, config.getProxyPassword()));
				httpBuilder.setDefaultCredentialsProvider(credentialsProvider);
			}
		}
		return httpBuilder.setDefaultRequestConfig(reqBuilder.build()).build();
	}

	private String getBaseURL(boolean sandbox) {
		return sandbox ? getProperty(KEY_SANDBOX_URL, DEFAULT_SANDBOX_URL)
				: getProperty(KEY_LOGIN_URL, DEFAULT_LOGIN_URL);
	}

	private String getProperty(String key, String defaultValue) {
		String value = (properties != null) ? properties.getStringValue(key) : null;
		// Example: " abc " returns "abc", while null, "" or "   " returns defaultValue.
		return (value == null || value.trim().length() == 0) ? defaultValue : value.trim();
	}

	private static Document parse(byte[] body) throws ParserConfigurationException, SAXException, IOException {
		// A new builder is made for every parse, so no parser state is shared between calls.
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		builder.setErrorHandler(new DefaultHandler());	// 標準エラーに出さず例外だけにする
		return builder.parse(new ByteArrayInputStream(body));
	}

	private static String getText(Document doc, String tagName) {
		NodeList nodes = doc.getElementsByTagName(tagName);
		// Takes the first element with that tag anywhere in the document, or null when there is
		// none.
		return (nodes.getLength() > 0) ? nodes.item(0).getTextContent() : null;
	}
}
