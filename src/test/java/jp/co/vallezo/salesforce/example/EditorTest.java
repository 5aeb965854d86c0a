/*
 * Drives the connection and operation editors as the studio would. Each helper writes setting
 * lines to a properties file and builds an editor from it; the tests then call change to fire a
 * parameter's observers, or action to run a button's handler with the text a dialog would return.
 * They read back parameter values, constraint states (enabled, visible, required, items) and
 * dialog responses, and throughout dialog type 0 is checked on success and 1 on failure. The
 * settings folder points OAuth at the local test server, so the authorize address and the
 * refresh-token test both reach it. Several tests first insert StartTest's accounts so that
 * queries have rows to count.
 */
package jp.co.vallezo.salesforce.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.appresso.ds.common.dp.action.DialogResponse;
import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.PropertyConstraint;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.InformationParameter;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

import org.junit.Test;

/**
 * The studio's part through the example's editor part: the connection and operation editors' observers and action
 * handlers against the stand-in server.
 */
public class EditorTest extends ExampleTestSupport {

	/**
	 * Get-data settings on Account, also used by DialogTest.
	 */
	static final String[] GET_DATA = { "factory=SalesforceAdapterGetDataOperationFactory", "table=Account",
			"batch_size=2", "element_type=ELEMENT_TYPE_API" };

	/**
	 * Child-to-parent query settings on Contact.
	 */
	static final String[] C2P = { "factory=SalesforceAdapterGetC2PRelationshipQueryOperationFactory",
			"table=Contact", "batch_size=2" };

	/**
	 * The child is written as object name with the relationship name in brackets, the same form
	 * that child_table's items take.
	 */
	static final String[] P2C = { "factory=SalesforceAdapterGetP2CRelationshipQueryOperationFactory",
			"parent_table=Account", "child_table=Contact(Contacts)", "batch_size=2" };

	/**
	 * No table line; the SOQL text is set later through change("soql").
	 */
	static final String[] SOQL = { "factory=SalesforceAdapterGetDataSoqlOperationFactory", "batch_size=2" };

	static final String[] INSERT_CONTACT = { "factory=SalesforceAdapterInsertOperationFactory", "table=Contact" };

	/** the settings folder: salesforceoauth.properties points at the stand-in server */
	@Override
	protected File settingsFolder() throws Exception {
		// mkdir returns true only the first time in a test, so the OAuth file is written once,
		// even though connection() calls this method on each use.
		File folder = new File(tmp.getRoot(), "settings");
		if (folder.mkdir()) {
			// The login, sandbox and authorize URLs are all built on the local server's port.
			String base = "http://127.0.0.1:" + server.getPort();
			file("settings/salesforceoauth.properties", "sfdc.oauth.login.url=" + base,
					"sfdc.oauth.sandbox.url=" + base + "/sandbox", "sfdc.oauth.client.id=stub-client",
					"sfdc.oauth.client.secret=stub-secret", "sfdc.oauth.redirect.uri=http://localhost/cb");
		}
		return folder;
	}

	// ---- connection editor

	@Test
	public void connectionTestShowsOrganisationUserEndpointAndSession() throws Exception {
		// CONNECT_TEST takes a null argument; the message names the org with its id, the user id,
		// the SOAP endpoint on the local server and the session.
		DialogResponse dialog = connection().action("CONNECT_TEST", null).getActionResponse();
		assertEquals(0, dialog.getType());
		assertTrue(dialog.getMessage(), dialog.getMessage().contains("Stub Org (00D000000000001AAA)"));
		assertTrue(dialog.getMessage().contains("(005000000000001AAA)"));
		assertTrue(dialog.getMessage().contains("http://127.0.0.1:" + server.getPort() + "/services/Soap/u/43.0/"));
		assertTrue(dialog.getMessage().contains("00D000000000001!"));
	}

	@Test
	public void connectionTestShowsTheFault() throws Exception {
		EditorExample editor = connection();
		// A wrong password makes an error dialog that shows the fault code followed by " : ".
		editor.change("password", "wrong");
		DialogResponse dialog = editor.action("CONNECT_TEST", null).getActionResponse();
		assertEquals(1, dialog.getType());
		assertTrue(dialog.getMessage(), dialog.getMessage().contains("INVALID_LOGIN : "));
	}

	@Test
	public void refreshTokenTestShowsTheTokenOrTheFailure() throws Exception {
		// OAuth with a refresh token the server accepts; the message gives each field as <name>, a
		// newline, then its value.
		EditorExample editor = connection("oauth_enabled=true", "oauth_refresh_token=stub-refresh-token-admin");
		DialogResponse dialog = editor.action("oauth_connect_test", null).getActionResponse();
		assertEquals(dialog.getMessage(), 0, dialog.getType());
		for (String part : new String[] { "<id>\nhttp://127.0.0.1:" + server.getPort() + "/id/00D000000000001AAA/005000000000001AAA",
				"<issued_at>\n", "<scope>\n", "<instance_url>\nhttp://127.0.0.1:" + server.getPort(), "<signature>\n",
				"<access_token>\n00D000000000001!" }) {
			assertTrue(part, dialog.getMessage().contains(part));
		}

		// An unknown token turns the same action into the failure dialog.
		editor.change("oauth_refresh_token", "no-such-token");
		dialog = editor.action("oauth_connect_test", null).getActionResponse();
		assertEquals(1, dialog.getType());
		assertTrue(dialog.getMessage(), dialog.getMessage().startsWith("OAuth authentication failed."));
	}

	@Test
	public void loginTypeAndSslObserversSetTheLoginUrl() throws Exception {
		EditorExample editor = connection();
		// change returns the keys it updated, here only login_url. The "login" type fills in an
		// http URL because SSL is off, and keeps the field disabled.
		assertArrayEquals(new String[] { "login_url" }, editor.change("login_type", "login"));
		assertEquals("http://login.salesforce.com/services/Soap/u/43.0", value(editor, "login_url"));
		assertFalse(constraint(editor, "login_url").isEnabled());
		// Switching SSL on reruns the observer and gives https; sandbox switches the host; only
		// "other" makes the field editable again.
		editor.change("use_ssl", "USE_SSL_TRUE");
		assertEquals("https://login.salesforce.com/services/Soap/u/43.0", value(editor, "login_url"));
		editor.change("login_type", "sandbox");
		assertEquals("https://test.salesforce.com/services/Soap/u/43.0", value(editor, "login_url"));
		editor.change("login_type", "other");
		assertTrue(constraint(editor, "login_url").isEnabled());
	}

	@Test
	public void proxyNamespaceRuleAndRetryObserversEnableTheirFields() throws Exception {
		EditorExample editor = connection();
		// The proxy fields are enabled and required while a proxy is used, and disabled when it is
		// not.
		editor.change("use_proxy", "USE_PROXY_TRUE");
		assertTrue(constraint(editor, "proxy_host").isEnabled() && constraint(editor, "proxy_host").isRequired());
		editor.change("use_proxy", "USE_PROXY_FALSE");
		assertFalse(constraint(editor, "proxy_port").isEnabled());

		// A namespace makes its text field required, and the default assignment rule disables the
		// rule id.
		editor.change("specify_name_space", "true");
		assertTrue(constraint(editor, "name_space_string").isEnabled() && constraint(editor, "name_space_string").isRequired());
		editor.change("use_default_rule", "true");
		assertFalse(constraint(editor, "assignment_rule_id").isEnabled());

		// With the "no retry" condition both target fields are off; READ turns them on; target_all
		// turns off the class/message field, which stays off under ALL.
		editor.change("connect_retry_condition", "CONNECT_RETRY_CONDITION_NOTING");
		assertFalse(constraint(editor, "connect_retry_target_all").isEnabled());
		assertFalse(constraint(editor, "connect_retry_target_exception_code").isEnabled());
		editor.change("connect_retry_condition", "CONNECT_RETRY_CONDITION_READ");
		assertTrue(constraint(editor, "connect_retry_target_all").isEnabled());
		assertTrue(constraint(editor, "connect_retry_target_exception_code").isEnabled());
		editor.change("connect_retry_target_all", "true");
		assertFalse(constraint(editor, "connect_retry_target_class_message").isEnabled());
		editor.change("connect_retry_condition", "CONNECT_RETRY_CONDITION_ALL");
		assertFalse(constraint(editor, "connect_retry_target_class_message").isEnabled());
	}

	@Test
	public void oauthObserversSwapTheFormAndShowTheAuthorizeAddress() throws Exception {
		EditorExample editor = connection();
		// The authorize address is built from the OAuth login URL, client id and redirect URI in
		// the settings file, and it is already shown before OAuth is enabled.
		String authorize = "http://127.0.0.1:" + server.getPort()
				+ "/services/oauth2/authorize?response_type=code&client_id=stub-client&redirect_uri=";
		assertTrue(info(editor, "oauth_refresh_token_info").contains(authorize));
		// Enabling OAuth hides the user-id login form and CONNECT_TEST, and shows the
		// refresh-token field, its test button and its info.
		editor.change("oauth_enabled", "true");
		assertFalse(constraint(editor, "user_id").isVisible());
		assertFalse(constraint(editor, "CONNECT_TEST").isVisible());
		assertTrue(constraint(editor, "oauth_refresh_token").isVisible());
		assertTrue(constraint(editor, "oauth_connect_test").isVisible());
		assertTrue(constraint(editor, "oauth_refresh_token_info").isVisible());
		// The sandbox destination switches the address to the /sandbox base.
		editor.change("oauth_destination", "sandbox");
		assertTrue(info(editor, "oauth_refresh_token_info").contains("/sandbox/services/oauth2/authorize?"));
		editor.change("oauth_enabled", "false");
		assertTrue(constraint(editor, "user_id").isVisible());
		assertFalse(constraint(editor, "oauth_connect_test").isVisible());
	}

	// ---- operation editors: observers

	@Test
	public void choosingTheConnectionFillsTheTableList() throws Exception {
		// An empty resource opens the editor without a connection; choosing "salesforce" loads the
		// object list into the table items.
		EditorExample editor = operation("factory=SalesforceAdapterGetDataOperationFactory", "resource=");
		editor.change("resource", "salesforce");
		assertTrue(items(editor, "table").containsAll(Arrays.asList("Account", "Contact", "Item__c", "ContentVersion")));
		assertTrue(constraint(editor, "load_all_describe_sobject").isEnabled());

		// For the SOQL editor the same choice enables the select test and the table info buttons.
		editor = operation("factory=SalesforceAdapterGetDataSoqlOperationFactory", "resource=");
		editor.change("resource", "salesforce");
		assertTrue(constraint(editor, "KEY_SELECTTEST").isEnabled());
		assertTrue(constraint(editor, "table_info").isEnabled());
	}

	@Test
	public void choosingATableResetsTheSchemaAndTheListsOnIt() throws Exception {
		EditorExample editor = operation(GET_DATA);
		// The argument stands for the fields picked in the dialog.
		editor.action("create_schema", "Id,Name");
		// A new table empties the schema and sets create_schema's described object to Contact.
		editor.change("table", "Contact");
		assertEquals(0, rows(editor, "schema").length);
		assertTrue(constraint(editor, "create_schema").isEnabled());
		assertEquals("Contact", structure(editor, "create_schema").getObjectName());

		// For retrieve, a new table refills input_schema, starting with an Id row.
		editor = operation("factory=SalesforceAdapterGetRetrieveOperationFactory", "table=Account");
		editor.change("table", "Contact");
		assertEquals("Id", rows(editor, "input_schema")[0][1]);

		editor = operation(C2P);
		editor.action("create_schema", "Id,Account.Name");
		editor.change("table", "Item__c");
		assertEquals(0, rows(editor, "schema").length);

		// A new parent empties the parent schema and reloads the child list; Contact offers no
		// Contact(Contacts), while Account offers both children.
		editor = operation(P2C);
		editor.change("parent_table", "Contact");
		assertEquals(0, rows(editor, "parent_schema").length);
		assertFalse(items(editor, "child_table").contains("Contact(Contacts)"));
		editor.change("parent_table", "Account");
		assertTrue(items(editor, "child_table").containsAll(Arrays.asList("Contact(Contacts)", "Item__c(Items__r)")));
		editor.change("child_table", "Item__c(Items__r)");
		assertTrue(constraint(editor, "create_child_schema").isEnabled());
		assertEquals("Item__c", structure(editor, "create_child_schema").getObjectName());

		// For an upload on ContentVersion, PATCH enables the external id list and null_setting,
		// and POST turns both off.
		editor = operation("factory=SalesforceAdapterFileUploadOperationFactory", "table=ContentVersion");
		editor.change("http_method_setting", "ELEMENT_PATCH");
		assertTrue(items(editor, "externalId").contains("ExtId__c"));
		assertTrue(constraint(editor, "externalId").isEnabled() && constraint(editor, "null_setting").isEnabled());
		editor.change("http_method_setting", "ELEMENT_POST");
		assertFalse(constraint(editor, "externalId").isEnabled() || constraint(editor, "null_setting").isEnabled());
	}

	@Test
	public void formTogglesDoWhatTheirObserversSay() throws Exception {
		EditorExample editor = operation(GET_DATA);
		// File output of base64 fields enables the directory and file name fields.
		editor.change("base64_field_output_form", "file_output");
		assertTrue(constraint(editor, "directory").isEnabled() && constraint(editor, "file_name_select").isEnabled());
		editor.change("base64_field_output_form", "base64_data");
		assertFalse(constraint(editor, "directory").isEnabled());

		// multi.csv holds only the header line "Name"; the preview follows the chosen path and
		// charset.
		File data = file("multi.csv", "Name");
		editor = operation("factory=SalesforceAdapterGenerateMultiDataFileOperationFactory", "table=Account");
		editor.change("write_multi_file_path", data.getPath());
		TextPreviewerConstraint preview = (TextPreviewerConstraint) constraint(editor, "file_preview");
		assertTrue(preview.isEnabled());
		assertEquals(data.getPath(), preview.getFilePath());
		editor.change("file_charset", "UTF-8");
		assertEquals("UTF-8", preview.getCurrentCharset());

		editor = operation("factory=SalesforceAdapterPutMultiDataOperationFactory");
		// update enables null_setting and insert disables it.
		editor.change("operation_type", "update");
		assertTrue(constraint(editor, "null_setting").isEnabled());
		editor.change("operation_type", "insert");
		assertFalse(constraint(editor, "null_setting").isEnabled());

		editor = operation("factory=SalesforceAdapterFormQueryParameterOperationFactory", "table=Account");
		// And/or parameters enable the review button, and text entry of field names shows the text
		// table in place of the combo table.
		editor.change("parameter_type", "and_or_parameter");
		assertTrue(constraint(editor, "KEY_REVIEW_FORM").isEnabled());
		assertFalse(constraint(editor, "in_target_field_combo").isEnabled());
		editor.change("field_name_specify_method", "text_entry");
		assertTrue(constraint(editor, "and_or_conditions_text").isVisible());
		assertFalse(constraint(editor, "and_or_conditions_combo").isVisible());

		editor = operation("factory=SalesforceAdapterSendSingleEmailOperationFactory");
		// A template enables template_id and disables subject.
		editor.change("template", "true");
		assertTrue(constraint(editor, "template_id").isEnabled());
		assertFalse(constraint(editor, "subject").isEnabled());
		editor.change("template", "false");
		assertFalse(constraint(editor, "template_id").isEnabled());
	}

	// ---- operation editors: action handlers

	@Test
	public void createSchemaFillsTheSchemaAndRelationshipTables() throws Exception {
		EditorExample editor = operation(INSERT_CONTACT);
		// Upper-case names come back in their real case, for example LASTNAME as LastName. The
		// AccountId lookup also gets a relationship row, and schema column 1 is the API name.
		ParameterActionResponse response = editor.action("create_schema", "LASTNAME,ACCOUNTID,EMAIL");
		assertTrue(Arrays.asList(response.getUpdatedParameterKeys()).contains("schema"));
		assertEquals(Arrays.asList("LastName", "AccountId", "Email"), column(rows(editor, "schema"), 1));
		assertEquals("AccountId", rows(editor, "relationship")[0][0]);
	}

	@Test
	public void c2pCreateSchemaTakesParentFields() throws Exception {
		EditorExample editor = operation(C2P);
		editor.action("create_schema", "Id,Account.Name");
		assertEquals(Arrays.asList("Id", "Account.Name"), column(rows(editor, "schema"), 1));
		// A parent field's label is the relationship name, then a dot and the parent field's
		// label, here "Account.Account Name".
		assertEquals("Account.Account Name", rows(editor, "schema")[1][0]);
	}

	@Test
	public void p2cCreateParentSchemaFillsTheParentSchema() throws Exception {
		EditorExample editor = operation(P2C);
		editor.action("create_parent_schema", "ID,NAME");
		assertEquals(Arrays.asList("Id", "Name"), column(rows(editor, "parent_schema"), 1));
	}

	@Test
	public void p2cCreateChildSchemaFillsTheChildSchema() throws Exception {
		EditorExample editor = operation(P2C);
		editor.action("create_child_schema", "LASTNAME,EMAIL");
		assertEquals(Arrays.asList("LastName", "Email"), column(rows(editor, "child_schema"), 1));
	}

	@Test
	public void createSqlHandlersWriteTheDialogsWhereText() throws Exception {
		EditorExample editor = operation(GET_DATA);
		// The where text is stored as given, newlines included; a null argument, as from a
		// cancelled dialog, makes action return null.
		editor.action("create_sql", "Name = 'Alpha' \nAND \nNumberOfEmployees > 5");
		assertEquals("Name = 'Alpha' \nAND \nNumberOfEmployees > 5", value(editor, "sql"));
		assertNull(editor.action("create_sql", null));
		EditorExample p2c = operation(P2C);
		p2c.action("create_parent_sql", "Name = 'Alpha'");
		assertEquals("Name = 'Alpha'", value(p2c, "parent_sql"));
		p2c.action("create_child_sql", "LastName = 'Smith'");
		assertEquals("LastName = 'Smith'", value(p2c, "child_sql"));
	}

	@Test
	public void schemaFromFileHandlersFillTheSchemaFromTheCsvHeader() throws Exception {
		EditorExample editor = operation(GET_DATA);
		// The CSV header line becomes the schema, and the info text reports that it was created.
		editor.action("KEY_SCHEMA_FROM_FILE_LINK", file("h.csv", "Name,AccountNumber").getPath());
		assertEquals(Arrays.asList("Name", "AccountNumber"), column(rows(editor, "schema"), 1));
		assertTrue(info(editor, "KEY_SCHEMA_FROM_FILE_INFO").contains("was created"));
		EditorExample p2c = operation(P2C);
		p2c.action("KEY_PARENT_SCHEMA_FROM_FILE_LINK", file("p.csv", "Name,Phone").getPath());
		assertEquals(Arrays.asList("Name", "Phone"), column(rows(p2c, "parent_schema"), 1));
		p2c.action("KEY_CHILD_SCHEMA_FROM_FILE_LINK", file("c.csv", "LastName,Email").getPath());
		assertEquals(Arrays.asList("LastName", "Email"), column(rows(p2c, "child_schema"), 1));
	}

	@Test
	public void loadAllDescribeSObjectReloadsEveryObject() throws Exception {
		EditorExample editor = operation(GET_DATA);
		// After reloading, the table_info constraint maps every described object, keyed by its
		// upper-case name.
		DialogResponse dialog = editor.action("load_all_describe_sobject", null).getActionResponse();
		assertEquals(0, dialog.getType());
		assertTrue(((SalesforceConstraint) constraint(editor, "table_info")).getSObjectsMap().keySet()
				.containsAll(Arrays.asList("ACCOUNT", "CONTACT", "USER", "CONTENTVERSION", "ITEM__C")));
	}

	@Test
	public void selectTestShowsTheRowCountOfTheQuery() throws Exception {
		// Inserts StartTest's accounts, three of which have an AccountNumber starting with EX-.
		run(StartTest.INSERT_ACCOUNTS, StartTest.ACCOUNTS);
		EditorExample editor = operation(GET_DATA);
		editor.action("create_schema", "Id,Name");
		editor.action("create_sql", "AccountNumber LIKE 'EX-%'");
		DialogResponse dialog = editor.action("KEY_SELECTTEST", null).getActionResponse();
		assertEquals(dialog.getMessage(), 0, dialog.getType());
		assertTrue(dialog.getMessage(), dialog.getMessage().contains("Records found: 3"));
		assertTrue(dialog.getMessage().contains("FROM Account"));
	}

	@Test
	public void schemaForSoqlFillsTheSchemaFromARunOfTheSoql() throws Exception {
		run(StartTest.INSERT_ACCOUNTS, StartTest.ACCOUNTS);
		// Starts from a schema of Name and Phone. Running the three-column SOQL adds Id and
		// Owner.Name and drops Phone: added 2, deleted 1. Schema column 0 then holds the query's
		// column names.
		EditorExample editor = operation(WritingOperationsTest.concat(SOQL, new String[] {
				"schema.columns=column_schema_name,column_child_relationship_name,column_type", "schema.0=Name,,string",
				"schema.1=Phone,,string" }));
		editor.change("soql", "SELECT Id, Name, Owner.Name FROM Account");
		DialogResponse dialog = editor.action("KEY_SCHEMA_FOR_SOQL", null).getActionResponse();
		assertEquals(dialog.getMessage(), 0, dialog.getType());
		assertTrue(dialog.getMessage(), dialog.getMessage().endsWith("(3 columns). Added: 2, deleted: 1."));
		assertEquals(Arrays.asList("Id", "Name", "Owner.Name"), column(rows(editor, "schema"), 0));
	}

	@Test
	public void reviewFormShowsTheAndOrPreview() throws Exception {
		// Row 0 opens "(" before Name = and adds OR. Row 1 is NOT AccountNumber != and closes ")".
		// Parameters are numbered ?{param_1} and ?{param_2}, and only row 0's value is quoted, as
		// its enclose flag is true.
		EditorExample editor = operation("factory=SalesforceAdapterFormQueryParameterOperationFactory",
				"table=Account", "parameter_type=and_or_parameter", "field_name_specify_method=choose_entry",
				"and_or_logical_operation=AND",
				"and_or_conditions_combo.columns=column_not,column_ahead,column_api,column_operator,column_back,column_and_or,column_enclose_char,column_escape_char",
				"and_or_conditions_combo.0=,(,Name,=,,OR,true,true",
				"and_or_conditions_combo.1=NOT,,AccountNumber,!=,),,false,false");
		DialogResponse dialog = editor.action("KEY_REVIEW_FORM", null).getActionResponse();
		assertEquals(dialog.getMessage(), 0, dialog.getType());
		assertTrue(dialog.getMessage(), dialog.getMessage().contains("(Name = '?{param_1}' OR\n"));
		assertTrue(dialog.getMessage(), dialog.getMessage().contains("NOT AccountNumber != ?{param_2})\n)\nAND"));
	}

	// ---- error paths

	@Test
	public void handlersReportNoConnectionUnknownTableAndUnknownCsvField() throws Exception {
		EditorExample editor = operation(GET_DATA);
		editor.action("create_schema", "Id,Name");
		// An unknown resource leaves no connection, so both handlers fail with type 1.
		editor.change("resource", "nothing");
		assertEquals(1, editor.action("KEY_SELECTTEST", null).getActionResponse().getType());
		assertEquals(1, editor.action("load_all_describe_sobject", null).getActionResponse().getType());

		editor = operation(GET_DATA);
		// An unknown table makes schema-from-file fail without creating a schema.
		editor.change("table", "NoSuch__c");
		editor.action("KEY_SCHEMA_FROM_FILE_LINK", file("h.csv", "Name").getPath());
		assertFalse(info(editor, "KEY_SCHEMA_FROM_FILE_INFO").contains("was created"));

		editor = operation(GET_DATA);
		// An unknown CSV column is named in the info text, and the schema stays empty.
		editor.action("KEY_SCHEMA_FROM_FILE_LINK", file("bad.csv", "Name,Bogus__c").getPath());
		assertTrue(info(editor, "KEY_SCHEMA_FROM_FILE_INFO"), info(editor, "KEY_SCHEMA_FROM_FILE_INFO")
				.contains("The field does not exist in the table: Bogus__c"));
		assertEquals(0, rows(editor, "schema").length);
	}

	// ---- helpers

	private EditorExample connection(String... extra) throws Exception {
		// The usual connection lines come first, then the extra lines.
		List<String> lines = new ArrayList<String>(Arrays.asList(connectionLines()));
		lines.addAll(Arrays.asList(extra));
		return EditorExample.connectionEditor(file("editor-connection.properties", lines.toArray(new String[0])),
				settingsFolder());
	}

	private EditorExample operation(String... lines) throws Exception {
		// Each call rewrites editor-operation.properties.
		return EditorExample.operationEditor(example, file("editor-operation.properties", lines));
	}

	private static ParameterObject parameter(EditorExample editor, String key) {
		ParameterObject parameter = editor.getConfigurator().getParameter(key);
		// Fails with the key's name, so a wrong key is reported here and not as a later
		// NullPointerException.
		assertTrue("no parameter " + key, parameter != null);
		return parameter;
	}

	private static PropertyConstraint constraint(EditorExample editor, String key) {
		ParameterObject parameter = parameter(editor, key);
		// Each parameter kind has its own getConstraint, so the cast follows the kind; any other
		// kind is taken to be an ActionParameter.
		if (parameter instanceof SimpleParameter) {
			return ((SimpleParameter) parameter).getConstraint();
		} else if (parameter instanceof TableParameter) {
			return ((TableParameter) parameter).getConstraint();
		} else if (parameter instanceof InformationParameter) {
			return ((InformationParameter) parameter).getConstraint();
		}
		return ((ActionParameter) parameter).getConstraint();
	}

	private static SObjectStructure structure(EditorExample editor, String key) {
		// The Salesforce constraint carries the described object of its table.
		return (SObjectStructure) ((SalesforceConstraint) constraint(editor, key)).getSObjectStructure();
	}

	private static String value(EditorExample editor, String key) {
		return ((SimpleParameter) parameter(editor, key)).getCurrentValue();
	}

	private static String info(EditorExample editor, String key) {
		return ((InformationParameter) parameter(editor, key)).getConstraint().getMessage();
	}

	private static List<String> items(EditorExample editor, String key) {
		List<String> values = new ArrayList<String>();
		Item[] items = constraint(editor, key).getItems();
		// A null item array gives an empty list.
		for (int i = 0; items != null && i < items.length; i++) {
			values.add(items[i].getValue());
		}
		return values;
	}

	private static String[][] rows(EditorExample editor, String key) {
		String[][] rows = ((TableParameter) parameter(editor, key)).getCurrentValues();
		// Null current values count as no rows, so length checks and column() work on a table that
		// has never been filled.
		return rows == null ? new String[0][] : rows;
	}

	private static List<String> column(String[][] rows, int column) {
		List<String> values = new ArrayList<String>();
		for (String[] row : rows) {
			values.add(row[column]);
		}
		return values;
	}
}
