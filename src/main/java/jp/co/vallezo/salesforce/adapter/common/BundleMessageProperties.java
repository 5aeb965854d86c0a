/*
 * Looks up one text by key in the salesforce_bundle_message resource bundle, using the current
 * thread's locale and falling back to the JVM default locale when the thread has none.
 */
package jp.co.vallezo.salesforce.adapter.common;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import com.appresso.ds.common.locale.ThreadLocaleManager;

import jp.co.vallezo.salesforce.adapter.common.constant.CommonConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;

/**
 * 画面ラベル・メッセージ用のリソースバンドル(salesforce_bundle_message)を読みます.
 * ロケールは呼び出しごとにホストのスレッドロケールから決めます(キャッシュはResourceBundleに任せる).
 */
public class BundleMessageProperties {
	private static final String BUNDLE_NAME = "salesforce_bundle_message";

	public static String getBandleString(String key) {
		Locale locale = ThreadLocaleManager.get();
		if (locale == null) {
			locale = Locale.getDefault();
		}
		try {
			return ResourceBundle.getBundle(BUNDLE_NAME, locale).getString(key);
		} catch (final MissingResourceException e) {
			// A missing bundle and a missing key both end here, and the key is appended to the
			// message so the failed lookup can be identified.
			throw new SalesforceAdapterIllegalArgumentException(CommonConst.MSG_INVALID_BUNDLE_KEY + key);
		}
	}

}
