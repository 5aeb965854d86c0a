/*
 * Checked exception that wraps the underlying cause and also keeps a result map, so a caller can
 * report the failure through the map returned by getResult.
 */
package jp.co.vallezo.salesforce.adapter.exception;

import java.util.Map;

/**
 * リソースのセットアップに失敗した場合の例外.
 * 結果マップ(operation_api_exception_code, operation_error_message, operation_error_trace)を持つ。
 */
public class SalesforceAdapterResourceSetupException extends Exception {

	private static final long serialVersionUID = 1L;

	private final Map<?, ?> result;

	/**
	 * @param cause 原因
	 * @param result 結果マップ
	 */
	public SalesforceAdapterResourceSetupException(Throwable cause, Map<?, ?> result) {
		super(cause);
		// Stored as given, so later changes to the caller's map show through getResult.
		this.result = result;
	}

	public Map<?, ?> getResult() {
		return result;
	}
}
