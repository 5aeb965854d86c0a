// Stand-in for Salesforce: the record store as seen by the SOQL evaluator (Soql) of the loopback test server.
package stub.salesforce;

import java.util.List;
import java.util.Map;

/**
 * What {@link Soql} needs to know about objects, fields, relationships and records.
 */
public interface SoqlData {

	/** canonical object name (case-insensitive lookup) or null */
	String objectName(String name);

	/** canonical field name on that object or null */
	String fieldName(String object, String field);

	/** Salesforce type: id, string, textarea, picklist, email, phone, url, reference, int, double, currency, percent, boolean, date, datetime, time, base64 */
	String fieldType(String object, String field);

	/** e.g. ("Contact","Account") -> {"AccountId","Account"}; custom "Parent__r" -> {"Parent__c","Obj__c"}; null if none */
	String[] parentRelationship(String object, String relationshipName);

	/** e.g. ("Account","Contacts") -> {"Contact","AccountId"}; null if none */
	String[] childRelationship(String object, String relationshipName);

	/**
	 * values keyed by canonical field name, Id included; null = empty field; dates yyyy-MM-dd,
	 * datetimes yyyy-MM-dd'T'HH:mm:ss.SSS'Z' (UTC), booleans true/false
	 */
	List<Map<String, String>> records(String object, boolean includeDeleted);

	/** a record by id (any object, also one in the recycle bin) or null */
	Map<String, String> record(String id);

	/** object name of that id or null */
	String typeOf(String id);
}
