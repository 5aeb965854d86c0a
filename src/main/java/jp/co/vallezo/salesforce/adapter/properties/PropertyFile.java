package jp.co.vallezo.salesforce.adapter.properties;

import com.appresso.ds.dp.spi.ModuleContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * アダプタのプロパティファイル.
 * モジュールディレクトリにファイルがあればそれを、なければクラスパス上の同名ファイルを読む。
 */
public class PropertyFile {

	private final Properties properties = new Properties();

	/**
	 * コンストラクタ
	 * @param ctx モジュールコンテキスト (null 可)
	 * @param fileName ファイル名
	 * @throws IOException
	 */
	public PropertyFile(ModuleContext ctx, String fileName) throws IOException {
		InputStream in = null;
		File dir = (ctx != null) ? ctx.getModuleDirectory() : null;
		if (dir != null && new File(dir, fileName).isFile()) {
			in = new FileInputStream(new File(dir, fileName));
		} else {
			in = PropertyFile.class.getResourceAsStream("/" + fileName);
		}
		if (in != null) {
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		}
	}

	/**
	 * @param key キー
	 * @return 値が true なら true (キーがなければ false)
	 */
	public boolean getBooleanValue(String key) {
		return Boolean.parseBoolean(properties.getProperty(key, "").trim());
	}

	/**
	 * @param key キー
	 * @return 値 (キーがなければ null)
	 */
	public String getStringValue(String key) {
		return properties.getProperty(key);
	}
}
