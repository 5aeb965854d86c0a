/*
 * Splits character input into records of string fields, one record per readNext call, with a
 * configurable separator, quote and optional escape character. The wrapped BufferedReader keeps
 * its position between calls, and close releases it.
 */
package jp.co.vallezo.salesforce.adapter.common.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * CSV形式のテキストを1レコードずつ読み込むクラスです。
 * クォート文字で囲まれた項目(区切り文字・改行を含められる、クォート文字は2つ重ねて表す)に対応します。
 *
 */
public class CSVFileReader {

	/** リーダ */
	private final BufferedReader reader;
	/** CSVの区切り文字 */
	private final char separator;
	/** クォート文字 */
	private final char quotechar;
	/** エスケープ文字 ('\0'の場合はエスケープなし) */
	private final char escape;

	/**
	 * コンストラクタ
	 *
	 * @param reader Reader
	 * @param separator CSVの区切り文字
	 * @param quotechar クォート文字
	 * @param escape エスケープ文字 ('\0'の場合はエスケープなし)
	 */
	public CSVFileReader(final Reader reader, final char separator, final char quotechar, final char escape) {
		this.reader = new BufferedReader(reader);
		this.separator = separator;
		this.quotechar = quotechar;
		this.escape = escape;
	}

	/**
	 * 次のレコードを読み込みます。
	 *
	 * @return 項目の配列 (空行の場合は長さ0の配列、ファイルの終わりではnull)
	 * @throws IOException 読み込みに失敗した場合
	 */
	public String[] readNext() throws IOException {
		// Only an immediate end of input gives null, so a last line without a trailing line break
		// is still returned as a record.
		int c = reader.read();
		if (c == -1) {
			return null;
		}
		final List<String> values = new ArrayList<String>();
		final StringBuilder value = new StringBuilder();
		boolean quoted = false;
		boolean empty = true;
		while (c != -1) {
			final char ch = (char) c;
			// The escape is checked before the quote state, so it works both inside and outside
			// quotes; an escape at end of input adds nothing.
			if (escape != '\0' && ch == escape) {
				// エスケープ文字の次の文字はそのまま
				c = reader.read();
				if (c != -1) {
					value.append((char) c);
				}
			} else if (quoted) {
				if (ch == quotechar) {
					// mark(1) is enough because only one character is read before reset, which
					// puts a non-quote back to be handled as a separator or line end; the quoted
					// field "a""b" gives a"b.
					reader.mark(1);
					final int next = reader.read();
					if (next == quotechar) {
						value.append(quotechar);
					} else {
						quoted = false;
						if (next != -1) {
							reader.reset();
						}
					}
				} else {
					value.append(ch);
				}
			} else if (ch == quotechar) {
				quoted = true;
			} else if (ch == separator) {
				values.add(value.toString());
				value.setLength(0);
			} else if (ch == '\r' || ch == '\n') {
				if (ch == '\r') {
					reader.mark(1);
					if (reader.read() != '\n') {
						reader.reset();
					}
				}
				break;
			} else {
				value.append(ch);
			}
			empty = false;
			c = reader.read();
		}
		// This is still true only when the first character read is a line break, so a blank line
		// gives a length-0 array, while a,  gives two fields: a and an empty one.
		if (empty) {
			return new String[0];
		}
		values.add(value.toString());
		return values.toArray(new String[values.size()]);
	}

	/**
	 * リーダを閉じます。
	 *
	 * @throws IOException 閉じるのに失敗した場合
	 */
	public void close() throws IOException {
		reader.close();
	}
}
