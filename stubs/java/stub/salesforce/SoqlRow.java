// Stand-in for Salesforce: one record of a SOQL result (sObject or AggregateResult) produced by Soql.
package stub.salesforce;

import java.util.LinkedHashMap;

/**
 * A result row. A field value is a String (may be null), a SoqlRow (parent relationship; null when the
 * lookup is empty) or a java.util.List&lt;SoqlRow&gt; (child sub-query result; empty list when no children).
 * A row without fields is what {@code SELECT COUNT() ...} answers (one per counted record / group).
 */
public class SoqlRow {

	public String type;

	public LinkedHashMap<String, Object> fields = new LinkedHashMap<String, Object>();
}
