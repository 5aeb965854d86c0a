/*
 * Installs a JVM-wide default Authenticator that supplies the given user and password only for
 * proxy challenges.
 */
package jp.co.vallezo.salesforce.adapter.proxy;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * java.net の接続にプロキシ認証を設定する.
 */
public final class ProxyHelper {

	private ProxyHelper() {
	}

	/**
	 * プロキシ認証を設定する (ユーザが空の場合は何もしない).
	 * @param user ユーザ
	 * @param password パスワード
	 */
	public static void setProxyAuth(final String user, final String password) {
		if (user == null || user.length() == 0) {
			return;
		}
		// The default is process-wide and replaces any authenticator installed earlier.
		Authenticator.setDefault(new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				if (getRequestorType() == RequestorType.PROXY) {
					return new PasswordAuthentication(user,
							(password != null) ? password.toCharArray() : new char[0]);
				}
				// Returning null gives no credentials to challenges that do not come from a proxy.
				return null;
			}
		});
	}
}
