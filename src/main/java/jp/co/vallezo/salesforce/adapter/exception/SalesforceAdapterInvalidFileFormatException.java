/*
 * Unchecked exception built from a message alone; as a RuntimeException it needs no throws clause
 * on the way up.
 */
package jp.co.vallezo.salesforce.adapter.exception;

/**
 * マルチデータファイルの形式が不正な場合の例外.
 */
public class SalesforceAdapterInvalidFileFormatException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SalesforceAdapterInvalidFileFormatException(String message) {
		super(message);
	}
}
