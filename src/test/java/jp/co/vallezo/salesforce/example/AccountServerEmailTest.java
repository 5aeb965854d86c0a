/*
 * Drives the adapter's password, user and server info, session ID login and email operations
 * against the local test server, then checks the counts, RESULT rows and outbox files they leave.
 * Each test builds an operation from a factory line plus setting lines, and run passes it
 * CSV-style input rows: first the column header, then one line per record. It reads output values
 * such as set_count, error_count or RESULT from the map it gets back. Only the session ID login
 * test sets a settings folder, and it does so before it first connects. The email tests count and
 * read the files the server writes to its outbox.
 */
package jp.co.vallezo.salesforce.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.appresso.ds.common.dp.OperationException;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Account, server and email operations: set_password, reset_password, get_user_info, get_server_info,
 * session_id_login, send_single_email, send_email.
 */
public class AccountServerEmailTest extends ExampleTestSupport {

	/**
	 * The id the server reports for the admin connection's user, as getUserInfo checks. The reset
	 * test passes it as its last row.
	 */
	static final String ADMIN_ID = "005000000000001AAA";

	static final String USER_ID = "005000000000002AAA";

	/**
	 * With this result setting the operation emits RESULT rows; in each row column 2 holds the
	 * success flag as the string "true" or "false".
	 */
	static final String[] SET_PASSWORD = { "factory=SalesforceAdapterSetPasswordOperationFactory",
			"element_type=ELEMENT_TYPE_API", "setpassword_result_setting=ELEMENT_GET_SETPASSWORD_RESULT" };

	/**
	 * With the result setting on, a fault becomes a "false" row and the run goes on;
	 * resetPasswordFaultStopsTheRunWithoutTheResultSetting replaces the third line to show that a
	 * fault throws instead.
	 */
	static final String[] RESET_PASSWORD = { "factory=SalesforceAdapterResetPasswordOperationFactory",
			"element_type=ELEMENT_TYPE_API", "resetpassword_result_setting=ELEMENT_GET_RESETPASSWORD_RESULT" };

	/**
	 * Only the factory line; each test appends login_session_id and login_server_url.
	 */
	static final String SESSION_ID_LOGIN = "factory=SalesforceAdapterSessionIdLoginOperationFactory";

	/**
	 * Reads Account with a one-column schema (Name). The session test uses it first to get a
	 * session, then to show that reads are refused before session_id_login.
	 */
	static final String[] GET_ACCOUNTS = { "factory=SalesforceAdapterGetDataOperationFactory", "table=Account",
			"batch_size=200", "element_type=ELEMENT_TYPE_API", "schema.columns=column_label,column_api,column_type",
			"schema.0=Account Name,Name,string" };

	/**
	 * batch_size=2 groups the sendable rows into sendEmail calls of at most two messages, so three
	 * sendable rows make 2 + 1, which getApiRequestCount checks.
	 */
	static final String[] SEND_EMAIL = { "factory=SalesforceAdapterSendEmailOperationFactory", "batch_size=2",
			"element_type=ELEMENT_TYPE_API" };

	/** settings folder of the session_id_login test; null = shipped settings */
	private File settings;

	/**
	 * The field stays null unless sessionIdLoginAdoptsAnotherLoginsSession sets it before its
	 * first connect.
	 */
	@Override
	protected File settingsFolder() throws Exception {
		return settings;
	}

	@Test
	public void setPasswordThenLoginWithIt() throws Exception {
		// Header "id,password" and one record: sets USER_ID's password to newPass123.
		Map<String, Object> out = run(SET_PASSWORD, "id,password", USER_ID + ",newPass123");
		assertEquals(1, out.get("set_count"));
		assertEquals(0, out.get("error_count"));
		assertEquals("true", rows(out.get("RESULT")).get(0)[2]);

		// Logging in as that user with the new password shows the change took effect; the login
		// uses plain http to the local server's login URL.
		AdapterExample user = connect("user_id=user@stub.example.com", "password=newPass123", "login_type=other",
				"login_url=" + server.getLoginUrl(), "use_ssl=USE_SSL_FALSE");
		// The connection is closed in finally, so it is released even when the assertion fails.
		try {
			Map<String, Object> info = user.run(file("info.properties", "factory=SalesforceAdapterGetUserInfoOperationFactory"), null);
			assertTrue(((String) info.get("RESULT")).contains("user@stub.example.com"));
		} finally {
			user.close();
		}
	}

	@Test
	public void resetPasswordSkipsEmptyIdsAndGoesOnAfterAFault() throws Exception {
		// Four records: a valid id, a quoted empty value, an id the server does not know, and the
		// admin id. All four are read; the valid id and the admin id are reset, and the empty and
		// unknown rows are the two errors.
		Map<String, Object> out = run(RESET_PASSWORD, "id", USER_ID, "\"\"", "005000000000009AAA", ADMIN_ID);
		assertEquals(4, out.get("read_count"));
		assertEquals(2, out.get("reset_count"));
		assertEquals(2, out.get("error_count"));
		List<String[]> rows = rows(out.get("RESULT"));
		assertEquals(4, rows.size());
		assertEquals(USER_ID, rows.get(0)[0]);
		// Column 1 holds the generated password, which must not be empty.
		assertTrue(rows.get(0)[1].length() > 0);
		assertEquals("true", rows.get(0)[2]);
		assertEquals("false", rows.get(1)[2]);
		assertEquals("false", rows.get(2)[2]);
		// Column 3 carries the fault code of the unknown id.
		assertEquals("INVALID_ID_FIELD", rows.get(2)[3]);
		// The two successful resets produce different passwords.
		assertFalse(rows.get(0)[1].equals(rows.get(3)[1]));
	}

	@Test
	public void resetPasswordFaultStopsTheRunWithoutTheResultSetting() throws Exception {
		// Without the result setting the fault is not turned into a row; run throws
		// OperationException, and its result map carries the fault code.
		try {
			run(new String[] { RESET_PASSWORD[0], RESET_PASSWORD[1],
					"resetpassword_result_setting=ELEMENT_DO_NOT_GET_RESETPASSWORD_RESULT" }, "id", "005000000000009AAA");
			fail("a fault must stop the run");
		} catch (OperationException e) {
			assertEquals("INVALID_ID_FIELD", e.getResult().get("operation_api_exception_code"));
		}
	}

	@Test
	public void getUserInfo() throws Exception {
		// Called with no input rows; RESULT is tagged text of the connected admin's details, and
		// the message argument prints the whole text when an assertion fails.
		String result = (String) run(new String[] { "factory=SalesforceAdapterGetUserInfoOperationFactory" }).get("RESULT");
		assertTrue(result, result.contains("<user_id>" + ADMIN_ID + "</user_id>"));
		assertTrue(result, result.contains("<user_name>admin@stub.example.com</user_name>"));
		assertTrue(result, result.contains("<user_time_zone>Asia/Tokyo</user_time_zone>"));
	}

	@Test
	public void getServerInfo() throws Exception {
		// Only the tags are checked, since the timestamp and the limit values change from call to
		// call.
		String result = (String) run(new String[] { "factory=SalesforceAdapterGetServerInfoOperationFactory" }).get("RESULT");
		assertTrue(result, result.contains("<timestamp>"));
		assertTrue(result, result.contains("<limit_info_type>API REQUESTS</limit_info_type>"));
		assertTrue(result, result.contains("<limit_info_limit>"));
		assertTrue(result, result.contains("<limit_info_current>"));
	}

	@Test
	public void sessionIdLoginAdoptsAnotherLoginsSession() throws Exception {
		settings = tmp.newFolder("settings");
		file("settings/salesforcecommon.properties", "sfdc.sessionid.login.function=true",
				"sfdc.sessionid.login.url.regex=^http://127\\\\.0\\\\.0\\\\.1:[0-9]+/services/Soap/u/.*");
		// A separate login as the second user supplies the session id and server URL to adopt; it
		// is closed before they are used.
		AdapterExample user = connect("user_id=user@stub.example.com", "password=stubpass2", "login_type=other",
				"login_url=" + server.getLoginUrl(), "use_ssl=USE_SSL_FALSE");
		Map<String, Object> first = user.run(file("first.properties", GET_ACCOUNTS), null);
		user.close();
		String serverUrl = (String) first.get("server_url");
		String sessionId = (String) first.get("session_id");
		assertNotNull(sessionId);

		// Adds priority to the usual connection lines, so that the connection must run
		// session_id_login before other operations.
		String[] priorityLines = concat(connectionLines(), "session_id_login_priority=SESSION_ID_LOGIN_PRIORITY_TRUE");
		// A fresh connection shows that get_data is refused before any session ID login.
		AdapterExample before = connect(priorityLines);
		try {
			before.run(file("get.properties", GET_ACCOUNTS), null);
			fail("get_data must need a session_id_login first");
		} catch (OperationException e) {
			assertEquals("Session ID login has not been performed. Run the session ID login operation first.",
					e.getResult().get("operation_error_message"));
		} finally {
			before.close();
		}
		// A second fresh connection does the login, so the refusal above leaves no state behind.
		AdapterExample priority = connect(priorityLines);
		try {
			try {
				// An https URL on example.com does not match the pattern, so it is rejected and
				// the message quotes the URL.
				priority.run(file("bad.properties", SESSION_ID_LOGIN, "login_session_id=" + sessionId,
						"login_server_url=https://example.com/services/Soap/u/43.0"), null);
				fail("a URL outside the pattern must be refused");
			} catch (OperationException e) {
				assertEquals("The server URL is invalid: https://example.com/services/Soap/u/43.0",
						e.getResult().get("operation_error_message"));
			}
			// A valid pair: the operation reports back the URL and the session id it adopted.
			Map<String, Object> login = priority.run(file("login.properties", SESSION_ID_LOGIN,
					"login_session_id=" + sessionId, "login_server_url=" + serverUrl), null);
			assertEquals(serverUrl, login.get("server_url"));
			assertEquals(sessionId, login.get("session_id"));
			// the next operation runs as the adopted session's user, not as the connection's
			String info = (String) priority.run(file("info.properties",
					"factory=SalesforceAdapterGetUserInfoOperationFactory"), null).get("RESULT");
			assertTrue(info, info.contains("<user_name>user@stub.example.com</user_name>"));
			// Later reads keep using the adopted session id.
			Map<String, Object> read = priority.run(file("get.properties", GET_ACCOUNTS), null);
			assertEquals(sessionId, read.get("session_id"));
			assertNotNull(read.get("count"));
		} finally {
			priority.close();
		}
	}

	@Test
	public void sendSingleEmailReachesTheOutbox() throws Exception {
		// The attachment is written to the temporary folder and passed by absolute path as a
		// FILEPATH attachment.
		File attachment = file("note.txt", "attached text");
		// One TO, CC and BCC row each, an HTML body with High priority, and a single file
		// attachment.
		Map<String, Object> out = run(new String[] { "factory=SalesforceAdapterSendSingleEmailOperationFactory",
				"send_schema.columns=column_kind,column_mail", "send_schema.0=TO,to@example.com",
				"send_schema.1=CC,cc@example.com", "send_schema.2=BCC,bcc@example.com", "subject=Hello",
				"form=FORM_TYPE_HTML", "body=<p>Hi</p>", "email_priority=High",
				"attachmets_schema.columns=attachmets_input_type,attachmets_input",
				"attachmets_schema.0=EMAIL_ATTACHMENTS_TYPE_FILEPATH," + attachment.getAbsolutePath() });
		// On success is_success is Boolean.TRUE and error_message is the empty string, not null.
		assertEquals(Boolean.TRUE, out.get("is_success"));
		assertEquals("", out.get("error_message"));
		List<File> outbox = server.getOutboxFiles();
		assertEquals(1, outbox.size());
		// The outbox file is JSON-like text, so its fields are checked by substring.
		String mail = read(outbox.get(0));
		assertTrue(mail, mail.contains("to@example.com") && mail.contains("cc@example.com") && mail.contains("bcc@example.com"));
		assertTrue(mail, mail.contains("\"htmlBody\": \"<p>Hi") && mail.contains("\"subject\": \"Hello\""));
		assertTrue(mail, mail.contains("\"emailPriority\": \"High\"") && mail.contains("note.txt"));
	}

	@Test
	public void sendSingleEmailFailureIsReported() throws Exception {
		// An address the server refuses makes a failure that comes back in the output map instead
		// of being thrown.
		Map<String, Object> out = run(new String[] { "factory=SalesforceAdapterSendSingleEmailOperationFactory",
				"send_schema.columns=column_kind,column_mail", "send_schema.0=TO,not-an-address", "subject=Hello",
				"body=text" });
		assertEquals(Boolean.FALSE, out.get("is_success"));
		assertTrue((String) out.get("error_message"), ((String) out.get("error_message")).contains("INVALID_EMAIL_ADDRESS"));
		// Nothing is written to the outbox on failure.
		assertEquals(0, server.getOutboxFiles().size());
	}

	@Test
	public void sendEmailSendsRowsInBatches() throws Exception {
		File attachment = file("note.txt", "attached text");
		// The 18 input columns, in the order each data row below follows.
		String header = "to_addresses,cc_addresses,bcc_addresses,sender_display_name,reply_to,subject,plain_text_body,"
				+ "html_body,charset,email_priority,target_object_id,what_id,template_id,save_as_activity,use_signature,"
				+ "bcc_sender,file_attachments,document_attachments";
		// Row 1 has TO, CC, charset, priority, saveAsActivity and an attachment. Row 2 quotes two
		// addresses in one field. Row 3 has no address and is the one error. Row 4 has only an
		// HTML body. That makes 4 read, 3 sent and 1 error.
		Map<String, Object> out = run(SEND_EMAIL, header,
				"a@example.com,b@example.com,,Sender,reply@example.com,One,text one,,UTF-8,Low,,,,false,,,"
						+ attachment.getAbsolutePath() + ",",
				"\"c@example.com, d@example.com\",,,,,Two,text two,,,,,,,,,,,",
				",,,,,No address,text,,,,,,,,,,,",
				"e@example.com,,,,,Three,,<b>three</b>,,,,,,,,,,");
		assertEquals(4, out.get("read_count"));
		assertEquals(3, out.get("send_count"));
		assertEquals(1, out.get("error_count"));
		List<File> outbox = server.getOutboxFiles();
		assertEquals(3, outbox.size());
		// The outbox files are read in row order: row 1, row 2, row 4.
		String first = read(outbox.get(0));
		assertTrue(first, first.contains("b@example.com") && first.contains("\"charset\": \"UTF-8\"")
				&& first.contains("\"emailPriority\": \"Low\"") && first.contains("\"saveAsActivity\": false")
				&& first.contains("note.txt"));
		assertTrue(read(outbox.get(1)), read(outbox.get(1)).contains("d@example.com"));
		assertTrue(read(outbox.get(2)).contains("<b>three"));
		assertEquals("two sendEmail calls (2 + 1 messages)", 2, server.getApiRequestCount());
	}

	private static String read(File f) throws Exception {
		// The outbox text is decoded as UTF-8.
		return new String(java.nio.file.Files.readAllBytes(f.toPath()), "UTF-8");
	}

	private static String[] concat(String[] a, String... b) {
		// copyOf keeps a's elements and pads the copy to the combined length; arraycopy then fills
		// the tail with b. For example, 5 lines plus 1 extra make an array of 6.
		String[] all = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}
}
