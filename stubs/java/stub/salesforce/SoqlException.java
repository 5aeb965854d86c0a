// Stand-in for Salesforce: a SOQL fault (MALFORMED_QUERY, INVALID_TYPE, INVALID_FIELD) raised by Soql.
package stub.salesforce;

/**
 * A query the stand-in server refuses; {@link #code} is the Salesforce exception code.
 */
public class SoqlException extends Exception {

	private static final long serialVersionUID = 1L;

	public final String code;

	public SoqlException(String code, String message) {
		super(message);
		this.code = code;
	}
}
