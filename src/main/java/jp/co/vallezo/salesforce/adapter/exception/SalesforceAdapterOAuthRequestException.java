/*
 * Checked exception built from a message alone, so every caller must catch it or declare it.
 */
package jp.co.vallezo.salesforce.adapter.exception;

/**
 * OAuth のトークン要求がエラーを返した場合の例外.
 */
public class SalesforceAdapterOAuthRequestException extends Exception {

	private static final long serialVersionUID = 1L;

	public SalesforceAdapterOAuthRequestException(String message) {
		super(message);
	}
}
