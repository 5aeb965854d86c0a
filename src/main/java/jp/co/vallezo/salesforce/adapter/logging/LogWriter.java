package jp.co.vallezo.salesforce.adapter.logging;

import com.appresso.ds.dp.spi.Log;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * ログ出力クラス.
 * キーでメッセージ(salesforce_log_message)を引き、引数を埋め込んで、
 * キーの接頭辞(error/warn/info/finfo/finest/debug)のレベルでホストのログに書き込む。
 */
public class LogWriter {

	private final Log log;
	private final ResourceBundle bundle;

	/**
	 * コンストラクタ
	 * @param log ホストのログ (null の場合は何も書き込まない)
	 * @throws IOException
	 */
	public LogWriter(Log log) throws IOException {
		this.log = log;
		this.bundle = LogMessageProperties.getInstance().getBundleResourceBundle();
	}

	/**
	 * メッセージをキーの接頭辞のレベルで書き込む.
	 * @param key メッセージキー
	 * @param args 埋め込む値 (null 可)
	 */
	public void write(String key, String[] args) {
		if (log == null) {
			return;
		}
		String message = getMessage(key, args);
		String level = key.substring(0, Math.max(key.indexOf('.'), 0));
		if ("error".equals(level)) {
			log.error(message);
		} else if ("warn".equals(level)) {
			log.warn(message);
		} else if ("finfo".equals(level)) {
			log.finfo(message);
		} else if ("finest".equals(level)) {
			log.finest(message);
		} else if ("debug".equals(level)) {
			log.debug(message);
		} else {
			log.info(message);
		}
	}

	/**
	 * キーのメッセージに引数を埋め込んで返す.
	 * @param key メッセージキー
	 * @param args 埋め込む値 (null 可)
	 * @return メッセージ
	 */
	public String getMessage(String key, Object[] args) {
		Object[] values = null;
		if (args != null) {
			// 数値・日付は書式を付けずにそのまま出す
			values = new Object[args.length];
			for (int i = 0; i < args.length; i++) {
				values[i] = (args[i] == null) ? null : String.valueOf(args[i]);
			}
		}
		return MessageFormat.format(bundle.getString(key), values);
	}
}
