// Stand-in for Salesforce: the organisation's data held by SalesforceStubServer (describe data, users and records in memory).
package stub.salesforce;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in organisation: objects with their describe data and users read from
 * /stub-salesforce-data.json, records kept in memory (deleted ones in a recycle bin
 * until undeleted or emptied). Implements {@link SoqlData} for the SOQL engine.
 * All public methods are synchronized on this store.
 */
public class StubStore implements SoqlData {

	/** Classpath resource holding objects, users, organisation and refresh tokens. */
	public static final String DATA_RESOURCE = "/stub-salesforce-data.json";

	private static final Pattern DATETIME = Pattern.compile(
			"(\\d{4})-(\\d{2})-(\\d{2})(?:[T ](\\d{2}):(\\d{2})(?::(\\d{2})(?:\\.(\\d{1,9}))?)?)?\\s*(Z|[+-]\\d{2}:?\\d{2})?");
	private static final Pattern EMAIL = Pattern.compile("[^@\\s,;]+@[^@\\s,;]+\\.[^@\\s,;]+");

	/** A field of an object's describe data. */
	public static class FieldDef {
		public final JSONObject json;
		public final String name;
		public final String type;
		FieldDef(JSONObject json) {
			this.json = json;
			this.name = json.getString("name");
			this.type = json.getString("type");
		}
		public boolean flag(String key) {
			return json.optBoolean(key, false);
		}
		public int num(String key) {
			return json.optInt(key, 0);
		}
		public String referenceTo() {
			JSONArray a = json.optJSONArray("referenceTo");
			return a == null || a.length() == 0 ? null : a.getString(0);
		}
		public String relationshipName() {
			return json.optString("relationshipName", null);
		}
	}

	/** An object (sObject type) with its describe data. */
	public static class ObjectDef {
		public final JSONObject json;
		public final String name;
		public final String keyPrefix;
		public final LinkedHashMap<String, FieldDef> fields = new LinkedHashMap<String, FieldDef>();
		ObjectDef(JSONObject json) {
			this.json = json;
			this.name = json.getString("name");
			this.keyPrefix = json.optString("keyPrefix", null);
			JSONArray fa = json.getJSONArray("fields");
			for (int i = 0; i < fa.length(); i++) {
				FieldDef f = new FieldDef(fa.getJSONObject(i));
				fields.put(f.name.toLowerCase(), f);
			}
		}
		public boolean flag(String key) {
			return json.optBoolean(key, false);
		}
		public FieldDef field(String name) {
			return name == null ? null : fields.get(name.toLowerCase());
		}
		public FieldDef relationship(String relationshipName) {
			for (FieldDef f : fields.values()) {
				if (relationshipName.equalsIgnoreCase(f.relationshipName())) {
					return f;
				}
			}
			return null;
		}
	}

	/** A user of the organisation. */
	public static class User {
		public final JSONObject json;
		public final String id;
		public final String username;
		public String password;
		public boolean passwordExpired;
		User(JSONObject json) {
			this.json = json;
			this.id = json.getString("id");
			this.username = json.getString("username");
			this.password = json.getString("password");
			this.passwordExpired = json.optBoolean("passwordExpired", false);
		}
		public String get(String key) {
			return json.isNull(key) ? null : json.optString(key, null);
		}
		public String fullName() {
			String first = get("firstName");
			return first == null ? get("lastName") : first + " " + get("lastName");
		}
	}

	/** One record: canonical field name to canonical text value (null = empty). */
	static class Rec {
		final String type;
		final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
		boolean deleted;
		Rec(String type) {
			this.type = type;
		}
	}

	/** A record sent by a client (SOAP sObject or REST JSON) before it is checked. */
	public static class InRecord {
		public String type;
		public String id;
		/** field name as sent to value: String, Number, Boolean, Calendar, Date, byte[] or {@link InRef}. */
		public final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
		public final List<String> fieldsToNull = new ArrayList<String>();
	}

	/** A relationship value: the parent given by one of its external id fields (or Id). */
	public static class InRef {
		public String type;
		public String field;
		public Object value;
	}

	/** A per-record error. */
	public static class Err extends Exception {
		private static final long serialVersionUID = 1L;
		public final String code;
		public final String message;
		public final String[] fields;
		Err(String code, String message, String... fields) {
			super(message);
			this.code = code;
			this.message = message;
			this.fields = fields;
		}
	}

	/** The result of a per-record call. */
	public static class Result {
		public String id;
		public boolean success;
		public boolean created;
		public final List<Err> errors = new ArrayList<Err>();
		static Result error(String id, Err e) {
			Result r = new Result();
			r.id = id;
			r.errors.add(e);
			return r;
		}
	}

	/** A call-level error, answered as a SOAP fault (or REST error). */
	public static class Fault extends Exception {
		private static final long serialVersionUID = 1L;
		/** Fault type of urn:fault.partner.soap.sforce.com, e.g. InvalidSObjectFault. */
		public final String faultType;
		public final String code;
		public Fault(String faultType, String code, String message) {
			super(message);
			this.faultType = faultType;
			this.code = code;
		}
	}

	/** Deletion log entry for getDeleted. */
	public static class Deletion {
		public final String id;
		public final String type;
		public final long time;
		Deletion(String id, String type, long time) {
			this.id = id;
			this.type = type;
			this.time = time;
		}
	}

	private final JSONObject data;
	private final LinkedHashMap<String, ObjectDef> objects = new LinkedHashMap<String, ObjectDef>();
	private final LinkedHashMap<String, User> users = new LinkedHashMap<String, User>();
	private final LinkedHashMap<String, Rec> records = new LinkedHashMap<String, Rec>();
	private final List<Deletion> deletions = new ArrayList<Deletion>();
	private final SecureRandom random = new SecureRandom();
	private long idCounter;
	private long lastTime;
	private long earliest;

	public StubStore() throws IOException {
		InputStream in = StubStore.class.getResourceAsStream(DATA_RESOURCE);
		if (in == null) {
			throw new IOException("resource not found: " + DATA_RESOURCE);
		}
		try {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				bo.write(buf, 0, n);
			}
			data = new JSONObject(new String(bo.toByteArray(), "UTF-8"));
		} finally {
			in.close();
		}
		JSONArray oa = data.getJSONArray("objects");
		for (int i = 0; i < oa.length(); i++) {
			ObjectDef o = new ObjectDef(oa.getJSONObject(i));
			objects.put(o.name.toLowerCase(), o);
		}
		reset();
	}

	/** Forgets every record and password change: back to the users of the data file and no other records. */
	public synchronized void reset() {
		records.clear();
		deletions.clear();
		users.clear();
		idCounter = 1000;
		earliest = now();
		String stamp = formatDateTime(earliest);
		JSONArray ua = data.getJSONArray("users");
		for (int i = 0; i < ua.length(); i++) {
			User u = new User(ua.getJSONObject(i));
			users.put(u.id, u);
			Rec r = new Rec("User");
			for (FieldDef f : objects.get("user").fields.values()) {
				r.values.put(f.name, null);
			}
			r.values.put("Id", u.id);
			r.values.put("Username", u.username);
			r.values.put("LastName", u.get("lastName"));
			r.values.put("FirstName", u.get("firstName"));
			r.values.put("Name", u.fullName());
			r.values.put("Email", u.get("email"));
			r.values.put("IsActive", "true");
			r.values.put("CreatedDate", stamp);
			r.values.put("LastModifiedDate", stamp);
			r.values.put("SystemModstamp", stamp);
			records.put(u.id, r);
		}
	}

	// ---------------------------------------------------------------- data file

	public JSONObject organization() {
		return data.getJSONObject("organization");
	}

	public int dataInt(String key, int def) {
		return data.optInt(key, def);
	}

	public synchronized List<ObjectDef> objects() {
		return new ArrayList<ObjectDef>(objects.values());
	}

	public synchronized ObjectDef object(String name) {
		return name == null ? null : objects.get(name.toLowerCase());
	}

	/**
	 * Unlike Salesforce, the password must match the stored one exactly. Salesforce, outside
	 * trusted IP ranges, expects the user's security token appended to the password, and no such
	 * token is taken here.
	 */
	public synchronized User login(String username, String password) {
		for (User u : users.values()) {
			if (u.username.equalsIgnoreCase(username == null ? "" : username.trim())) {
				return u.password.equals(password) ? u : null;
			}
		}
		return null;
	}

	/** The user a refresh token of the data file belongs to, or null. */
	public synchronized User userOfRefreshToken(String token) {
		JSONArray ta = data.optJSONArray("refreshTokens");
		for (int i = 0; ta != null && i < ta.length(); i++) {
			JSONObject t = ta.getJSONObject(i);
			if (t.getString("token").equals(token)) {
				for (User u : users.values()) {
					if (u.username.equalsIgnoreCase(t.getString("username"))) {
						return u;
					}
				}
			}
		}
		return null;
	}

	public synchronized String resetPassword(String userId) throws Fault {
		User u = userForPassword(userId);
		StringBuilder sb = new StringBuilder();
		String chars = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz23456789";
		for (int i = 0; i < 10; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		sb.append(random.nextInt(10));
		u.password = sb.toString();
		u.passwordExpired = false;
		return u.password;
	}

	public synchronized void setPassword(String userId, String password) throws Fault {
		User u = userForPassword(userId);
		if (password == null || password.length() < 8 || !password.matches(".*[A-Za-z].*") || !password.matches(".*[0-9].*")) {
			throw new Fault("InvalidNewPasswordFault", "INVALID_NEW_PASSWORD",
					"Your password must be at least 8 characters long and include letters and numbers.");
		}
		u.password = password;
		u.passwordExpired = false;
	}

	private User userForPassword(String userId) throws Fault {
		String id18 = to18(userId);
		if (id18 == null) {
			throw new Fault("InvalidIdFault", "MALFORMED_ID", "bad id " + userId);
		}
		User u = users.get(id18);
		if (u == null) {
			throw new Fault("InvalidIdFault", "INVALID_ID_FIELD", "invalid user id: " + userId);
		}
		return u;
	}

	// ---------------------------------------------------------------- SoqlData

	@Override
	public synchronized String objectName(String name) {
		ObjectDef o = object(name);
		return o == null || !o.flag("queryable") ? null : o.name;
	}

	@Override
	public synchronized String fieldName(String object, String field) {
		ObjectDef o = object(object);
		FieldDef f = o == null ? null : o.field(field);
		return f == null ? null : f.name;
	}

	@Override
	public synchronized String fieldType(String object, String field) {
		ObjectDef o = object(object);
		FieldDef f = o == null ? null : o.field(field);
		return f == null ? null : f.type;
	}

	@Override
	public synchronized String[] parentRelationship(String object, String relationshipName) {
		ObjectDef o = object(object);
		FieldDef f = o == null ? null : o.relationship(relationshipName);
		return f == null ? null : new String[] { f.name, f.referenceTo() };
	}

	@Override
	public synchronized String[] childRelationship(String object, String relationshipName) {
		ObjectDef o = object(object);
		JSONArray ca = o == null ? null : o.json.optJSONArray("childRelationships");
		for (int i = 0; ca != null && i < ca.length(); i++) {
			JSONObject c = ca.getJSONObject(i);
			if (relationshipName.equalsIgnoreCase(c.optString("relationshipName"))) {
				return new String[] { c.getString("childSObject"), c.getString("field") };
			}
		}
		return null;
	}

	@Override
	public synchronized List<Map<String, String>> records(String object, boolean includeDeleted) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		ObjectDef o = object(object);
		if (o == null) {
			return list;
		}
		for (Rec r : records.values()) {
			if (r.type.equals(o.name) && (includeDeleted || !r.deleted)) {
				list.add(Collections.unmodifiableMap(new LinkedHashMap<String, String>(r.values)));
			}
		}
		return list;
	}

	@Override
	public synchronized Map<String, String> record(String id) {
		String id18 = to18(id);
		Rec r = id18 == null ? null : records.get(id18);
		return r == null ? null : Collections.unmodifiableMap(new LinkedHashMap<String, String>(r.values));
	}

	@Override
	public synchronized String typeOf(String id) {
		String id18 = to18(id);
		if (id18 == null) {
			return null;
		}
		Rec r = records.get(id18);
		if (r != null) {
			return r.type;
		}
		for (ObjectDef o : objects.values()) {
			if (id18.startsWith(String.valueOf(o.keyPrefix))) {
				return o.name;
			}
		}
		return null;
	}

	/** True when the record exists and is in the recycle bin. */
	public synchronized boolean isDeleted(String id) {
		String id18 = to18(id);
		Rec r = id18 == null ? null : records.get(id18);
		return r != null && r.deleted;
	}

	// ---------------------------------------------------------------- writes

	public synchronized Result create(InRecord in, String userId, boolean truncate) throws Fault {
		ObjectDef o = objectForWrite(in.type);
		if (!o.flag("createable")) {
			return Result.error(null, new Err("INVALID_TYPE", "entity type cannot be inserted: " + o.name));
		}
		if (in.id != null && in.id.length() > 0) {
			return Result.error(null, new Err("INVALID_FIELD_FOR_INSERT_UPDATE", "cannot specify Id in an insert call", "Id"));
		}
		Rec r = new Rec(o.name);
		for (FieldDef f : o.fields.values()) {
			r.values.put(f.name, null);
			if ("boolean".equals(f.type)) {
				r.values.put(f.name, f.json.has("defaultValue") ? String.valueOf(f.json.get("defaultValue")) : "false");
			}
		}
		Result res = apply(o, r, in, true, truncate);
		if (!res.errors.isEmpty()) {
			return res;
		}
		String id = newId(o.keyPrefix);
		String stamp = formatDateTime(now());
		r.values.put("Id", id);
		setIfField(o, r, "IsDeleted", "false");
		if (o.field("OwnerId") != null && r.values.get("OwnerId") == null) {
			r.values.put("OwnerId", userId);
		}
		setIfField(o, r, "CreatedById", userId);
		setIfField(o, r, "LastModifiedById", userId);
		setIfField(o, r, "CreatedDate", stamp);
		setIfField(o, r, "LastModifiedDate", stamp);
		setIfField(o, r, "SystemModstamp", stamp);
		Err e = derive(o, r, true, userId);
		if (e != null) {
			return Result.error(null, e);
		}
		records.put(id, r);
		res.id = id;
		res.success = true;
		res.created = true;
		return res;
	}

	public synchronized Result update(InRecord in, String userId, boolean truncate) throws Fault {
		if (in.id == null || in.id.length() == 0) {
			return Result.error(null, new Err("MISSING_ARGUMENT", "Id not specified in an update call", "Id"));
		}
		Result res = new Result();
		Rec r = existing(in.id, res);
		if (r == null) {
			return res;
		}
		ObjectDef o = objectForWrite(in.type == null ? r.type : in.type);
		if (!o.name.equals(r.type)) {
			return Result.error(to18(in.id), new Err("MALFORMED_ID", o.name + " ID: id value of incorrect type: " + in.id, "Id"));
		}
		if (!o.flag("updateable")) {
			return Result.error(r.values.get("Id"), new Err("INSUFFICIENT_ACCESS_OR_READONLY", "entity type cannot be updated: " + o.name));
		}
		Rec copy = new Rec(r.type);
		copy.values.putAll(r.values);
		res = apply(o, copy, in, false, truncate);
		res.id = r.values.get("Id");
		if (!res.errors.isEmpty()) {
			return res;
		}
		Err e = derive(o, copy, false, userId);
		if (e != null) {
			return Result.error(res.id, e);
		}
		String stamp = formatDateTime(now());
		setIfField(o, copy, "LastModifiedById", userId);
		setIfField(o, copy, "LastModifiedDate", stamp);
		setIfField(o, copy, "SystemModstamp", stamp);
		r.values.putAll(copy.values);
		res.success = true;
		return res;
	}

	public synchronized Result upsert(String externalIdField, InRecord in, String userId, boolean truncate) throws Fault {
		ObjectDef o = objectForWrite(in.type);
		FieldDef key = o.field(externalIdField);
		if (key == null || !(key.flag("externalId") || "id".equals(key.type))) {
			throw new Fault("InvalidFieldFault", "INVALID_FIELD", "Field name provided, " + externalIdField
					+ " is not an External ID or indexed field for " + o.name);
		}
		if ("id".equals(key.type)) {
			if (in.id == null || in.id.length() == 0) {
				return create(in, userId, truncate);
			}
			return update(in, userId, truncate);
		}
		Object raw = null;
		for (Map.Entry<String, Object> e : in.values.entrySet()) {
			if (e.getKey().equalsIgnoreCase(key.name)) {
				raw = e.getValue();
			}
		}
		String value;
		try {
			value = raw == null ? null : convert(key, raw, truncate);
		} catch (Err e) {
			return Result.error(null, e);
		}
		if (value == null) {
			return Result.error(null, new Err("MISSING_ARGUMENT", key.name + " not specified", key.name));
		}
		List<Rec> found = findBy(o, key, value);
		if (found.size() > 1) {
			return Result.error(null, new Err("DUPLICATE_EXTERNAL_ID", key.name + ": more than one record found for external id field: "
					+ value, key.name));
		}
		if (found.isEmpty()) {
			return create(in, userId, truncate);
		}
		in.id = found.get(0).values.get("Id");
		Result res = update(in, userId, truncate);
		res.created = false;
		return res;
	}

	/**
	 * Only this record goes to the recycle bin. Unlike Salesforce, which also deletes the detail
	 * records of a master-detail relationship, no child records are cascaded.
	 */
	public synchronized Result delete(String id) {
		Result res = new Result();
		Rec r = existing(id, res);
		if (r == null) {
			return res;
		}
		ObjectDef o = object(r.type);
		if (!o.flag("deletable")) {
			return Result.error(res.id, new Err("INSUFFICIENT_ACCESS_OR_READONLY", "entity type cannot be deleted: " + o.name));
		}
		r.deleted = true;
		long t = now();
		r.values.put("IsDeleted", "true");
		setIfField(o, r, "SystemModstamp", formatDateTime(t));
		deletions.add(new Deletion(res.id, r.type, t));
		res.success = true;
		return res;
	}

	public synchronized Result undelete(String id) {
		String id18 = to18(id);
		if (id18 == null) {
			return Result.error(null, new Err("MALFORMED_ID", "bad id " + id));
		}
		Rec r = records.get(id18);
		if (r == null || !r.deleted) {
			return Result.error(id18, new Err("UNDELETE_FAILED", "Entity is not in the recycle bin"));
		}
		ObjectDef o = object(r.type);
		for (FieldDef f : o.fields.values()) {
			String v = r.values.get(f.name);
			if (f.flag("unique") && v != null && !findBy(o, f, v).isEmpty()) {
				return Result.error(id18, new Err("DUPLICATE_VALUE", "duplicate value found: " + f.name + " duplicates value on another record", f.name));
			}
		}
		r.deleted = false;
		r.values.put("IsDeleted", "false");
		setIfField(o, r, "SystemModstamp", formatDateTime(now()));
		for (Iterator<Deletion> it = deletions.iterator(); it.hasNext();) {
			if (it.next().id.equals(id18)) {
				it.remove();
			}
		}
		Result res = new Result();
		res.id = id18;
		res.success = true;
		return res;
	}

	public synchronized Result emptyRecycleBin(String id) {
		String id18 = to18(id);
		if (id18 == null) {
			return Result.error(null, new Err("MALFORMED_ID", "bad id " + id));
		}
		Rec r = records.get(id18);
		if (r == null || !r.deleted) {
			return Result.error(id18, new Err("INVALID_ID_FIELD", "The record is not in the recycle bin: " + id));
		}
		records.remove(id18);
		Result res = new Result();
		res.id = id18;
		res.success = true;
		return res;
	}

	/** retrieve: the records in the order of ids; null for ids not found (or deleted). */
	public synchronized List<SoqlRow> retrieve(String fieldList, String type, String[] ids) throws Fault {
		ObjectDef o = object(type);
		if (o == null || !o.flag("retrieveable")) {
			throw new Fault("InvalidSObjectFault", "INVALID_TYPE", "sObject type '" + type + "' is not supported.");
		}
		List<FieldDef> fl = new ArrayList<FieldDef>();
		for (String name : (fieldList == null ? "" : fieldList).split(",")) {
			if (name.trim().length() == 0) {
				continue;
			}
			FieldDef f = o.field(name.trim());
			if (f == null) {
				throw new Fault("InvalidFieldFault", "INVALID_FIELD", "No such column '" + name.trim() + "' on entity '" + o.name
						+ "'. If you are attempting to use a custom field, be sure to append the '__c' after the custom field name.");
			}
			fl.add(f);
		}
		if (ids != null && ids.length > 2000) {
			throw new Fault("UnexpectedErrorFault", "EXCEEDED_ID_LIMIT", "too many ids: " + ids.length + " (2000 at most)");
		}
		List<SoqlRow> out = new ArrayList<SoqlRow>();
		for (String id : ids == null ? new String[0] : ids) {
			String id18 = to18(id);
			if (id18 == null) {
				throw new Fault("InvalidIdFault", "MALFORMED_ID", "invalid id: " + id);
			}
			Rec r = records.get(id18);
			if (r == null || r.deleted || !r.type.equals(o.name)) {
				out.add(null);
				continue;
			}
			SoqlRow row = new SoqlRow();
			row.type = o.name;
			row.fields = new LinkedHashMap<String, Object>();
			for (FieldDef f : fl) {
				row.fields.put(f.name, r.values.get(f.name));
			}
			out.add(row);
		}
		return out;
	}

	/** getUpdated: ids of records created or changed in [start, end); latest date covered = min(end, now). */
	public synchronized List<String> getUpdated(String type, long start, long end) throws Fault {
		ObjectDef o = replicateable(type, start, end);
		List<String> ids = new ArrayList<String>();
		for (Rec r : records.values()) {
			if (r.type.equals(o.name) && !r.deleted) {
				long t = parseDateTimeMillis(r.values.get("SystemModstamp"));
				if (t >= start && t < end) {
					ids.add(r.values.get("Id"));
				}
			}
		}
		return ids;
	}

	public synchronized List<Deletion> getDeleted(String type, long start, long end) throws Fault {
		ObjectDef o = replicateable(type, start, end);
		List<Deletion> list = new ArrayList<Deletion>();
		for (Deletion d : deletions) {
			if (d.type.equals(o.name) && d.time >= start && d.time < end) {
				list.add(d);
			}
		}
		return list;
	}

	public long earliestDateAvailable() {
		return earliest;
	}

	private ObjectDef replicateable(String type, long start, long end) throws Fault {
		ObjectDef o = object(type);
		if (o == null) {
			throw new Fault("InvalidSObjectFault", "INVALID_TYPE", "sObject type '" + type + "' is not supported.");
		}
		if (!o.flag("replicateable")) {
			throw new Fault("UnexpectedErrorFault", "INVALID_TYPE_FOR_OPERATION", "entity type " + o.name + " does not support replication");
		}
		// Unlike the SOAP API, the window is used to the millisecond with no rounding down to the
		// minute. There is no check that startDate lies within the last 30 days or after
		// earliestDateAvailable.
		if (start > end) {
			throw new Fault("UnexpectedErrorFault", "INVALID_REPLICATION_DATE", "startDate must chronologically precede endDate");
		}
		return o;
	}

	// ---------------------------------------------------------------- helpers of writes

	private ObjectDef objectForWrite(String type) throws Fault {
		ObjectDef o = object(type);
		if (o == null || o.keyPrefix == null) {
			throw new Fault("InvalidSObjectFault", "INVALID_TYPE", "sObject type '" + type + "' is not supported.");
		}
		return o;
	}

	/** The live record for an id, or null with the error put into res. */
	private Rec existing(String id, Result res) {
		String id18 = to18(id);
		if (id18 == null) {
			res.errors.add(new Err("MALFORMED_ID", "bad id " + id, "Id"));
			return null;
		}
		res.id = id18;
		Rec r = records.get(id18);
		if (r == null) {
			res.errors.add(new Err("INVALID_CROSS_REFERENCE_KEY", "invalid cross reference id", "Id"));
			return null;
		}
		if (r.deleted) {
			res.errors.add(new Err("ENTITY_IS_DELETED", "entity is deleted", "Id"));
			return null;
		}
		return r;
	}

	/** Puts the sent values into r; checks types, lengths, required fields, references and unique values. */
	private Result apply(ObjectDef o, Rec r, InRecord in, boolean create, boolean truncate) throws Fault {
		Result res = new Result();
		for (Map.Entry<String, Object> e : in.values.entrySet()) {
			Object v = e.getValue();
			FieldDef f = o.field(e.getKey());
			if (v instanceof InRef) {
				f = o.relationship(e.getKey());
				if (f == null) {
					throw new Fault("InvalidFieldFault", "INVALID_FIELD", "No such column '" + e.getKey() + "' on entity '" + o.name + "'.");
				}
			} else if (f == null) {
				throw new Fault("InvalidFieldFault", "INVALID_FIELD", "No such column '" + e.getKey() + "' on entity '" + o.name
						+ "'. If you are attempting to use a custom field, be sure to append the '__c' after the custom field name.");
			}
			if ("id".equals(f.type)) {
				continue;
			}
			if (create ? !f.flag("createable") : !f.flag("updateable")) {
				res.errors.add(new Err("INVALID_FIELD_FOR_INSERT_UPDATE", "Unable to create/update fields: " + f.name
						+ ". Please check the security settings of this field and verify that it is read/write for your profile or permission set.", f.name));
				continue;
			}
			try {
				String value;
				if (v instanceof InRef) {
					value = resolve(f, (InRef) v);
				} else {
					value = convert(f, v, truncate);
					if (value != null && "reference".equals(f.type)) {
						value = checkReference(f, value);
					}
				}
				if (value == null && "boolean".equals(f.type)) {
					value = "false";
				}
				r.values.put(f.name, value);
			} catch (Err err) {
				res.errors.add(err);
			}
		}
		for (String name : in.fieldsToNull) {
			FieldDef f = o.field(name);
			if (f == null) {
				throw new Fault("InvalidFieldFault", "INVALID_FIELD", "No such column '" + name + "' on entity '" + o.name + "'.");
			}
			if (create ? !f.flag("createable") : !f.flag("updateable")) {
				res.errors.add(new Err("INVALID_FIELD_FOR_INSERT_UPDATE", "Unable to create/update fields: " + f.name + ".", f.name));
				continue;
			}
			r.values.put(f.name, "boolean".equals(f.type) ? "false" : null);
		}
		if (!res.errors.isEmpty()) {
			return res;
		}
		List<String> missing = new ArrayList<String>();
		for (FieldDef f : o.fields.values()) {
			if (!f.flag("nillable") && (create ? f.flag("createable") : f.flag("updateable")) && !f.flag("defaultedOnCreate")
					&& r.values.get(f.name) == null) {
				missing.add(f.name);
			}
		}
		if (!missing.isEmpty()) {
			res.errors.add(new Err("REQUIRED_FIELD_MISSING", "Required fields are missing: " + missing, missing.toArray(new String[0])));
			return res;
		}
		String selfId = r.values.get("Id");
		for (FieldDef f : o.fields.values()) {
			String v = r.values.get(f.name);
			if (f.flag("unique") && v != null) {
				for (Rec other : findBy(o, f, v)) {
					if (!other.values.get("Id").equals(selfId)) {
						res.errors.add(new Err("DUPLICATE_VALUE", "duplicate value found: " + f.name + " duplicates value on record with id: "
								+ other.values.get("Id"), f.name));
						return res;
					}
				}
			}
		}
		return res;
	}

	/** Values computed by the organisation: names, ContentVersion file data and its ContentDocument. */
	private Err derive(ObjectDef o, Rec r, boolean create, String userId) {
		if (o.field("FirstName") != null && o.field("Name") != null && !o.field("Name").flag("createable")) {
			String first = r.values.get("FirstName");
			String last = r.values.get("LastName");
			r.values.put("Name", first == null ? last : last == null ? first : first + " " + last);
		}
		if (!"ContentVersion".equals(o.name) || !create) {
			return null;
		}
		String path = r.values.get("PathOnClient");
		if (path == null || r.values.get("VersionData") == null) {
			List<String> missing = new ArrayList<String>();
			if (path == null) {
				missing.add("PathOnClient");
			}
			if (r.values.get("VersionData") == null) {
				missing.add("VersionData");
			}
			return new Err("REQUIRED_FIELD_MISSING", "Required fields are missing: " + missing, missing.toArray(new String[0]));
		}
		String file = path.replace('\\', '/');
		file = file.substring(file.lastIndexOf('/') + 1);
		if (r.values.get("Title") == null) {
			int dot = file.lastIndexOf('.');
			r.values.put("Title", dot > 0 ? file.substring(0, dot) : file);
		}
		int dot = file.lastIndexOf('.');
		r.values.put("FileExtension", dot >= 0 ? file.substring(dot + 1).toLowerCase() : null);
		r.values.put("ContentSize", String.valueOf(Base64.getMimeDecoder().decode(r.values.get("VersionData")).length));
		r.values.put("IsLatest", "true");
		String docId = r.values.get("ContentDocumentId");
		String versionId = r.values.get("Id");
		Rec doc;
		String stamp = formatDateTime(now());
		if (docId == null) {
			ObjectDef d = object("ContentDocument");
			doc = new Rec(d.name);
			for (FieldDef f : d.fields.values()) {
				doc.values.put(f.name, null);
			}
			docId = newId(d.keyPrefix);
			doc.values.put("Id", docId);
			doc.values.put("IsDeleted", "false");
			doc.values.put("OwnerId", userId);
			doc.values.put("CreatedById", userId);
			doc.values.put("CreatedDate", stamp);
			records.put(docId, doc);
			r.values.put("ContentDocumentId", docId);
		} else {
			doc = records.get(docId);
			for (Rec v : records.values()) {
				if (v.type.equals(o.name) && docId.equals(v.values.get("ContentDocumentId"))) {
					v.values.put("IsLatest", "false");
				}
			}
		}
		doc.values.put("Title", r.values.get("Title"));
		doc.values.put("LatestPublishedVersionId", versionId);
		doc.values.put("LastModifiedById", userId);
		doc.values.put("LastModifiedDate", stamp);
		doc.values.put("SystemModstamp", stamp);
		return null;
	}

	/**
	 * The ids come from a counter that reset() sets back to 1000, so the same id can be handed out
	 * again after a reset. Salesforce never reuses a record id.
	 */
	private String newId(String prefix) {
		String base = prefix + "000" + String.format("%09d", ++idCounter);
		return to18(base.substring(0, 15));
	}

	private void setIfField(ObjectDef o, Rec r, String field, String value) {
		if (o.field(field) != null) {
			r.values.put(field, value);
		}
	}

	private List<Rec> findBy(ObjectDef o, FieldDef f, String value) {
		List<Rec> list = new ArrayList<Rec>();
		for (Rec r : records.values()) {
			if (r.type.equals(o.name) && !r.deleted && value.equalsIgnoreCase(r.values.get(f.name))) {
				list.add(r);
			}
		}
		return list;
	}

	private String checkReference(FieldDef f, String value) throws Err {
		String id18 = to18(value);
		if (id18 == null) {
			throw new Err("MALFORMED_ID", f.json.optString("label") + ": id value of incorrect type: " + value, f.name);
		}
		Rec p = records.get(id18);
		if (p == null || p.deleted || !p.type.equals(f.referenceTo())) {
			throw new Err("INVALID_CROSS_REFERENCE_KEY", f.json.optString("label") + ": id value of incorrect type: " + value, f.name);
		}
		return id18;
	}

	private String resolve(FieldDef f, InRef ref) throws Err {
		ObjectDef p = object(ref.type == null ? f.referenceTo() : ref.type);
		if (p == null || !p.name.equals(f.referenceTo())) {
			throw new Err("INVALID_FIELD", "Invalid type for relationship " + f.relationshipName() + ": " + ref.type, f.name);
		}
		FieldDef key = p.field(ref.field);
		if (key == null || !(key.flag("externalId") || key.flag("idLookup"))) {
			throw new Err("INVALID_FIELD", "Field name provided, " + ref.field + " is not an External ID or indexed field for " + p.name, f.name);
		}
		if (ref.value == null) {
			return null;
		}
		String v = convert(key, ref.value, false);
		if ("id".equals(key.type)) {
			return checkReference(f, v);
		}
		List<Rec> found = findBy(p, key, v);
		if (found.isEmpty()) {
			throw new Err("INVALID_FIELD", "Foreign key external ID: " + v + " not found for field " + key.name + " in entity " + p.name, f.name);
		}
		if (found.size() > 1) {
			throw new Err("DUPLICATE_EXTERNAL_ID", "Foreign key external ID: " + v + " matches more than one record of " + p.name, f.name);
		}
		return found.get(0).values.get("Id");
	}

	/** A sent value as the canonical text of the field's type; null for empty. */
	String convert(FieldDef f, Object v, boolean truncate) throws Err {
		if (v == null) {
			return null;
		}
		String t = f.type;
		try {
			if (v instanceof byte[]) {
				if (!"base64".equals(t)) {
					throw new IllegalArgumentException();
				}
				return Base64.getEncoder().encodeToString((byte[]) v);
			}
			if (v instanceof Calendar || v instanceof Date) {
				Calendar c;
				if (v instanceof Calendar) {
					c = (Calendar) v;
				} else {
					c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
					c.setTime((Date) v);
				}
				if ("datetime".equals(t)) {
					return formatDateTime(c.getTimeInMillis());
				}
				if ("date".equals(t)) {
					return String.format("%04d-%02d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
				}
				throw new IllegalArgumentException();
			}
			String s = String.valueOf(v);
			if (s.length() == 0) {
				return null;
			}
			if ("boolean".equals(t)) {
				if (s.equalsIgnoreCase("true") || s.equals("1")) {
					return "true";
				}
				if (s.equalsIgnoreCase("false") || s.equals("0")) {
					return "false";
				}
				throw new IllegalArgumentException();
			}
			if ("int".equals(t)) {
				BigDecimal d = new BigDecimal(s.trim());
				if (d.scale() > 0 && d.stripTrailingZeros().scale() > 0) {
					throw new IllegalArgumentException();
				}
				String digits = d.setScale(0).abs().toPlainString();
				if (f.num("digits") > 0 && digits.length() > f.num("digits") || d.abs().compareTo(new BigDecimal(Integer.MAX_VALUE)) > 0) {
					throw new Err("NUMBER_OUTSIDE_VALID_RANGE", f.json.optString("label") + ": value outside of valid range on numeric field: " + s, f.name);
				}
				return d.setScale(0).toPlainString();
			}
			if ("double".equals(t) || "currency".equals(t) || "percent".equals(t)) {
				BigDecimal d = new BigDecimal(s.trim()).setScale(f.num("scale"), BigDecimal.ROUND_HALF_UP);
				int intDigits = d.setScale(0, BigDecimal.ROUND_DOWN).abs().toPlainString().length();
				if (f.num("precision") > 0 && intDigits > f.num("precision") - f.num("scale")) {
					throw new Err("NUMBER_OUTSIDE_VALID_RANGE", f.json.optString("label") + ": value outside of valid range on numeric field: " + s, f.name);
				}
				return Double.toString(d.doubleValue());
			}
			if ("date".equals(t) || "datetime".equals(t)) {
				Matcher m = DATETIME.matcher(s.trim());
				if (!m.matches()) {
					throw new IllegalArgumentException();
				}
				if ("date".equals(t)) {
					return m.group(1) + "-" + m.group(2) + "-" + m.group(3);
				}
				return formatDateTime(parseDateTimeMillis(s.trim()));
			}
			if ("base64".equals(t)) {
				String b = s.replaceAll("\\s", "");
				if (!b.matches("[A-Za-z0-9+/]*={0,2}")) {
					throw new IllegalArgumentException();
				}
				return b;
			}
			if ("reference".equals(t) || "id".equals(t)) {
				return s.trim();
			}
			int max = f.num("length");
			if (max > 0 && s.length() > max) {
				if (!truncate) {
					throw new Err("STRING_TOO_LONG", f.json.optString("label") + ": data value too large: " + s + " (max length=" + max + ")", f.name);
				}
				s = s.substring(0, max);
			}
			if ("email".equals(t) && !EMAIL.matcher(s).matches()) {
				throw new Err("INVALID_EMAIL_ADDRESS", f.json.optString("label") + ": invalid email address: " + s, f.name);
			}
			return s;
		} catch (IllegalArgumentException e) {
			throw new Err("INVALID_TYPE_ON_FIELD_IN_RECORD", f.json.optString("label") + ": value not of required type: " + v, f.name);
		}
	}

	// ---------------------------------------------------------------- ids and times

	/** A 15- or 18-character id as the 18-character id, null when malformed. */
	public static String to18(String id) {
		if (id == null) {
			return null;
		}
		id = id.trim();
		if (id.length() == 18 && id.matches("[A-Za-z0-9]{18}")) {
			String full = to18(id.substring(0, 15));
			return full.equalsIgnoreCase(id) ? full : null;
		}
		if (id.length() != 15 || !id.matches("[A-Za-z0-9]{15}")) {
			return null;
		}
		String map = "ABCDEFGHIJKLMNOPQRSTUVWXYZ012345";
		StringBuilder sb = new StringBuilder(id);
		for (int i = 0; i < 3; i++) {
			int flags = 0;
			for (int j = 0; j < 5; j++) {
				char c = id.charAt(i * 5 + j);
				if (c >= 'A' && c <= 'Z') {
					flags |= 1 << j;
				}
			}
			sb.append(map.charAt(flags));
		}
		return sb.toString();
	}

	/** Current time, strictly increasing so that modstamps order the changes. */
	synchronized long now() {
		long t = System.currentTimeMillis();
		if (t <= lastTime) {
			t = lastTime + 1;
		}
		lastTime = t;
		return t;
	}

	public static String formatDateTime(long millis) {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		f.setTimeZone(TimeZone.getTimeZone("GMT"));
		return f.format(new Date(millis));
	}

	/** Parses yyyy-MM-dd['T'HH:mm[:ss[.SSS]]][Z|+hh:mm] (no zone = UTC). */
	public static long parseDateTimeMillis(String s) {
		Matcher m = DATETIME.matcher(s == null ? "" : s.trim());
		if (!m.matches()) {
			throw new IllegalArgumentException("not a dateTime: " + s);
		}
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.setLenient(false);
		c.clear();
		c.set(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)) - 1, Integer.parseInt(m.group(3)),
				m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
				m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
		if (m.group(7) != null) {
			c.set(Calendar.MILLISECOND, Integer.parseInt((m.group(7) + "00").substring(0, 3)));
		}
		long t = c.getTimeInMillis();
		String zone = m.group(8);
		if (zone != null && !"Z".equals(zone)) {
			String z = zone.replace(":", "");
			int minutes = Integer.parseInt(z.substring(1, 3)) * 60 + Integer.parseInt(z.substring(3, 5));
			t -= (z.charAt(0) == '-' ? -1 : 1) * minutes * 60000L;
		}
		return t;
	}
}
