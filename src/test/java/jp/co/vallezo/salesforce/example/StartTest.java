/*
 * Drives the adapter example end to end against a local server, through settings written as
 * key=value strings and rows written as CSV lines. It inserts four Account rows and reads them
 * back in pages, and it rebuilds the example so a trace file set in the settings folder is used.
 * It also checks two refusals, which arrive as an OperationException whose result map holds the
 * message or code. Each run returns a map of counts plus RESULT, which rows splits into string
 * arrays.
 */
package jp.co.vallezo.salesforce.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.appresso.ds.common.dp.OperationException;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The start: a 43.0 connection logs in, put_insert writes rows to Account, get_data reads them back.
 */
public class StartTest extends ExampleTestSupport {

	/**
	 * Each schema.N line follows schema.columns, so schema.0 maps label Account Name to API field
	 * Name of type string. The same array serves the first, second and fourth tests.
	 */
	static final String[] INSERT_ACCOUNTS = { "factory=SalesforceAdapterInsertOperationFactory", "table=Account",
			"element_type=ELEMENT_TYPE_API", "insert_result_setting=ELEMENT_GET_INSERT_RESULT\\u0020",
			"batch_size=200", "schema.columns=column_label,column_api,column_type",
			"schema.0=Account Name,Name,string", "schema.1=Account Number,AccountNumber,string",
			"schema.2=Employees,NumberOfEmployees,int" };

	/**
	 * The first line is the CSV header of API field names. Three numbers start with EX- and
	 * Delta's starts with OT-, which the later LIKE filter tells apart.
	 */
	static final String[] ACCOUNTS = { "Name,AccountNumber,NumberOfEmployees", "Alpha,EX-001,10", "Beta,EX-002,20",
			"Gamma,EX-003,30", "Delta,OT-004,40" };

	@Test
	public void insertThenGetDataPagesThroughQueryMore() throws Exception {
		Map<String, Object> inserted = run(INSERT_ACCOUNTS, ACCOUNTS);
		assertEquals(4, inserted.get("insert_count"));
		assertEquals(0, inserted.get("error_count"));
		// server_url comes back from login and must point at the local server's address and port.
		assertTrue(((String) inserted.get("server_url")).startsWith("http://127.0.0.1:" + server.getPort()));
		List<String[]> result = rows(inserted.get("RESULT"));
		assertEquals("Alpha", result.get(0)[0]);
		// The three schema fields come first, so index 3 of a result row holds the id of the new
		// record.
		assertTrue(result.get(0)[3].startsWith("001"));

		// batch_size=2 with three matching rows makes the read take more than one batch. The sql
		// setting is given as a bare WHERE clause.
		Map<String, Object> read = run(new String[] { "factory=SalesforceAdapterGetDataOperationFactory",
				"table=Account", "sql=WHERE AccountNumber LIKE 'EX-%'", "batch_size=2",
				"element_type=ELEMENT_TYPE_API", "schema.columns=column_label,column_api,column_type",
				"schema.0=Account Name,Name,string", "schema.1=Employees,NumberOfEmployees,int" });
		// Only EX-001 to EX-003 match, so the count is 3. The last row is Gamma, whose int 30
		// comes back as the string "30".
		assertEquals(3, read.get("count"));
		List<String[]> rows = rows(read.get("RESULT"));
		assertEquals(3, rows.size());
		assertEquals("Gamma", rows.get(2)[0]);
		assertEquals("30", rows.get(2)[1]);
	}

	@Test
	public void theResourceIsSetUpWithTheTraceFileOfTheSettingsFolder() throws Exception {
		File trace = new File(tmp.getRoot(), "trace.xml");
		// The trace path goes into salesforcecommon.properties. The example is then closed and
		// rebuilt on the same folder, so the insert runs with that setting.
		file("salesforcecommon.properties", "sfdc.wsc.trace.message.logging.file=" + trace.getAbsolutePath());
		example.close();
		example = new AdapterExample(file("connection.properties", connectionLines()), tmp.getRoot());
		run(INSERT_ACCOUNTS, ACCOUNTS);
		String text = new String(Files.readAllBytes(trace.toPath()), "UTF-8");
		// The trace must hold the login and create requests and the inserted name. The whole text
		// is the assertion message, so a failure shows what was written.
		assertTrue(text, text.contains("<m:login ") && text.contains("<m:create ") && text.contains(">Alpha</sobj:Name>"));
	}

	@Test
	public void emptyTableGivesTheAdaptersMessage() throws Exception {
		try {
			// The empty table= must make run throw. The adapter's text is then read from
			// operation_error_message in the exception's result map.
			run(new String[] { "factory=SalesforceAdapterGetDataOperationFactory", "table=", "batch_size=2",
					"element_type=ELEMENT_TYPE_API", "schema.columns=column_label,column_api,column_type",
					"schema.0=Account Name,Name,string" });
			fail("an empty table must be refused");
		} catch (OperationException e) {
			assertEquals("The table is not set.", e.getResult().get("operation_error_message"));
		}
	}

	@Test
	public void wrongPasswordIsALoginFault() throws Exception {
		example.close();
		// The example is rebuilt against the local login URL with a wrong password. The failed
		// login is checked by its API exception code, not by a message.
		example = connect("user_id=admin@stub.example.com", "password=wrong", "login_type=other",
				"login_url=" + server.getLoginUrl(), "use_ssl=USE_SSL_FALSE");
		try {
			run(INSERT_ACCOUNTS, ACCOUNTS);
			fail("a wrong password must not log in");
		} catch (OperationException e) {
			assertEquals("INVALID_LOGIN", e.getResult().get("operation_api_exception_code"));
		}
	}
}
