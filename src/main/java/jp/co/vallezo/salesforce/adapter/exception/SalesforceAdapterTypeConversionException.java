/*
 * Checked exception whose message names both the value and the target type; string concatenation
 * prints a null value as "null".
 */
package jp.co.vallezo.salesforce.adapter.exception;

/**
 * 値をデータ型に変換できない場合の例外.
 */
public class SalesforceAdapterTypeConversionException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param data 変換対象データ
	 * @param fieldType データ型
	 */
	public SalesforceAdapterTypeConversionException(Object data, String fieldType) {
		super("Cannot convert the value [" + data + "] to the type [" + fieldType + "].");
	}
}
