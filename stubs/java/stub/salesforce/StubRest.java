// Stand-in for Salesforce: the REST sObject resources (ContentVersion uploads) and the OAuth token endpoint of SalesforceStubServer.
package stub.salesforce;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * POST /services/data/vNN.N/sobjects/{type}, PATCH .../{type}/{Id} and .../{type}/{field}/{value}
 * (JSON or multipart/form-data with the parts entity_content and VersionData), and
 * POST /services/oauth2/token with grant_type=refresh_token.
 */
class StubRest {

	/** An answer: HTTP status, content type and body (null for none). */
	static class Answer {
		final int status;
		final String contentType;
		final String body;
		Answer(int status, String contentType, String body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	private final SalesforceStubServer server;
	private final StubStore store;

	StubRest(SalesforceStubServer server, StubStore store) {
		this.server = server;
		this.store = store;
	}

	// ---------------------------------------------------------------- sObjects

	/** path = the part after /sobjects/, e.g. "ContentVersion" or "ContentVersion/ExtId__c/A-1". */
	Answer sobjects(String method, String path, String query, String authorization, String contentType, byte[] body) {
		SalesforceStubServer.Session session = null;
		if (authorization != null) {
			String a = authorization.trim();
			int sp = a.indexOf(' ');
			String scheme = sp < 0 ? "" : a.substring(0, sp);
			if (scheme.equalsIgnoreCase("Bearer") || scheme.equalsIgnoreCase("OAuth")) {
				session = server.session(a.substring(sp + 1).trim());
			}
		}
		if (session == null) {
			return new Answer(401, "application/json", new JSONArray().put(new JSONObject()
					.put("message", "Session expired or invalid").put("errorCode", "INVALID_SESSION_ID")).toString());
		}
		server.countApiRequest();
		if ("POST".equals(method) && query != null && query.contains("_HttpMethod=PATCH")) {
			method = "PATCH";
		}
		String[] parts = path.split("/", 3);
		StubStore.ObjectDef o = store.object(parts[0]);
		if (o == null || o.keyPrefix == null) {
			return error(404, "NOT_FOUND", "The requested resource does not exist");
		}
		StubStore.InRecord in;
		try {
			in = record(contentType, body);
		} catch (JSONException e) {
			return error(400, "JSON_PARSER_ERROR", "The request body is not valid JSON: " + e.getMessage());
		} catch (UnsupportedEncodingException e) {
			return error(400, "JSON_PARSER_ERROR", e.toString());
		}
		in.type = o.name;
		try {
			if ("POST".equals(method) && parts.length == 1) {
				in.fieldsToNull.clear();
				StubStore.Result r = store.create(in, session.user.id, false);
				if (!r.success) {
					return errors(400, r);
				}
				return new Answer(201, "application/json", new JSONObject().put("id", r.id).put("success", true)
						.put("errors", new JSONArray()).toString());
			}
			if ("PATCH".equals(method) && parts.length == 2) {
				in.id = parts[1];
				StubStore.Result r = store.update(in, session.user.id, false);
				if (!r.success) {
					String code = r.errors.get(0).code;
					if ("MALFORMED_ID".equals(code) || "INVALID_CROSS_REFERENCE_KEY".equals(code) || "ENTITY_IS_DELETED".equals(code)) {
						return error(404, "NOT_FOUND", "Provided external ID field does not exist or is not accessible: " + parts[1]);
					}
					return errors(400, r);
				}
				return new Answer(204, null, null);
			}
			if ("PATCH".equals(method) && parts.length == 3) {
				StubStore.FieldDef key = o.field(parts[1]);
				if (key == null) {
					return error(404, "NOT_FOUND", "Provided external ID field does not exist or is not accessible: " + parts[1]);
				}
				StubStore.Result r;
				if ("id".equals(key.type)) {
					in.id = parts[2];
					r = store.update(in, session.user.id, false);
				} else {
					for (Iterator<String> it = in.values.keySet().iterator(); it.hasNext();) {
						if (it.next().equalsIgnoreCase(key.name)) {
							it.remove();
						}
					}
					in.values.put(key.name, parts[2]);
					r = store.upsert(key.name, in, session.user.id, false);
				}
				if (!r.success) {
					return errors(400, r);
				}
				return new Answer(r.created ? 201 : 200, "application/json", new JSONObject().put("id", r.id).put("success", true)
						.put("errors", new JSONArray()).put("created", r.created).toString());
			}
			// GET and DELETE on a single record end here with 405 in this stub, although
			// Salesforce serves both on /sobjects/{type}/{Id}.
			return error(405, "METHOD_NOT_ALLOWED", "HTTP Method '" + method + "' not allowed. Allowed are HEAD,GET,POST,PATCH");
		} catch (StubStore.Fault f) {
			return error("INVALID_TYPE".equals(f.code) ? 404 : 400, f.code, f.getMessage());
		}
	}

	/** The sent record: JSON body, or the multipart parts entity_content (JSON) and VersionData (the file). */
	private StubStore.InRecord record(String contentType, byte[] body) throws UnsupportedEncodingException {
		StubStore.InRecord in = new StubStore.InRecord();
		String json = null;
		Map<String, byte[]> binaries = new LinkedHashMap<String, byte[]>();
		String ct = contentType == null ? "" : contentType;
		if (ct.toLowerCase().startsWith("multipart/")) {
			String boundary = null;
			for (String p : ct.split(";")) {
				p = p.trim();
				if (p.toLowerCase().startsWith("boundary=")) {
					boundary = p.substring(9).replace("\"", "");
				}
			}
			for (Map.Entry<String, byte[]> part : multipart(body, boundary).entrySet()) {
				if ("entity_content".equals(part.getKey())) {
					json = new String(part.getValue(), "UTF-8");
				} else {
					binaries.put(part.getKey(), part.getValue());
				}
			}
		} else if (body != null && body.length > 0) {
			json = new String(body, "UTF-8");
		}
		JSONObject o = json == null || json.trim().length() == 0 ? new JSONObject() : new JSONObject(json);
		for (String key : o.keySet()) {
			Object v = o.get(key);
			if ("attributes".equals(key)) {
				continue;
			}
			if (v == JSONObject.NULL) {
				in.fieldsToNull.add(key);
			} else if (v instanceof JSONObject) {
				JSONObject p = (JSONObject) v;
				StubStore.InRef ref = new StubStore.InRef();
				JSONObject attributes = p.optJSONObject("attributes");
				ref.type = attributes == null ? null : attributes.optString("type", null);
				for (String pk : p.keySet()) {
					if (!"attributes".equals(pk)) {
						ref.field = pk;
						ref.value = p.isNull(pk) ? null : String.valueOf(p.get(pk));
					}
				}
				in.values.put(key, ref);
			} else {
				in.values.put(key, v instanceof String || v instanceof Boolean ? v : String.valueOf(v));
			}
		}
		for (Map.Entry<String, byte[]> b : binaries.entrySet()) {
			in.values.put(b.getKey(), b.getValue());
		}
		return in;
	}

	/** The parts of a multipart/form-data body by their name. */
	private static Map<String, byte[]> multipart(byte[] body, String boundary) throws UnsupportedEncodingException {
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		if (boundary == null || body == null) {
			return parts;
		}
		byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), start);
			int next = indexOf(body, ("\r\n--" + boundary).getBytes("ISO-8859-1"), start);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, "UTF-8");
			String name = null;
			for (String h : headers.split("\r\n")) {
				if (h.toLowerCase().startsWith("content-disposition:")) {
					int i = h.indexOf("name=\"");
					if (i >= 0) {
						name = h.substring(i + 6, h.indexOf('"', i + 6));
					}
				}
			}
			byte[] content = new byte[next - (headersEnd + 4)];
			System.arraycopy(body, headersEnd + 4, content, 0, content.length);
			if (name != null) {
				parts.put(name, content);
			}
			pos = next + 2;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static Answer error(int status, String code, String message) {
		return new Answer(status, "application/json", new JSONArray().put(new JSONObject().put("errorCode", code)
				.put("message", message)).toString());
	}

	private static Answer errors(int status, StubStore.Result r) {
		JSONArray a = new JSONArray();
		for (StubStore.Err e : r.errors) {
			a.put(new JSONObject().put("errorCode", e.code).put("message", e.message).put("fields", new JSONArray(e.fields)));
		}
		return new Answer(status, "application/json", a.toString());
	}

	// ---------------------------------------------------------------- OAuth

	/** POST /services/oauth2/token: refresh_token grant; XML when Accept: application/xml or format=xml, else JSON. */
	Answer token(String accept, String query, String contentType, byte[] body) throws UnsupportedEncodingException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		form(query, params);
		if (body != null && body.length > 0 && (contentType == null || contentType.toLowerCase().contains("x-www-form-urlencoded"))) {
			form(new String(body, "UTF-8"), params);
		}
		boolean xml = "xml".equalsIgnoreCase(params.get("format")) || accept != null && accept.toLowerCase().contains("application/xml");
		// Only the refresh_token grant is handled in this stub; Salesforce also accepts other
		// grant types such as authorization_code and the JWT bearer flow.
		if (!"refresh_token".equals(params.get("grant_type"))) {
			return oauthError(xml, "unsupported_grant_type", "grant type not supported");
		}
		// The user is found from the refresh token alone: client_id and client_secret are never
		// checked here, whereas Salesforce rejects a request whose client_id does not match a
		// connected app.
		StubStore.User u = store.userOfRefreshToken(params.get("refresh_token"));
		if (u == null) {
			return oauthError(xml, "invalid_grant", "expired access/refresh token");
		}
		SalesforceStubServer.Session s = server.newSession(u);
		String issuedAt = String.valueOf(System.currentTimeMillis());
		String id = server.getInstanceUrl() + "/id/" + store.organization().getString("id") + "/" + u.id;
		String signature;
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			// The signature HMAC uses a fixed key in this stub, while Salesforce keys the
			// HMAC-SHA256 of id plus issued_at with the connected app's consumer secret, so a
			// client that verifies the signature with its own secret fails against this stub.
			mac.init(new SecretKeySpec("stub-salesforce".getBytes("UTF-8"), "HmacSHA256"));
			signature = java.util.Base64.getEncoder().encodeToString(mac.doFinal((id + issuedAt).getBytes("UTF-8")));
		} catch (java.security.GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
		String[][] fields = { { "id", id }, { "issued_at", issuedAt }, { "scope", "api refresh_token" },
				{ "instance_url", server.getInstanceUrl() }, { "signature", signature }, { "access_token", s.id },
				{ "token_type", "Bearer" } };
		return oauthAnswer(200, xml, fields);
	}

	private static Answer oauthError(boolean xml, String error, String description) {
		return oauthAnswer(400, xml, new String[][] { { "error", error }, { "error_description", description } });
	}

	private static Answer oauthAnswer(int status, boolean xml, String[][] fields) {
		if (!xml) {
			JSONObject o = new JSONObject();
			for (String[] f : fields) {
				o.put(f[0], f[1]);
			}
			return new Answer(status, "application/json;charset=UTF-8", o.toString());
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><OAuth>");
		for (String[] f : fields) {
			sb.append('<').append(f[0]).append('>').append(f[1].replace("&", "&amp;").replace("<", "&lt;")).append("</").append(f[0]).append('>');
		}
		return new Answer(status, "application/xml;charset=UTF-8", sb.append("</OAuth>").toString());
	}

	private static void form(String text, Map<String, String> params) throws UnsupportedEncodingException {
		if (text == null) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}
}
