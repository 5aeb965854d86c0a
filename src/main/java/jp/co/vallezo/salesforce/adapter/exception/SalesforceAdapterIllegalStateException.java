/*
 * Unchecked exception extending IllegalStateException that carries only a message, so existing
 * IllegalStateException handlers also catch it.
 */
package jp.co.vallezo.salesforce.adapter.exception;

/**
 * 処理を続けられない状態の場合の例外.
 */
public class SalesforceAdapterIllegalStateException extends IllegalStateException {

	private static final long serialVersionUID = 1L;

	public SalesforceAdapterIllegalStateException(String message) {
		super(message);
	}
}
