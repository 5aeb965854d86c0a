package jp.co.vallezo.salesforce.adapter.common.file;

import com.appresso.ds.common.fw.Assert;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

/**
 * CSV形式で、テキストファイル又はバイナリデータの出力を行うクラスです。
 *
 */
public class CSVFileWriter {

	/** ライタ */
	private final BufferedWriter writer;
	/** 文字セット */
	private final String charset;
	/** 改行文字 */
	private final String newLineString;
	/** CSVの区切り文字 */
	private final char delimiterChar;
	/** 現在の列 */
	private int currentColumnIndex = 0;
	/** 行数 */
	private int numberOfLines = 0;

	/**
	 * コンストラクタ
	 *
	 * @param output OutputStream
	 * @param charset 文字セット
	 * @param newLineString 改行文字
	 * @throws IOException IOException
	 */
	public CSVFileWriter(final OutputStream output, final String charset, final String newLineString)
			throws IOException {

		Assert.notNull(output, "OutputStream");
		Assert.notNullNorBlank(charset, "Charset");
		Assert.notNull(newLineString, "NewLineString");

		// An unsupported charset name makes the OutputStreamWriter constructor throw
		// UnsupportedEncodingException, so nothing is written until close() flushes the buffer,
		// which also closes the given stream.
		this.writer = new BufferedWriter(new OutputStreamWriter(output, charset));
		this.charset = charset;
		this.newLineString = newLineString;
		// Comma is the default delimiter, and the four-argument constructor allows any other char.
		this.delimiterChar = ',';
	}

	/**
	 * コンストラクタ
	 *
	 * @param output OutputStream
	 * @param charset 文字セット
	 * @param newLineString 改行文字
	 * @param delimiterChar CSVの区切り文字
	 * @throws IOException IOException
	 */
	public CSVFileWriter(final OutputStream output, final String charset, final String newLineString, final char delimiterChar)
			throws IOException {

		Assert.notNull(output, "OutputStream");
		Assert.notNullNorBlank(charset, "Charset");
		Assert.notNull(newLineString, "NewLineString");

		this.writer = new BufferedWriter(new OutputStreamWriter(output, charset));
		this.charset = charset;
		this.newLineString = newLineString;
		this.delimiterChar = delimiterChar;
	}

	/**
	 * 行数を返却します。
	 *
	 * @return 行数
	 */
	public int getNumberOfLines() {
		return this.numberOfLines;
	}

	/**
	 * 行の出力を開始します。
	 *
	 * @throws Exception 例外メッセージ
	 */
	public void startRow() throws Exception {
		// The count grows per startRow, not per endRow, so a row that is started but never ended
		// is still counted.
		this.numberOfLines++;
		this.currentColumnIndex = 0;
	}

	/**
	 * 列の出力をします。
	 *
	 * @param value 列に出力する文字列
	 * @throws Exception 例外メッセージ
	 */
	public void column(String value) throws Exception {
		// The delimiter goes before every column except the first, so "a","b" writes a,b with no
		// trailing delimiter.
		if (this.currentColumnIndex != 0) {
			writer.write(this.delimiterChar);
		}
		// A null value is written as an empty field, indistinguishable from "".
		if (value == null) {
			value = "";
		}
		// The value is written verbatim, so embedded delimiters or newlines will split the field
		// unless the quoted overload is used.
		writer.write(value);
		this.currentColumnIndex++;
	}

	/**
	 * 列の出力をします。
	 *
	 * @param value 列に出力する文字列
	 * @param quoted ダブルクォーテーションの有無
	 * @throws Exception 例外メッセージ
	 */
	public void column(String value, final boolean quoted) throws Exception {
		if (this.currentColumnIndex != 0) {
			this.writer.write(this.delimiterChar);
		}
		if (value == null) {
			value = "";
		}
		this.writer.write(quoted ? this.toQuotedString(value) : value);
		this.currentColumnIndex++;
	}

	/**
	 * 行の出力を終了します。
	 *
	 * @throws Exception 例外メッセージ
	 */
	public void endRow() throws Exception {
		// The column index is not reset here, so startRow must precede each row's first column.
		this.writer.write(this.newLineString);
	}

	/**
	 * ライターを閉じます
	 *
	 * @throws Exception 例外メッセージ
	 */
	public void close() throws Exception {
		this.writer.close();
	}

	/**
	 * ダブルクォーテーションを付与します。
	 *
	 * @param value 値
	 * @return ダブルクォーテーションを付与した文字列
	 */
	private String toQuotedString(final String value) {
		final StringBuilder builder = new StringBuilder();
		builder.append('"');
		for (int i = 0, length = value.length(); i < length; i++) {
			builder.append(value.charAt(i));
			// Each quote is doubled inside the field, so a"b becomes "a""b".
			if (value.charAt(i) == '\"') {
				builder.append('"');
			}
		}
		builder.append('"');
		return builder.toString();
	}
}
