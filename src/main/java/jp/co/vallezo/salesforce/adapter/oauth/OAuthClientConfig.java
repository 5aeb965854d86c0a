/*
 * Mutable holder of the HTTP settings for OAuth token requests; OAuthClientHelper.createHttpClient
 * reads it to build each client. All fields start at Java defaults, so a new instance means no
 * compression, library-default timeouts and no proxy.
 */
package jp.co.vallezo.salesforce.adapter.oauth;

/**
 * OAuth トークン要求の通信設定.
 */
public class OAuthClientConfig {

	private boolean compression;
	/**
	 * Only values above zero are applied by OAuthClientHelper; zero or a negative value leaves the
	 * library default.
	 */
	private int readTimeout;	// msec (0 = 既定値)
	private int connectTimeout;	// msec (0 = 既定値)
	/**
	 * A null or empty host means a direct connection; setProxy sets the host and port together.
	 */
	private String proxyHost;
	private int proxyPort;
	/**
	 * Proxy credentials are used only when the username is non-empty and a proxy host is set.
	 */
	private String proxyUsername;
	private String proxyPassword;

	public OAuthClientConfig() {
	}

	public boolean isCompression() {
		return compression;
	}

	public void setCompression(boolean compression) {
		this.compression = compression;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public int getProxyPort() {
		return proxyPort;
	}

	public void setProxy(String proxyHost, int proxyPort) {
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}

	public String getProxyUsername() {
		return proxyUsername;
	}

	public void setProxyUsername(String proxyUsername) {
		this.proxyUsername = proxyUsername;
	}

	public String getProxyPassword() {
		return proxyPassword;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}
}
