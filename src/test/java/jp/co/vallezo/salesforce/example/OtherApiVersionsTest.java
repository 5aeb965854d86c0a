/*
 * Checks the 26.0 and 7.0 connection types against the server's versioned SOAP endpoints. Each
 * test first runs the connection test directly through the module component's resource
 * configurator. It then replaces the inherited example with one whose lines pick that module
 * component and a versioned login URL, and runs operations checking their counts and rows. The
 * last test checks that each type refuses one operation with its own unsupported-resource message.
 */
package jp.co.vallezo.salesforce.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.appresso.ds.common.dp.action.DialogResponse;
import com.appresso.ds.dp.spi.AdapterModuleComponent;
import com.appresso.ds.dp.spi.ResourceConfigurator;
import com.appresso.ds.dp.spi.ResourceFactory;
import com.appresso.ds.host.HostConfiguration;
import com.appresso.ds.host.HostContext;

import java.io.File;
import java.util.List;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.Salesforce260AdapterModuleComponent;
import jp.co.vallezo.salesforce.adapter.SalesforceAdapterModuleComponent;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;

import org.junit.Test;

/**
 * The 26.0 and 7.0 connection types: connection test, put_insert, put_update, get_data; on 26.0 also
 * put_multi_data and get_p2c_relationship_query; operations a type does not offer.
 */
public class OtherApiVersionsTest extends ExampleTestSupport {

	static final String[] INSERT_ACCOUNTS = { "factory=SalesforceAdapterInsertOperationFactory", "table=Account",
			"element_type=ELEMENT_TYPE_API", "insert_result_setting=ELEMENT_GET_INSERT_RESULT\\u0020",
			"schema.columns=column_label,column_api,column_type", "schema.0=Account Name,Name,string",
			"schema.1=Account No,AccountNo__c,string", "schema.2=Employees,NumberOfEmployees,int" };

	/**
	 * A header and two data rows; both account numbers match the LIKE 'A-%' filter of
	 * GET_ACCOUNTS.
	 */
	static final String[] ACCOUNTS = { "Name,AccountNo__c,NumberOfEmployees", "Alpha,A-1,10", "Beta,A-2,20" };

	static final String[] GET_ACCOUNTS = { "factory=SalesforceAdapterGetDataOperationFactory", "table=Account",
			"sql=WHERE AccountNo__c LIKE 'A-%'", "element_type=ELEMENT_TYPE_API",
			"schema.columns=column_label,column_api,column_type", "schema.0=Account Name,Name,string",
			"schema.1=Employees,NumberOfEmployees,int" };

	/** put_update of NumberOfEmployees; the key column is appended by each test */
	static final String[] UPDATE_ACCOUNTS = { "factory=SalesforceAdapterUpdateOperationFactory", "table=Account",
			"element_type=ELEMENT_TYPE_API", "output_type=ELEMENT_UPDATE",
			"schema.columns=column_label,column_api,column_type,column_key", "schema.0=Employees,NumberOfEmployees,int,false" };

	/**
	 * The version becomes part of the login path. The connection test message and server_url are
	 * checked for it.
	 */
	private String[] lines(String moduleComponent, String version) {
		return new String[] { "module_component=" + moduleComponent, "user_id=admin@stub.example.com",
				"password=stubpass1", "login_type=other",
				"login_url=" + server.getInstanceUrl() + "/services/Soap/u/" + version, "use_ssl=USE_SSL_FALSE" };
	}

	private static String[] with(String[] settings, String... more) {
		String[] all = new String[settings.length + more.length];
		System.arraycopy(settings, 0, all, 0, settings.length);
		System.arraycopy(more, 0, all, settings.length, more.length);
		return all;
	}

	/** runs the connection test as the studio does: configurator from the module component's factory, CONNECT_TEST */
	private DialogResponse connectionTest(AdapterModuleComponent component, String[] lines) throws Exception {
		// setContext runs before getResourceFactories, and the same context is later handed to the
		// configurator.
		HostContext context = new HostContext(null);
		component.setContext(context);
		// Only the first resource factory of the component is used.
		ResourceFactory factory = component.getResourceFactories()[0];
		HostConfiguration config = new HostConfiguration();
		for (String line : lines) {
			// Splits at the first '=', so a value containing '=' stays whole. Every line here has
			// an '='.
			int eq = line.indexOf('=');
			// module_component only chooses the component, which is passed in directly, so it is
			// left out of the configuration.
			if (!line.startsWith("module_component=")) {
				config.setValue(line.substring(0, eq), line.substring(eq + 1));
			}
		}
		ResourceConfigurator cfg = factory.createResourceConfigurator(config, context);
		// Runs the CONNECT_TEST handler with the configurator's own parameter. Type 0 is what the
		// callers expect back.
		return cfg.getActionHandler("CONNECT_TEST").actionPerformed(null, cfg.getParameter("CONNECT_TEST"), cfg)
				.getActionResponse();
	}

	@Test
	public void connection260() throws Exception {
		String[] lines = lines("Salesforce260AdapterModuleComponent", "26.0");
		DialogResponse dialog = connectionTest(new Salesforce260AdapterModuleComponent(), lines);
		// The dialog message is the assertion text, so a failed connection shows the server's
		// message.
		assertEquals(dialog.getMessage(), 0, dialog.getType());
		assertTrue(dialog.getMessage(), dialog.getMessage().contains("/services/Soap/u/26.0"));
		example.close();
		// The example is replaced so the operations below use the versioned endpoint.
		example = connect(lines);

		Map<String, Object> inserted = run(INSERT_ACCOUNTS, ACCOUNTS);
		assertEquals(2, inserted.get("insert_count"));
		assertTrue(((String) inserted.get("server_url")).contains("/services/Soap/u/26.0"));
		// The appended schema.1 marks AccountNo__c as the key, so the row sets A-1's employees to
		// 11.
		Map<String, Object> updated = run(with(UPDATE_ACCOUNTS, "schema.1=Account No,AccountNo__c,string,true"),
				"NumberOfEmployees,AccountNo__c", "11,A-1");
		assertEquals(1, updated.get("update_count"));
		List<String[]> accounts = rows(run(GET_ACCOUNTS).get("RESULT"));
		// Row 0 is Alpha, now 11.
		assertEquals("11", accounts.get(0)[1]);

		// Contacts of Alpha through a multi-data file, AccountId given by the account's external id
		File multi = new File(tmp.getRoot(), "multi.csv");
		// Uses multi.getPath() and UTF-8 on both the writing and the reading run.
		run(new String[] { "factory=SalesforceAdapterGenerateMultiDataFileOperationFactory",
				"write_multi_file_path=" + multi.getPath(), "file_charset=UTF-8", "table=Contact", "element_type=ELEMENT_TYPE_API",
				"schema.columns=column_label,column_api,column_type", "schema.0=Last Name,LastName,string",
				"schema.1=Account ID,AccountId,reference",
				"relationship.columns=column_relationship_base_column_api_name,column_relationship_name,"
						+ "column_relationship_object_api_name,column_relationship_external_key_api",
				"relationship.0=AccountId,Account,Account,Account.AccountNo__c" }, "LastName,AccountId", "Kato,A-1",
				"Sato,A-1");
		Map<String, Object> put = run(new String[] { "factory=SalesforceAdapterPutMultiDataOperationFactory",
				"read_multi_file_path=" + multi.getPath(), "file_charset=UTF-8", "operation_type=insert" });
		assertEquals(2, put.get("success_count"));

		// The parent filter keeps only A-1, whose two Contacts the put_multi_data insert just
		// created.
		Map<String, Object> p2c = run(new String[] { "factory=SalesforceAdapterGetP2CRelationshipQueryOperationFactory",
				"parent_table=Account", "parent_sql=WHERE AccountNo__c = 'A-1'",
				"parent_schema.columns=column_label,column_api,column_type", "parent_schema.0=Account Name,Name,string",
				"child_table=Contact(Contacts)", "child_schema.columns=column_label,column_api,column_type",
				"child_schema.0=Last Name,LastName,string" });
		assertEquals(1, p2c.get("parent_record_count"));
		assertEquals(2, p2c.get("child_record_count"));
		assertTrue((String) p2c.get("RESULT"), ((String) p2c.get("RESULT")).contains("Sato"));
	}

	@Test
	public void connection070() throws Exception {
		String[] lines = lines("SalesforceAdapterModuleComponent", "7.0");
		DialogResponse dialog = connectionTest(new SalesforceAdapterModuleComponent(), lines);
		assertEquals(dialog.getMessage(), 0, dialog.getType());
		assertTrue(dialog.getMessage(), dialog.getMessage().contains("/services/Soap/u/7.0"));
		example.close();
		example = connect(lines);

		Map<String, Object> inserted = run(INSERT_ACCOUNTS, ACCOUNTS);
		assertEquals(2, inserted.get("insert_count"));
		// Column 3 of the insert RESULT holds the new id, and row 1 is Beta.
		String betaId = rows(inserted.get("RESULT")).get(1)[3];
		// Here the key is Id, not AccountNo__c.
		Map<String, Object> updated = run(with(UPDATE_ACCOUNTS, "schema.1=Account ID,Id,id,true"),
				"NumberOfEmployees,Id", "22," + betaId);
		assertEquals(1, updated.get("update_count"));
		List<String[]> accounts = rows(run(GET_ACCOUNTS).get("RESULT"));
		assertEquals(2, accounts.size());
		// Row 1 is Beta, updated to 22.
		assertEquals("22", accounts.get(1)[1]);
	}

	@Test
	public void operationsATypeDoesNotOfferAreRefused() throws Exception {
		// Each case gives the component, the version, the one settings line, and the expected
		// message.
		String[][] cases = { { "Salesforce260AdapterModuleComponent", "26.0",
				"factory=SalesforceAdapterFileUploadOperationFactory", OperationConst.MSG_API260_RESOURCE_UNSUPPORTED() },
				{ "SalesforceAdapterModuleComponent", "7.0", "factory=SalesforceAdapterSetPasswordOperationFactory",
						OperationConst.MSG_API070_RESOURCE_UNSUPPORTED() } };
		for (String[] c : cases) {
			example.close();
			example = connect(lines(c[0], c[1]));
			try {
				// A single Id row is given. The refusal comes when the executer is created, before
				// any row is read.
				run(new String[] { c[2] }, "Id", "005000000000001AAA");
				fail(c[2] + " must be refused on " + c[1]);
			} catch (Exception e) {
				// thrown as the resource threw it when creating the executer (it has no cause to wrap)
				assertEquals(c[3], e.getMessage());
			}
		}
	}
}
