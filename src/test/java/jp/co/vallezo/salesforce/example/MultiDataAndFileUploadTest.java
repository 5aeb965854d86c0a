/*
 * Runs three adapter operations end to end and checks their result maps and RESULT tables, then
 * the server's record store. The first operation, generate_multi_data_file, writes a CSV holding
 * several objects. put_multi_data replays that file as an insert, an update and a delete.
 * file_upload posts local files as ContentVersion records and then patches them. Each run builds
 * its settings by joining the shared arrays below, and the inherited run writes them out as
 * operation.properties. Update and delete need the ids taken from the insert's RESULT rows, so the
 * steps inside a test must run in this order.
 */
package jp.co.vallezo.salesforce.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.appresso.ds.common.dp.OperationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * generate_multi_data_file, put_multi_data and file_upload through the example against the stand-in server.
 */
public class MultiDataAndFileUploadTest extends ExampleTestSupport {

	/**
	 * The file is written with this charset, read back with it and decoded with it by read. The
	 * non-ASCII account name only comes back intact if all three agree.
	 */
	static final String CHARSET = "Windows-31J";

	/**
	 * The columns lines give the order of the values in each later schema.N and relationship.N
	 * line. For example, "Account Name,Name,string" is label, API name, type.
	 */
	static final String[] GENERATE = { "factory=SalesforceAdapterGenerateMultiDataFileOperationFactory",
			"file_charset=" + CHARSET, "element_type=ELEMENT_TYPE_API",
			"schema.columns=column_label,column_api,column_type",
			"relationship.columns=column_relationship_base_column_api_name,column_relationship_name,"
					+ "column_relationship_object_api_name,column_relationship_external_key_api" };

	/**
	 * over_write starts the file afresh, so generating the Accounts first drops whatever an
	 * earlier run left in it.
	 */
	static final String[] ACCOUNTS = { "table=Account", "write_multi_file_method=over_write",
			"schema.0=Account Name,Name,string", "schema.1=Account No,AccountNo__c,string" };

	/**
	 * add_write appends to the file. The relationship line resolves AccountId through Account by
	 * its AccountNo__c, and it shows up in the written header as
	 * AccountId:Account:Account:AccountNo__c.
	 */
	static final String[] CONTACTS = { "table=Contact", "write_multi_file_method=add_write",
			"schema.0=Last Name,LastName,string", "schema.1=Account ID,AccountId,reference",
			"relationship.0=AccountId,Account,Account,Account.AccountNo__c" };

	/**
	 * The clearing update in putMultiDataInsertsUpdatesAndDeletesBothObjects joins a second
	 * null_setting line after these.
	 */
	static final String[] PUT_MULTI = { "factory=SalesforceAdapterPutMultiDataOperationFactory",
			"file_charset=" + CHARSET, "commit_data_limit=200", "add_input_value_column_count=2",
			"null_setting=ELEMENT_SKIP_READ_DATA" };

	/**
	 * Settings shared by the POST run and both PATCH runs. Each run adds its own
	 * http_method_setting and schema lines.
	 */
	static final String[] UPLOAD = { "factory=SalesforceAdapterFileUploadOperationFactory", "table=ContentVersion",
			"get_content_document_id=true", "null_setting=ELEMENT_SKIP_READ_DATA",
			"schema.columns=column_label,column_api,column_type" };

	/**
	 * The schema order matches UPLOAD_HEADER, so the third input column, a local file path, feeds
	 * VersionData. The test later decodes VersionData and finds the file's text, so the content
	 * comes from the file at that path.
	 */
	static final String[] POST = join(UPLOAD, new String[] { "http_method_setting=ELEMENT_POST",
			"schema.0=Title,Title,string", "schema.1=Path On Client,PathOnClient,string",
			"schema.2=Version Data,VersionData,base64", "schema.3=Ext Id,ExtId__c,string" });

	static final String UPLOAD_HEADER = "Title,PathOnClient,VersionData,ExtId__c";

	/** settings lines joined */
	static String[] join(String[]... parts) {
		// Keeps the argument order and keeps duplicate keys as separate lines.
		List<String> lines = new ArrayList<String>();
		for (String[] part : parts) {
			lines.addAll(Arrays.asList(part));
		}
		return lines.toArray(new String[lines.size()]);
	}

	/** writes Accounts (new file) then Contacts related by AccountNo__c (appended) */
	File generate() throws Exception {
		// Both runs target the same path: two Accounts written fresh, then three Contacts
		// appended. That gives the five data rows the insert later counts.
		File multi = new File(tmp.getRoot(), "multi.csv");
		String target = "write_multi_file_path=" + path(multi);
		// The first CSV line is the header of API names, so input_count counts only the two data
		// lines.
		Map<String, Object> accounts = run(join(GENERATE, ACCOUNTS, new String[] { target }),
				"Name,AccountNo__c", "\u5c71\u7530\u5546\u4e8b,MA-001", "Beta,MA-002");
		assertEquals(2, accounts.get("input_count"));
		assertEquals(path(multi), accounts.get("file_path"));
		Map<String, Object> contacts = run(join(GENERATE, CONTACTS, new String[] { target }),
				"LastName,AccountId", "Suzuki,MA-001", "Sato,MA-002", "Ito,MA-002");
		assertEquals(3, contacts.get("input_count"));
		return multi;
	}

	/**
	 * Decodes the whole file with the given charset, reading in 4096-char chunks until read stops
	 * returning characters.
	 */
	static String read(File file, String charset) throws Exception {
		StringBuilder text = new StringBuilder();
		Reader reader = new InputStreamReader(new FileInputStream(file), charset);
		try {
			char[] buffer = new char[4096];
			for (int n; (n = reader.read(buffer)) > 0;) {
				text.append(buffer, 0, n);
			}
		} finally {
			reader.close();
		}
		return text.toString();
	}

	@Test
	public void generateMultiDataFileWritesThenAppends() throws Exception {
		File multi = generate();
		// In the expected text, a "*" line names the object and a "**" line lists the field names.
		// Each data line starts with an empty column, values are quoted and lines end with CRLF.
		assertEquals("*,\"Account\"\r\n**,\"Name\",\"AccountNo__c\"\r\n,\"\u5c71\u7530\u5546\u4e8b\",\"MA-001\"\r\n"
				+ ",\"Beta\",\"MA-002\"\r\n*,\"Contact\"\r\n**,\"LastName\",\"AccountId:Account:Account:AccountNo__c\"\r\n"
				+ ",\"Suzuki\",\"MA-001\"\r\n,\"Sato\",\"MA-002\"\r\n,\"Ito\",\"MA-002\"\r\n", read(multi, CHARSET));
		// a new file again
		generate();
		// A second generate runs over_write again and then add_write. "Ito" appearing exactly once
		// shows the file was truncated rather than appended to twice.
		assertTrue(read(multi, CHARSET).indexOf("Ito") == read(multi, CHARSET).lastIndexOf("Ito"));
	}

	/** put_multi_data settings of one operation type on the file */
	static String[] putMulti(String type, File multi) {
		// Builds one put_multi_data run. The operation_type line sets what it does with the rows:
		// insert, update or delete.
		return join(PUT_MULTI, new String[] { "operation_type=" + type,
				"read_multi_file_path=" + path(multi) });
	}

	/** generates a file of one Account (Id, Name) then one Contact (Id, LastName), for update and delete */
	File generateById(String account, String name, String contact, String lastName) throws Exception {
		// This is a separate file from multi.csv. The common lines make Id schema.0 for both
		// objects, so update and delete can find the records by id.
		File multi = new File(tmp.getRoot(), "multi-by-id.csv");
		String[] common = { "write_multi_file_path=" + path(multi), "schema.0=Id,Id,id" };
		run(join(GENERATE, common, new String[] { "table=Account", "write_multi_file_method=over_write",
				"schema.1=Name,Name,string" }), "Id,Name", account + "," + name);
		run(join(GENERATE, common, new String[] { "table=Contact", "write_multi_file_method=add_write",
				"schema.1=LastName,LastName,string" }), "Id,LastName", contact + "," + lastName);
		return multi;
	}

	@Test
	public void putMultiDataInsertsUpdatesAndDeletesBothObjects() throws Exception {
		// The insert covers all five rows of the generated file: two Accounts and three Contacts.
		Map<String, Object> inserted = run(putMulti("insert", generate()));
		assertEquals(5, inserted.get("record_count"));
		assertEquals(5, inserted.get("success_count"));
		assertEquals(0, inserted.get("error_count"));
		List<String[]> rows = rows(inserted.get("RESULT"));
		// Accounts come first in the file, so row 0 is the first Account and row 2 the first
		// Contact. Column 0 holds the new record id, and from index 5 on come the object name and
		// then the file's values.
		assertEquals(Arrays.asList("true", "", "", "1", "Account", "\u5c71\u7530\u5546\u4e8b", "MA-001"),
				Arrays.asList(rows.get(0)).subList(1, 8));
		assertEquals(Arrays.asList("Contact", "Suzuki", "MA-001"), Arrays.asList(rows.get(2)).subList(5, 8));
		String account = rows.get(0)[0];
		String contact = rows.get(2)[0];
		// The Contact's AccountId in the store equals the id of the Account inserted with MA-001.
		// This shows the relationship was resolved through AccountNo__c.
		assertEquals(account, server.getStore().record(contact).get("AccountId"));

		File byId = generateById(account, "Alpha", contact, "Tanaka");
		Map<String, Object> updated = run(putMulti("update", byId));
		assertEquals(2, updated.get("success_count"));
		// RESULT rows follow the file's order, so row 1 is the Contact.
		assertEquals("Contact", rows(updated.get("RESULT")).get(1)[5]);
		assertEquals("Alpha", server.getStore().record(account).get("Name"));
		assertEquals("Tanaka", server.getStore().record(contact).get("LastName"));

		// an empty relationship value, always overwritten, clears the relationship's own field
		File clear = file("clear.csv", "*,\"Contact\"", "**,\"Id\",\"AccountId:Account:Account:AccountNo__c\"",
				",\"" + contact + "\",\"\"");
		// The second null_setting line makes the empty value update the field instead of being
		// skipped. The single data row yields one success.
		assertEquals(1, run(join(putMulti("update", clear), new String[] { "null_setting=ELEMENT_ALWAYS_UPDATE" }))
				.get("success_count"));
		assertNull(server.getStore().record(contact).get("AccountId"));

		// Delete reuses the by-id file. In RESULT row 1, the Contact's id sits in column 0 and
		// "true" in column 1.
		Map<String, Object> deleted = run(putMulti("delete", byId));
		assertEquals(2, deleted.get("success_count"));
		assertEquals(Arrays.asList(contact, "true"), Arrays.asList(rows(deleted.get("RESULT")).get(1)).subList(0, 2));
		assertTrue(server.getStore().isDeleted(account));
		assertTrue(server.getStore().isDeleted(contact));
	}

	@Test
	public void putMultiDataRefusesAnUnknownObject() throws Exception {
		// Nothing__c is not a known object, so the run must throw before any row succeeds.
		File multi = file("unknown.csv", "*,Nothing__c", "**,Name", ",x");
		try {
			run(putMulti("insert", multi));
			fail("an unknown object must be refused");
		} catch (OperationException e) {
			assertEquals("Line 1: the table Nothing__c does not exist.", e.getResult().get("operation_error_message"));
		}
	}

	/** a file_upload input line for POST: title, path on client, the local file, external id */
	static String upload(String title, String file, String extId) {
		// For example, upload("Doc A", "/t/a.txt", "F-1") gives "Doc A,Doc_A.txt,/t/a.txt,F-1".
		// Spaces in the title become underscores in PathOnClient.
		return title + "," + title.replace(' ', '_') + ".txt," + file + "," + extId;
	}

	/** the path of a file with forward slashes, as a user writes it */
	static String path(File file) {
		// On Windows, C:\t\a.txt becomes C:/t/a.txt. The same form is used in the settings and in
		// the expected file_path, so the two compare equal.
		return file.getPath().replace("\\", "/");
	}

	@Test
	public void fileUploadPostsFilesAndReadsTheirContentDocumentIds() throws Exception {
		// This file is never created.
		String missing = path(new File(tmp.getRoot(), "missing.txt"));
		Map<String, Object> posted = run(POST, UPLOAD_HEADER, upload("Doc A", path(file("a.txt", "first file")), "F-1"),
				upload("Doc M", missing, "F-9"));
		// Two rows read: the existing file is inserted and the missing one counts as an error.
		assertEquals(1, posted.get("insert_count"));
		assertEquals(1, posted.get("error_count"));
		assertEquals(2, posted.get("read_count"));
		List<String[]> rows = rows(posted.get("RESULT"));
		// Column 4 of a RESULT row holds the new ContentVersion id.
		String id = rows.get(0)[4];
		Map<String, String> version = server.getStore().record(id);
		assertEquals("Doc A", version.get("Title"));
		// file writes "\n" after each line, so the decoded content is "first file\n".
		assertEquals("first file\n", new String(Base64.getDecoder().decode(version.get("VersionData")), "UTF-8"));
		// Columns 5 to 10 end with the ContentDocumentId, which is read back because
		// get_content_document_id is true.
		assertEquals(Arrays.asList("true", "true", null, null, "1", version.get("ContentDocumentId")),
				Arrays.asList(rows.get(0)).subList(5, 11));
		assertTrue(version.get("ContentDocumentId").startsWith("069"));
		// the missing file is an error row
		assertEquals(Arrays.asList("Doc M", "false", "false", "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE"),
				Arrays.asList(rows.get(1)[0], rows.get(1)[5], rows.get(1)[6], rows.get(1)[7]));
		// The error row keeps its title in column 0, has false flags in columns 5 and 6, the error
		// code in 7, and a message in 8 that names the missing path.
		assertTrue(rows.get(1)[8].contains(missing));
	}

	@Test
	public void fileUploadPatchesByIdAndByExternalId() throws Exception {
		List<String[]> posted = rows(run(POST, UPLOAD_HEADER, upload("Doc A", path(file("a.txt", "first")), "F-1"),
				upload("Doc B", path(file("b.txt", "second")), "F-2")).get("RESULT"));
		// Ids from the two POST rows, in input order.
		String first = posted.get(0)[4];
		String second = posted.get(1)[4];
		// externalId=Id makes the PATCH find the record by the Id column and change only Title.
		Map<String, Object> byId = run(join(UPLOAD, new String[] { "http_method_setting=ELEMENT_PATCH",
				"externalId=Id", "schema.0=Id,Id,id", "schema.1=Title,Title,string" }), "Id,Title", first + ",Doc A2");
		assertEquals(1, byId.get("update_count"));
		assertEquals("true", rows(byId.get("RESULT")).get(0)[3]);
		// This time the record is found by ExtId__c, so "F-2" selects the second posted file.
		Map<String, Object> byExtId = run(join(UPLOAD, new String[] { "http_method_setting=ELEMENT_PATCH",
				"externalId=ExtId__c", "schema.0=Ext Id,ExtId__c,string", "schema.1=Description,Description,textarea" }),
				"ExtId__c,Description", "F-2,patched");
		assertEquals(1, byExtId.get("update_count"));
		// Columns 3 and 4 of the single PATCH row are true and false.
		assertEquals(Arrays.asList("true", "false"), Arrays.asList(rows(byExtId.get("RESULT")).get(0)).subList(3, 5));
		assertEquals("Doc A2", server.getStore().record(first).get("Title"));
		assertEquals("patched", server.getStore().record(second).get("Description"));
	}
}
