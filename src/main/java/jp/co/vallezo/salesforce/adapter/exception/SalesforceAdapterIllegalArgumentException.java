/*
 * Unchecked exception extending IllegalArgumentException that carries only a message, so existing
 * IllegalArgumentException handlers also catch it.
 */
package jp.co.vallezo.salesforce.adapter.exception;

/**
 * 設定値・入力値が不正な場合の例外.
 */
public class SalesforceAdapterIllegalArgumentException extends IllegalArgumentException {

	private static final long serialVersionUID = 1L;

	public SalesforceAdapterIllegalArgumentException(String message) {
		super(message);
	}
}
