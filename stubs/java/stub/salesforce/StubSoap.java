// Stand-in for Salesforce: the SOAP partner API (urn:partner.soap.sforce.com) of SalesforceStubServer, read and written with WSC's classes.
package stub.salesforce;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import javax.xml.namespace.QName;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sforce.soap.partner.AllowFieldTruncationHeader_element;
import com.sforce.soap.partner.ChildRelationship;
import com.sforce.soap.partner.DeleteResult;
import com.sforce.soap.partner.DeletedRecord;
import com.sforce.soap.partner.DescribeGlobalResult;
import com.sforce.soap.partner.DescribeGlobalSObjectResult;
import com.sforce.soap.partner.DescribeSObjectResult;
import com.sforce.soap.partner.Email;
import com.sforce.soap.partner.EmptyRecycleBinResult;
import com.sforce.soap.partner.Error;
import com.sforce.soap.partner.Field;
import com.sforce.soap.partner.FieldType;
import com.sforce.soap.partner.GetDeletedResult;
import com.sforce.soap.partner.GetServerTimestampResult;
import com.sforce.soap.partner.GetUpdatedResult;
import com.sforce.soap.partner.GetUserInfoResult;
import com.sforce.soap.partner.LimitInfo;
import com.sforce.soap.partner.LimitInfoHeader_element;
import com.sforce.soap.partner.LoginResult;
import com.sforce.soap.partner.QueryOptions_element;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.ResetPasswordResult;
import com.sforce.soap.partner.SaveResult;
import com.sforce.soap.partner.SendEmailError;
import com.sforce.soap.partner.SendEmailResult;
import com.sforce.soap.partner.SessionHeader_element;
import com.sforce.soap.partner.SetPasswordResult;
import com.sforce.soap.partner.SingleEmailMessage;
import com.sforce.soap.partner.SoapType;
import com.sforce.soap.partner.StatusCode;
import com.sforce.soap.partner.UndeleteResult;
import com.sforce.soap.partner.UpsertResult;
import com.sforce.soap.partner.fault.ApiFault;
import com.sforce.soap.partner.fault.ApiQueryFault;
import com.sforce.soap.partner.fault.ExceptionCode;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.bind.TypeMapper;
import com.sforce.ws.bind.XMLizable;
import com.sforce.ws.bind.XmlObject;
import com.sforce.ws.parser.XmlInputStream;
import com.sforce.ws.parser.XmlOutputStream;

/**
 * Answers one SOAP request of the partner API: reads the envelope with XmlInputStream and the generated
 * *_element classes, runs the operation on the {@link StubStore} and writes the *Response_element (or a fault)
 * with XmlOutputStream.
 */
class StubSoap {

	static final String ENV_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
	static final String XSD_NS = "http://www.w3.org/2001/XMLSchema";
	static final String PARTNER_NS = "urn:partner.soap.sforce.com";
	static final String SOBJECT_NS = "urn:sobject.partner.soap.sforce.com";
	static final String FAULT_NS = "urn:fault.partner.soap.sforce.com";

	private static final Pattern COUNT_QUERY = Pattern.compile("(?is)\\s*select\\s+count\\s*\\(\\s*\\)\\s+from\\s.*");
	private static final Pattern BASE64_XSI_TYPE = Pattern.compile("\\s[\\w.-]+:type=\"[\\w.-]+:base64Binary\"");
	private static final int MAX_CURSORS = 2000;

	/** The rows of a query (or of one child sub-query) still to be fetched with queryMore. */
	static class Cursor {
		final List<SoqlRow> rows;
		final int batch;
		Cursor(List<SoqlRow> rows, int batch) {
			this.rows = rows;
			this.batch = batch;
		}
	}

	/** An answer: HTTP status and the envelope. */
	static class Answer {
		final int status;
		final byte[] body;
		Answer(int status, byte[] body) {
			this.status = status;
			this.body = body;
		}
	}

	private final SalesforceStubServer server;
	private final StubStore store;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, Cursor> cursors = new LinkedHashMap<String, Cursor>() {
		private static final long serialVersionUID = 1L;
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Cursor> eldest) {
			return size() > MAX_CURSORS;
		}
	};

	StubSoap(SalesforceStubServer server, StubStore store) {
		this.server = server;
		this.store = store;
	}

	/** Handles one request to /services/Soap/{kind}/{version}. */
	Answer handle(byte[] request, String kind, String version) {
		TypeMapper tm = new TypeMapper();
		String op = null;
		try {
			// WSC's TypeMapper cannot load xsi:type base64Binary into an XmlObject (no class "byte[]"): read such values as text
			request = BASE64_XSI_TYPE.matcher(new String(request, "UTF-8")).replaceAll("").getBytes("UTF-8");
			XmlInputStream in = new XmlInputStream();
			in.setInput(new ByteArrayInputStream(request), "UTF-8");
			in.nextTag();
			if (!ENV_NS.equals(in.getNamespace()) || !"Envelope".equals(in.getName())) {
				return clientFault("Envelope expected");
			}
			in.nextTag();
			String sessionId = null;
			int batchSize = 0;
			boolean truncate = false;
			if ("Header".equals(in.getName())) {
				while (in.peekTag() == XmlInputStream.START_TAG) {
					String name = in.getName();
					if ("SessionHeader".equals(name)) {
						SessionHeader_element h = new SessionHeader_element();
						h.load(in, tm);
						sessionId = h.getSessionId();
					} else if ("QueryOptions".equals(name)) {
						QueryOptions_element h = new QueryOptions_element();
						h.load(in, tm);
						batchSize = h.getBatchSize();
					} else if ("AllowFieldTruncationHeader".equals(name)) {
						AllowFieldTruncationHeader_element h = new AllowFieldTruncationHeader_element();
						h.load(in, tm);
						truncate = h.getAllowFieldTruncation();
					} else {
						new XmlObject().load(in, tm);
					}
				}
				in.nextTag();
				in.nextTag();
			}
			if (!"Body".equals(in.getName())) {
				return clientFault("Body expected");
			}
			in.peekTag();
			op = in.getName();
			XMLizable element;
			try {
				element = (XMLizable) Class.forName("com.sforce.soap.partner." + Character.toUpperCase(op.charAt(0))
						+ op.substring(1) + "_element").newInstance();
			} catch (ClassNotFoundException e) {
				return clientFault("No operation available for request {" + PARTNER_NS + "}" + op);
			}
			element.load(in, tm);
			SalesforceStubServer.Session session = null;
			if (!"login".equals(op)) {
				session = server.session(sessionId);
				if (session == null) {
					throw new StubStore.Fault("UnexpectedErrorFault", "INVALID_SESSION_ID",
							"Invalid Session ID found in SessionHeader: the stand-in server does not know this session or it has expired");
				}
				server.countApiRequest();
			}
			XMLizable result = call(op, element, session, batchSize, truncate, kind, version);
			XMLizable header = null;
			// Only getServerTimestamp answers carry a LimitInfoHeader in this stub, with just the
			// API REQUESTS entry. Salesforce returns LimitInfoHeader in the responses to SOAP API
			// calls generally.
			if ("getServerTimestamp".equals(op)) {
				LimitInfo li = new LimitInfo();
				li.setType("API REQUESTS");
				li.setCurrent(server.getApiRequestCount());
				li.setLimit(store.dataInt("apiRequestLimit", 15000));
				LimitInfoHeader_element h = new LimitInfoHeader_element();
				h.setLimitInfo(new LimitInfo[] { li });
				header = h;
			}
			return new Answer(200, envelope(op + "Response", result, header, tm));
		} catch (StubStore.Fault f) {
			return fault(f, tm);
		} catch (Exception e) {
			e.printStackTrace();
			return fault(new StubStore.Fault("UnexpectedErrorFault", "UNKNOWN_EXCEPTION",
					"stand-in server error in " + op + ": " + e), tm);
		}
	}

	/** Runs one operation and returns its *Response_element. */
	private XMLizable call(String op, Object element, SalesforceStubServer.Session session, int batchSize, boolean truncate,
			String kind, String version) throws Exception {
		Object result;
		if ("login".equals(op)) {
			result = login((String) get(element, "getUsername"), (String) get(element, "getPassword"), kind, version);
		} else if ("getUserInfo".equals(op)) {
			result = userInfo(session.user);
		} else if ("getServerTimestamp".equals(op)) {
			GetServerTimestampResult r = new GetServerTimestampResult();
			r.setTimestamp(calendar(System.currentTimeMillis()));
			result = r;
		} else if ("describeGlobal".equals(op)) {
			result = describeGlobal();
		} else if ("describeSObjects".equals(op)) {
			result = describeSObjects((String[]) get(element, "getSObjectType"));
		} else if ("query".equals(op) || "queryAll".equals(op)) {
			result = query((String) get(element, "getQueryString"), "queryAll".equals(op), batchSize);
		} else if ("queryMore".equals(op)) {
			result = queryMore((String) get(element, "getQueryLocator"), batchSize);
		} else if ("retrieve".equals(op)) {
			String[] ids = (String[]) get(element, "getIds");
			List<SoqlRow> rows = store.retrieve((String) get(element, "getFieldList"), (String) get(element, "getSObjectType"), ids);
			SObject[] out = new SObject[rows.size()];
			for (int i = 0; i < out.length; i++) {
				out[i] = rows.get(i) == null ? null : new RowObject(rows.get(i), StubStore.to18(ids[i]), batch(batchSize));
			}
			result = out;
		} else if ("create".equals(op) || "update".equals(op) || "upsert".equals(op)) {
			SObject[] objects = (SObject[]) get(element, "getSObjects");
			if (objects != null && objects.length > 200) {
				throw new StubStore.Fault("UnexpectedErrorFault", "EXCEEDED_ID_LIMIT",
						"record limit reached. cannot submit more than 200 records into this call");
			}
			String key = "upsert".equals(op) ? (String) get(element, "getExternalIDFieldName") : null;
			List<Object> results = new ArrayList<Object>();
			for (SObject s : objects == null ? new SObject[0] : objects) {
				StubStore.InRecord in = inRecord(s);
				StubStore.Result r;
				if ("create".equals(op)) {
					r = store.create(in, session.user.id, truncate);
				} else if ("update".equals(op)) {
					r = store.update(in, session.user.id, truncate);
				} else {
					r = store.upsert(key, in, session.user.id, truncate);
				}
				results.add(toResult("upsert".equals(op) ? new UpsertResult() : new SaveResult(), r));
			}
			result = "upsert".equals(op) ? results.toArray(new UpsertResult[0]) : results.toArray(new SaveResult[0]);
		} else if ("delete".equals(op) || "undelete".equals(op) || "emptyRecycleBin".equals(op)) {
			String[] ids = (String[]) get(element, "getIds");
			if (ids != null && ids.length > 200) {
				throw new StubStore.Fault("UnexpectedErrorFault", "EXCEEDED_ID_LIMIT",
						"record limit reached. cannot submit more than 200 records into this call");
			}
			List<Object> results = new ArrayList<Object>();
			for (String id : ids == null ? new String[0] : ids) {
				if ("delete".equals(op)) {
					results.add(toResult(new DeleteResult(), store.delete(id)));
				} else if ("undelete".equals(op)) {
					results.add(toResult(new UndeleteResult(), store.undelete(id)));
				} else {
					results.add(toResult(new EmptyRecycleBinResult(), store.emptyRecycleBin(id)));
				}
			}
			result = "delete".equals(op) ? results.toArray(new DeleteResult[0])
					: "undelete".equals(op) ? results.toArray(new UndeleteResult[0]) : results.toArray(new EmptyRecycleBinResult[0]);
		} else if ("getUpdated".equals(op) || "getDeleted".equals(op)) {
			String type = (String) get(element, "getSObjectType");
			Calendar start = (Calendar) get(element, "getStartDate");
			Calendar end = (Calendar) get(element, "getEndDate");
			if (start == null || end == null) {
				throw new StubStore.Fault("UnexpectedErrorFault", "INVALID_REPLICATION_DATE", "startDate and endDate are required");
			}
			long latest = Math.min(end.getTimeInMillis(), System.currentTimeMillis());
			if ("getUpdated".equals(op)) {
				GetUpdatedResult r = new GetUpdatedResult();
				r.setIds(store.getUpdated(type, start.getTimeInMillis(), end.getTimeInMillis()).toArray(new String[0]));
				r.setLatestDateCovered(calendar(latest));
				result = r;
			} else {
				List<DeletedRecord> list = new ArrayList<DeletedRecord>();
				for (StubStore.Deletion d : store.getDeleted(type, start.getTimeInMillis(), end.getTimeInMillis())) {
					DeletedRecord dr = new DeletedRecord();
					dr.setId(d.id);
					dr.setDeletedDate(calendar(d.time));
					list.add(dr);
				}
				GetDeletedResult r = new GetDeletedResult();
				r.setDeletedRecords(list.toArray(new DeletedRecord[0]));
				r.setEarliestDateAvailable(calendar(store.earliestDateAvailable()));
				r.setLatestDateCovered(calendar(latest));
				result = r;
			}
		} else if ("resetPassword".equals(op)) {
			ResetPasswordResult r = new ResetPasswordResult();
			r.setPassword(store.resetPassword((String) get(element, "getUserId")));
			result = r;
		} else if ("setPassword".equals(op)) {
			store.setPassword((String) get(element, "getUserId"), (String) get(element, "getPassword"));
			result = new SetPasswordResult();
		} else if ("sendEmail".equals(op)) {
			Email[] messages = (Email[]) get(element, "getMessages");
			List<SendEmailResult> results = new ArrayList<SendEmailResult>();
			for (Email m : messages == null ? new Email[0] : messages) {
				results.add(sendEmail(m, session));
			}
			result = results.toArray(new SendEmailResult[0]);
		} else {
			throw new StubStore.Fault("UnexpectedErrorFault", "INVALID_OPERATION", "the stand-in server does not offer " + op);
		}
		Object response = Class.forName("com.sforce.soap.partner." + Character.toUpperCase(op.charAt(0)) + op.substring(1)
				+ "Response_element").newInstance();
		for (Method m : response.getClass().getMethods()) {
			if ("setResult".equals(m.getName()) && m.getParameterTypes()[0].isInstance(result)) {
				m.invoke(response, result);
				return (XMLizable) response;
			}
		}
		return (XMLizable) response;
	}

	// ---------------------------------------------------------------- login and user

	private LoginResult login(String username, String password, String kind, String version) throws StubStore.Fault {
		StubStore.User u = store.login(username, password);
		if (u == null) {
			throw new StubStore.Fault("LoginFault", "INVALID_LOGIN", "Invalid username, password, security token; or user locked out.");
		}
		SalesforceStubServer.Session s = server.newSession(u);
		String org = store.organization().getString("id").substring(0, 15);
		LoginResult r = new LoginResult();
		r.setMetadataServerUrl(server.getInstanceUrl() + "/services/Soap/m/" + version + "/" + org);
		r.setPasswordExpired(u.passwordExpired);
		// Always reported as false in this stub. Salesforce answers true when the login is to a
		// sandbox org.
		r.setSandbox(false);
		r.setServerUrl(server.getInstanceUrl() + "/services/Soap/" + kind + "/" + version + "/" + org);
		r.setSessionId(s.id);
		r.setUserId(u.id);
		r.setUserInfo(userInfo(u));
		return r;
	}

	GetUserInfoResult userInfo(StubStore.User u) {
		JSONObject org = store.organization();
		GetUserInfoResult r = new GetUserInfoResult();
		// Both flags are fixed at false here. Salesforce reports the logged-in user's own
		// accessibility mode and Chatter external status.
		r.setAccessibilityMode(false);
		r.setChatterExternal(false);
		r.setCurrencySymbol(org.optString("currencySymbol", null));
		r.setOrgAttachmentFileSizeLimit(org.optInt("attachmentFileSizeLimit", 5242880));
		r.setOrgDefaultCurrencyIsoCode(org.optString("defaultCurrencyIsoCode", null));
		r.setOrgDefaultCurrencyLocale(org.optString("defaultCurrencyLocale", null));
		r.setOrgDisallowHtmlAttachments(org.optBoolean("disallowHtmlAttachments", false));
		r.setOrgHasPersonAccounts(org.optBoolean("hasPersonAccounts", false));
		r.setOrganizationId(org.getString("id"));
		r.setOrganizationMultiCurrency(org.optBoolean("multiCurrency", false));
		r.setOrganizationName(org.getString("name"));
		r.setProfileId(u.get("profileId"));
		r.setRoleId(u.get("roleId"));
		r.setSessionSecondsValid(store.dataInt("sessionSecondsValid", 7200));
		r.setUserDefaultCurrencyIsoCode(org.optBoolean("multiCurrency", false) ? org.optString("defaultCurrencyIsoCode", null) : null);
		r.setUserEmail(u.get("email"));
		r.setUserFullName(u.fullName());
		r.setUserId(u.id);
		r.setUserLanguage(u.get("language"));
		r.setUserLocale(u.get("locale"));
		r.setUserName(u.username);
		r.setUserTimeZone(u.get("timeZone"));
		r.setUserType(u.get("userType"));
		r.setUserUiSkin(u.get("uiSkin"));
		return r;
	}

	// ---------------------------------------------------------------- describe

	private DescribeGlobalResult describeGlobal() throws Exception {
		List<DescribeGlobalSObjectResult> list = new ArrayList<DescribeGlobalSObjectResult>();
		for (StubStore.ObjectDef o : store.objects()) {
			DescribeGlobalSObjectResult g = new DescribeGlobalSObjectResult();
			fill(g, o.json);
			list.add(g);
		}
		DescribeGlobalResult r = new DescribeGlobalResult();
		r.setEncoding("UTF-8");
		r.setMaxBatchSize(200);
		r.setSobjects(list.toArray(new DescribeGlobalSObjectResult[0]));
		return r;
	}

	private DescribeSObjectResult[] describeSObjects(String[] names) throws Exception {
		if (names != null && names.length > 100) {
			throw new StubStore.Fault("UnexpectedErrorFault", "EXCEEDED_ID_LIMIT", "describeSObjects takes at most 100 types");
		}
		List<DescribeSObjectResult> list = new ArrayList<DescribeSObjectResult>();
		for (String name : names == null ? new String[0] : names) {
			StubStore.ObjectDef o = store.object(name);
			if (o == null) {
				throw new StubStore.Fault("InvalidSObjectFault", "INVALID_TYPE", "sObject type '" + name + "' is not supported.");
			}
			DescribeSObjectResult d = new DescribeSObjectResult();
			fill(d, o.json);
			List<Field> fields = new ArrayList<Field>();
			for (StubStore.FieldDef f : o.fields.values()) {
				Field field = new Field();
				fill(field, f.json);
				fields.add(field);
			}
			d.setFields(fields.toArray(new Field[0]));
			List<ChildRelationship> children = new ArrayList<ChildRelationship>();
			JSONArray ca = o.json.optJSONArray("childRelationships");
			for (int i = 0; ca != null && i < ca.length(); i++) {
				ChildRelationship c = new ChildRelationship();
				fill(c, ca.getJSONObject(i));
				children.add(c);
			}
			d.setChildRelationships(children.toArray(new ChildRelationship[0]));
			list.add(d);
		}
		return list.toArray(new DescribeSObjectResult[0]);
	}

	/** Calls the bean's setter for each simple key of the describe data (booleans, numbers, texts, referenceTo, type, soapType). */
	private static void fill(Object bean, JSONObject json) throws Exception {
		for (String key : json.keySet()) {
			Object v = json.get(key);
			String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
			for (Method m : bean.getClass().getMethods()) {
				if (!m.getName().equals(setter) || m.getParameterTypes().length != 1) {
					continue;
				}
				Class<?> p = m.getParameterTypes()[0];
				if (v == JSONObject.NULL) {
					break;
				} else if (p == boolean.class && v instanceof Boolean) {
					m.invoke(bean, v);
				} else if (p == int.class && v instanceof Number) {
					m.invoke(bean, ((Number) v).intValue());
				} else if (p == String.class) {
					m.invoke(bean, String.valueOf(v));
				} else if (p == String[].class && v instanceof JSONArray) {
					JSONArray a = (JSONArray) v;
					String[] s = new String[a.length()];
					for (int i = 0; i < s.length; i++) {
						s[i] = a.getString(i);
					}
					m.invoke(bean, (Object) s);
				} else if (p == FieldType.class) {
					m.invoke(bean, FieldType.valueOf(FieldType.valuesToEnums.get(String.valueOf(v))));
				} else if (p == SoapType.class) {
					m.invoke(bean, SoapType.valueOf(SoapType.valuesToEnums.get(String.valueOf(v))));
				} else if (p == Object.class) {
					m.invoke(bean, v);
				} else {
					continue;
				}
				break;
			}
		}
	}

	// ---------------------------------------------------------------- query

	private QueryResult query(String soql, boolean all, int batchSize) throws StubStore.Fault {
		List<SoqlRow> rows;
		try {
			synchronized (store) {
				rows = Soql.execute(soql, store, all);
			}
		} catch (SoqlException e) {
			String faultType = "MALFORMED_QUERY".equals(e.code) ? "MalformedQueryFault" : "INVALID_TYPE".equals(e.code) ? "InvalidSObjectFault"
					: "INVALID_FIELD".equals(e.code) ? "InvalidFieldFault" : "UnexpectedErrorFault";
			throw new StubStore.Fault(faultType, e.code, e.getMessage());
		}
		if (COUNT_QUERY.matcher(soql).matches()) {
			int size = rows.size();
			if (size == 1 && "AggregateResult".equals(rows.get(0).type) && rows.get(0).fields.size() == 1) {
				Object v = rows.get(0).fields.values().iterator().next();
				size = v instanceof String ? Integer.parseInt((String) v) : size;
			}
			QueryResult r = new QueryResult();
			r.setDone(true);
			r.setQueryLocator(null);
			r.setRecords(new SObject[0]);
			r.setSize(size);
			return r;
		}
		return page(new Cursor(rows, batch(batchSize)), 0);
	}

	private QueryResult queryMore(String locator, int batchSize) throws StubStore.Fault {
		Cursor c = null;
		int from = -1;
		int dash = locator == null ? -1 : locator.lastIndexOf('-');
		if (dash > 0) {
			synchronized (cursors) {
				c = cursors.get(locator.substring(0, dash));
			}
			try {
				from = Integer.parseInt(locator.substring(dash + 1));
			} catch (NumberFormatException e) {
				from = -1;
			}
		}
		if (c == null || from < 0 || from > c.rows.size()) {
			throw new StubStore.Fault("InvalidQueryLocatorFault", "INVALID_QUERY_LOCATOR", "invalid query locator");
		}
		if (batchSize > 0) {
			c = new Cursor(c.rows, batch(batchSize));
			synchronized (cursors) {
				cursors.put(locator.substring(0, dash), c);
			}
		}
		return page(c, from);
	}

	private static int batch(int batchSize) {
		return batchSize <= 0 ? 500 : Math.min(batchSize, 2000);
	}

	private QueryResult page(Cursor c, int from) {
		int to = Math.min(from + c.batch, c.rows.size());
		SObject[] records = new SObject[to - from];
		for (int i = from; i < to; i++) {
			SoqlRow row = c.rows.get(i);
			records[i - from] = new RowObject(row, "AggregateResult".equals(row.type) ? null : idOf(row), c.batch);
		}
		QueryResult r = new QueryResult();
		r.setDone(to >= c.rows.size());
		r.setQueryLocator(to >= c.rows.size() ? null : locator(c, to));
		r.setRecords(records);
		r.setSize(c.rows.size());
		return r;
	}

	/** The locator for the rows of c from index from on; registers the cursor. */
	private String locator(Cursor c, int from) {
		synchronized (cursors) {
			for (Map.Entry<String, Cursor> e : cursors.entrySet()) {
				if (e.getValue().rows == c.rows) {
					return e.getKey() + "-" + from;
				}
			}
			String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
			StringBuilder sb = new StringBuilder("01g");
			for (int i = 0; i < 15; i++) {
				sb.append(chars.charAt(random.nextInt(chars.length())));
			}
			cursors.put(sb.toString(), c);
			return sb + "-" + from;
		}
	}

	private static String idOf(SoqlRow row) {
		Object id = row.fields == null ? null : row.fields.get("Id");
		return id instanceof String ? (String) id : null;
	}

	/**
	 * A record of a query or retrieve answer, written as Salesforce does: xsi:type sf:sObject, type, Id (nil when not
	 * known), then the fields in urn:sobject.partner.soap.sforce.com; parents nested as sObjects, child sub-queries
	 * nested as QueryResult.
	 */
	class RowObject extends SObject {
		final SoqlRow row;
		String id;
		final int batch;

		RowObject(SoqlRow row, String id, int batch) {
			this.row = row;
			this.id = id;
			this.batch = batch;
		}

		@Override
		public void write(QName name, XmlOutputStream out, TypeMapper tm) throws IOException {
			out.writeStartTag(name.getNamespaceURI(), name.getLocalPart());
			tm.writeXsiType(out, SOBJECT_NS, "sObject");
			writeText(out, SOBJECT_NS, "type", row.type);
			if (!"AggregateResult".equals(row.type)) {
				writeText(out, SOBJECT_NS, "Id", id);
			}
			for (Map.Entry<String, Object> e : row.fields.entrySet()) {
				Object v = e.getValue();
				if (v instanceof SoqlRow) {
					new RowObject((SoqlRow) v, idOf((SoqlRow) v), batch).write(new QName(SOBJECT_NS, e.getKey()), out, tm);
				} else if (v instanceof List) {
					@SuppressWarnings("unchecked")
					List<SoqlRow> children = (List<SoqlRow>) v;
					if (children.isEmpty()) {
						writeText(out, SOBJECT_NS, e.getKey(), null);
						continue;
					}
					QueryResult qr = page(new Cursor(children, batch), 0);
					out.writeStartTag(SOBJECT_NS, e.getKey());
					tm.writeXsiType(out, PARTNER_NS, "QueryResult");
					writeText(out, PARTNER_NS, "done", String.valueOf(qr.getDone()));
					writeText(out, PARTNER_NS, "queryLocator", qr.getQueryLocator());
					for (SObject child : qr.getRecords()) {
						child.write(new QName(PARTNER_NS, "records"), out, tm);
					}
					writeText(out, PARTNER_NS, "size", String.valueOf(qr.getSize()));
					out.writeEndTag(SOBJECT_NS, e.getKey());
				} else {
					writeText(out, SOBJECT_NS, e.getKey(), v == null ? null : String.valueOf(v));
				}
			}
			out.writeEndTag(name.getNamespaceURI(), name.getLocalPart());
		}
	}

	private static void writeText(XmlOutputStream out, String ns, String name, String value) throws IOException {
		out.writeStartTag(ns, name);
		if (value == null) {
			out.writeAttribute(XSI_NS, "nil", "true");
		} else {
			out.writeText(value);
		}
		out.writeEndTag(ns, name);
	}

	// ---------------------------------------------------------------- writes

	/** A sent sObject as the store's InRecord; nested sObjects are relationship values given by an external id. */
	static StubStore.InRecord inRecord(SObject s) {
		StubStore.InRecord in = new StubStore.InRecord();
		for (Iterator<XmlObject> it = s.getChildren(); it.hasNext();) {
			XmlObject c = it.next();
			String name = c.getName().getLocalPart();
			if ("type".equals(name)) {
				in.type = c.getValue() == null ? null : String.valueOf(c.getValue());
			} else if ("fieldsToNull".equals(name)) {
				if (c.getValue() != null && String.valueOf(c.getValue()).length() > 0) {
					in.fieldsToNull.add(String.valueOf(c.getValue()));
				}
			} else if ("Id".equals(name)) {
				in.id = c.getValue() == null ? null : String.valueOf(c.getValue());
			} else if (c.hasChildren()) {
				StubStore.InRef ref = new StubStore.InRef();
				for (Iterator<XmlObject> pit = c.getChildren(); pit.hasNext();) {
					XmlObject p = pit.next();
					String pname = p.getName().getLocalPart();
					if ("type".equals(pname)) {
						ref.type = p.getValue() == null ? null : String.valueOf(p.getValue());
					} else if (!"fieldsToNull".equals(pname)) {
						ref.field = pname;
						ref.value = p.getValue();
					}
				}
				in.values.put(name, ref);
			} else {
				in.values.put(name, c.getValue());
			}
		}
		return in;
	}

	private static Object toResult(Object result, StubStore.Result r) throws Exception {
		List<Error> errors = new ArrayList<Error>();
		for (StubStore.Err e : r.errors) {
			Error err = new Error();
			err.setStatusCode(StatusCode.valueOf(e.code));
			err.setMessage(e.message);
			err.setFields(e.fields);
			errors.add(err);
		}
		result.getClass().getMethod("setId", String.class).invoke(result, r.id);
		result.getClass().getMethod("setSuccess", boolean.class).invoke(result, r.success);
		result.getClass().getMethod("setErrors", com.sforce.soap.partner.IError[].class).invoke(result,
				(Object) errors.toArray(new Error[0]));
		if (result instanceof UpsertResult) {
			((UpsertResult) result).setCreated(r.created);
		}
		return result;
	}

	// ---------------------------------------------------------------- email

	private SendEmailResult sendEmail(Email m, SalesforceStubServer.Session session) throws IOException {
		SendEmailResult r = new SendEmailResult();
		// Any Email that is not a SingleEmailMessage fails with INVALID_ARGUMENT_TYPE.
		// Salesforce's sendEmail also takes MassEmailMessage.
		if (!(m instanceof SingleEmailMessage)) {
			return emailError(r, "INVALID_ARGUMENT_TYPE", "the stand-in server sends SingleEmailMessage only", null);
		}
		SingleEmailMessage s = (SingleEmailMessage) m;
		List<String> addresses = new ArrayList<String>();
		for (String[] list : new String[][] { s.getToAddresses(), s.getCcAddresses(), s.getBccAddresses() }) {
			for (String a : list == null ? new String[0] : list) {
				if (!a.trim().matches("[^@\\s,;]+@[^@\\s,;]+\\.[^@\\s,;]+")) {
					return emailError(r, "INVALID_EMAIL_ADDRESS", "Email address is invalid: " + a, null);
				}
				addresses.add(a.trim());
			}
		}
		String targetEmail = null;
		if (notEmpty(s.getTargetObjectId())) {
			Map<String, String> target = store.record(s.getTargetObjectId());
			String type = store.typeOf(s.getTargetObjectId());
			if (target == null || store.isDeleted(s.getTargetObjectId()) || !("Contact".equals(type) || "User".equals(type))) {
				return emailError(r, "INVALID_ID_FIELD", "Invalid id: " + s.getTargetObjectId(), s.getTargetObjectId());
			}
			targetEmail = target.get("Email");
			if (targetEmail == null) {
				return emailError(r, "INVALID_EMAIL_ADDRESS", "The target object has no email address", s.getTargetObjectId());
			}
		}
		if (addresses.isEmpty() && targetEmail == null) {
			return emailError(r, "REQUIRED_FIELD_MISSING", "Add a recipient to send an email.", null);
		}
		if (notEmpty(s.getWhatId()) && (store.record(s.getWhatId()) == null || store.isDeleted(s.getWhatId()))) {
			return emailError(r, "INVALID_ID_FIELD", "Invalid whatId: " + s.getWhatId(), s.getTargetObjectId());
		}
		// Any templateId is refused here because the stub keeps no email templates. Salesforce
		// builds the subject and body from the given template.
		if (notEmpty(s.getTemplateId())) {
			return emailError(r, "INVALID_ID_FIELD", "Invalid template id: " + s.getTemplateId() + " (the stand-in server has no templates)",
					s.getTargetObjectId());
		}
		if (!notEmpty(s.getPlainTextBody()) && !notEmpty(s.getHtmlBody())) {
			return emailError(r, "REQUIRED_FIELD_MISSING", "Missing body, need at least one of html or plainText", s.getTargetObjectId());
		}
		JSONArray documents = new JSONArray();
		for (String id : s.getDocumentAttachments() == null ? new String[0] : s.getDocumentAttachments()) {
			Map<String, String> doc = store.record(id);
			if (doc == null || !"ContentVersion".equals(store.typeOf(id))) {
				return emailError(r, "INVALID_ID_FIELD", "Invalid document id: " + id + " (the stand-in server takes ContentVersion ids)",
						s.getTargetObjectId());
			}
			String path = doc.get("PathOnClient");
			documents.put(new JSONObject().put("id", doc.get("Id")).put("fileName", path == null ? doc.get("Title") : path)
					.put("size", Integer.parseInt(doc.get("ContentSize"))));
		}
		StringBuilder sb = new StringBuilder("{\n");
		line(sb, "sentBy", session.user.username);
		line(sb, "sentAt", StubStore.formatDateTime(System.currentTimeMillis()));
		line(sb, "toAddresses", array(s.getToAddresses()));
		line(sb, "ccAddresses", array(s.getCcAddresses()));
		line(sb, "bccAddresses", array(s.getBccAddresses()));
		line(sb, "targetObjectId", s.getTargetObjectId());
		line(sb, "targetObjectEmail", targetEmail);
		line(sb, "whatId", s.getWhatId());
		line(sb, "senderDisplayName", s.getSenderDisplayName());
		line(sb, "replyTo", s.getReplyTo());
		line(sb, "subject", s.getSubject());
		line(sb, "plainTextBody", s.getPlainTextBody());
		line(sb, "htmlBody", s.getHtmlBody());
		line(sb, "charset", s.getCharset());
		line(sb, "emailPriority", s.getEmailPriority() == null ? null : s.getEmailPriority().toString());
		// The saveAsActivity flag is only copied into the outbox text. Salesforce, when it is
		// true, logs the sent email as an activity on the target record, which this stub never
		// does.
		line(sb, "saveAsActivity", s.getSaveAsActivity());
		line(sb, "useSignature", s.getUseSignature());
		line(sb, "bccSender", s.getBccSender());
		JSONArray files = new JSONArray();
		for (com.sforce.soap.partner.EmailFileAttachment a : s.getFileAttachments() == null
				? new com.sforce.soap.partner.EmailFileAttachment[0] : s.getFileAttachments()) {
			files.put(new JSONObject().put("fileName", a.getFileName() == null ? JSONObject.NULL : a.getFileName())
					.put("contentType", a.getContentType() == null ? JSONObject.NULL : a.getContentType())
					.put("size", a.getBody() == null ? 0 : a.getBody().length)
					.put("inline", a.getInline()));
		}
		line(sb, "fileAttachments", files);
		sb.append("  \"documentAttachments\": ").append(documents.toString()).append("\n}\n");
		// No mail is delivered. The message, its recipients and its attachment summaries are built
		// as JSON text and passed to writeOutbox. Salesforce, by contrast, sends the email.
		server.writeOutbox(sb.toString());
		r.setSuccess(true);
		r.setErrors(new SendEmailError[0]);
		return r;
	}

	private static boolean notEmpty(String s) {
		return s != null && s.length() > 0;
	}

	private static JSONArray array(String[] values) {
		JSONArray a = new JSONArray();
		for (String v : values == null ? new String[0] : values) {
			a.put(v.trim());
		}
		return a;
	}

	private static void line(StringBuilder sb, String key, Object value) {
		sb.append("  ").append(JSONObject.quote(key)).append(": ");
		if (value == null) {
			sb.append("null");
		} else if (value instanceof String) {
			sb.append(JSONObject.quote((String) value));
		} else {
			sb.append(value.toString());
		}
		sb.append(",\n");
	}

	private static SendEmailResult emailError(SendEmailResult r, String code, String message, String targetObjectId) {
		SendEmailError e = new SendEmailError();
		e.setStatusCode(StatusCode.valueOf(code));
		e.setMessage(message);
		e.setFields(new String[0]);
		e.setTargetObjectId(targetObjectId);
		r.setSuccess(false);
		r.setErrors(new SendEmailError[] { e });
		return r;
	}

	// ---------------------------------------------------------------- envelopes

	private static Object get(Object element, String getter) throws Exception {
		return element.getClass().getMethod(getter).invoke(element);
	}

	static Calendar calendar(long millis) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.setTimeInMillis(millis);
		return c;
	}

	private static byte[] envelope(String responseName, XMLizable body, XMLizable header, TypeMapper tm) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		XmlOutputStream out = new XmlOutputStream(bo, false);
		out.setPrefix("soapenv", ENV_NS);
		out.setPrefix("xsi", XSI_NS);
		out.setPrefix("xsd", XSD_NS);
		out.setPrefix("", PARTNER_NS);
		out.setPrefix("sf", SOBJECT_NS);
		out.startDocument();
		out.writeStartTag(ENV_NS, "Envelope");
		if (header != null) {
			out.writeStartTag(ENV_NS, "Header");
			header.write(new QName(PARTNER_NS, "LimitInfoHeader"), out, tm);
			out.writeEndTag(ENV_NS, "Header");
		}
		out.writeStartTag(ENV_NS, "Body");
		body.write(new QName(PARTNER_NS, responseName), out, tm);
		out.writeEndTag(ENV_NS, "Body");
		out.writeEndTag(ENV_NS, "Envelope");
		out.endDocument();
		out.close();
		return bo.toByteArray();
	}

	private Answer fault(StubStore.Fault f, TypeMapper tm) {
		try {
			ApiFault fault = (ApiFault) Class.forName("com.sforce.soap.partner.fault." + f.faultType).newInstance();
			ExceptionCode code;
			try {
				code = ExceptionCode.valueOf(f.code);
			} catch (IllegalArgumentException e) {
				code = ExceptionCode.UNKNOWN_EXCEPTION;
			}
			fault.setExceptionCode(code);
			fault.setExceptionMessage(f.getMessage());
			if (fault instanceof ApiQueryFault) {
				((ApiQueryFault) fault).setRow(-1);
				((ApiQueryFault) fault).setColumn(-1);
			}
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			XmlOutputStream out = new XmlOutputStream(bo, false);
			out.setPrefix("soapenv", ENV_NS);
			out.setPrefix("sf", FAULT_NS);
			out.setPrefix("xsi", XSI_NS);
			out.startDocument();
			out.writeStartTag(ENV_NS, "Envelope");
			out.writeStartTag(ENV_NS, "Body");
			out.writeStartTag(ENV_NS, "Fault");
			out.writeStringElement("", "faultcode", "sf:" + code);
			out.writeStringElement("", "faultstring", code + ": " + f.getMessage());
			out.writeStartTag("", "detail");
			fault.write(new QName(FAULT_NS, f.faultType), out, tm);
			out.writeEndTag("", "detail");
			out.writeEndTag(ENV_NS, "Fault");
			out.writeEndTag(ENV_NS, "Body");
			out.writeEndTag(ENV_NS, "Envelope");
			out.endDocument();
			out.close();
			return new Answer(500, bo.toByteArray());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Answer clientFault(String message) {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + ENV_NS + "\"><soapenv:Body>"
				+ "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>" + message.replace("&", "&amp;").replace("<", "&lt;")
				+ "</faultstring></soapenv:Fault></soapenv:Body></soapenv:Envelope>";
		try {
			return new Answer(500, xml.getBytes("UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
