/*
 * Checks the reading operations against records that insertData puts straight into the server's
 * store before each test. These are three Accounts, three Contacts (two under Acme, one under
 * Bolt) and three Item__c records, one of which is then deleted. Tests cover typed get_data
 * output, base64 fields written to files, retrieve by id, replication windows, SOQL table and
 * nested XML output, parent-to-child and child-to-parent queries with aggregates, and building IN
 * and AND/OR condition strings. Results are read as strings through the inherited rows and as
 * typed values through values.
 */
package jp.co.vallezo.salesforce.example;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.xmlfw.DataParserFactory;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;

import stub.salesforce.StubStore;

/**
 * The reading operations through the example, on records put into the stand-in server's store first.
 */
public class ReadingOperationsTest extends ExampleTestSupport {

	static final String SCHEMA_COLUMNS = "schema.columns=column_label,column_api,column_type";

	/**
	 * This order fixes the RESULT column indexes used below: 0 Code__c through 6 Blob__c.
	 */
	static final String[] ITEM_SCHEMA = { SCHEMA_COLUMNS, "schema.0=Code,Code__c,string", "schema.1=Amount,Amount__c,double",
			"schema.2=Quantity,Quantity__c,int", "schema.3=Order Date,OrderDate__c,date",
			"schema.4=Shipped At,ShippedAt__c,datetime", "schema.5=Active,Active__c,boolean",
			"schema.6=Blob,Blob__c,base64" };

	/**
	 * Set anew by insertData before each test, since each test gets a fresh server.
	 */
	String acme;
	String bolt;
	String core;

	@Before
	public void insertData() throws Exception {
		acme = insert("Account", "Name", "Acme", "AccountNo__c", "A-1", "NumberOfEmployees", "10");
		bolt = insert("Account", "Name", "Bolt", "AccountNo__c", "A-2", "NumberOfEmployees", "20");
		core = insert("Account", "Name", "Core", "AccountNo__c", "A-3", "NumberOfEmployees", "30");
		insert("Contact", "LastName", "Ito", "AccountId", acme);
		insert("Contact", "LastName", "Sato", "AccountId", acme);
		insert("Contact", "LastName", "Kato", "AccountId", bolt);
		// The first Item fills every typed field. The second leaves out the date and datetime.
		insert("Item__c", "Name", "first", "Code__c", "I-1", "Amount__c", "12.5", "Quantity__c", "3", "OrderDate__c",
				"2024-01-31", "ShippedAt__c", "2024-02-01T10:20:30.000Z", "Active__c", "true", "Blob__c",
				base64("hello"), "Account__c", acme);
		insert("Item__c", "Name", "second", "Code__c", "I-2", "Amount__c", "7", "Quantity__c", "1", "Active__c", "false",
				"Blob__c", base64("world"), "Account__c", acme);
		// Deleted at once, so it shows up only when deleted rows are queried too.
		String gone = insert("Item__c", "Name", "gone", "Code__c", "I-3", "Active__c", "false");
		assertTrue(server.getStore().delete(gone).success);
	}

	@Test
	public void getDataTypedColumnsDeletedRowsAndFiles() throws Exception {
		Map<String, Object> read = run(with(ITEM_SCHEMA, "factory=SalesforceAdapterGetDataOperationFactory", "table=Item__c",
				"batch_size=200", "element_type=ELEMENT_TYPE_API"));
		// Two rows, because the deleted Item is left out.
		assertEquals(2, read.get("count"));
		Object[] first = values(read.get("RESULT")).get(0);
		assertEquals("I-1", first[0]);
		// Typed values come back as follows: double as BigDecimal, int as Integer, date as a Date
		// at UTC midnight, and datetime as a Date. The base64 field still comes back as its
		// encoded text.
		assertEquals(new BigDecimal("12.5"), first[1]);
		assertEquals(Integer.valueOf(3), first[2]);
		assertEquals(utc("2024-01-31T00:00:00"), first[3]);
		assertEquals(utc("2024-02-01T10:20:30"), first[4]);
		assertEquals(Boolean.TRUE, first[5]);
		assertEquals(base64("hello"), first[6]);

		Map<String, Object> all = run(with(ITEM_SCHEMA, "factory=SalesforceAdapterGetDataOperationFactory", "table=Item__c",
				"batch_size=200", "element_type=ELEMENT_TYPE_API", "query_all_get=QUERY_ALL_TRUE"));
		// QUERY_ALL_TRUE adds the deleted Item, giving 3.
		assertEquals(3, all.get("count"));

		File dir = tmp.newFolder("files");
		// Quantity__c > 0 matches I-1 (3) and I-2 (1). Each Blob__c is written to a file named
		// from Code__c with extension txt, for example I-1.txt.
		Map<String, Object> files = run(with(ITEM_SCHEMA, "factory=SalesforceAdapterGetDataOperationFactory", "table=Item__c",
				"batch_size=200", "element_type=ELEMENT_TYPE_API", "sql=WHERE Quantity__c > 0",
				"base64_field_output_form=file_output", "directory=" + dir.getPath(), "data_field=Blob__c",
				"specify_file_name=select_field", "file_name_select=Code__c", "specify_file_name_append=not_append",
				"specify_file_extention=direct_enter", "file_extention_enter=txt"));
		assertEquals(2, files.get("count"));
		// With file output, column 6 holds the written file's path instead of the data.
		assertEquals(new File(dir, "I-1.txt").getPath(), rows(files.get("RESULT")).get(0)[6]);
		// The files hold the decoded bytes, not the base64 text.
		assertEquals("hello", new String(Files.readAllBytes(new File(dir, "I-1.txt").toPath()), StandardCharsets.UTF_8));
		assertEquals("world", new String(Files.readAllBytes(new File(dir, "I-2.txt").toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void getRetrieveCountsAnEmptyIdAsError() throws Exception {
		// "\"\"" is a quoted empty CSV value, so the second Id is empty. That gives three inputs,
		// two outputs and one error, with the outputs following input order: Bolt, then Acme.
		Map<String, Object> result = run(new String[] { "factory=SalesforceAdapterGetRetrieveOperationFactory",
				"table=Account", "batch_size=200", "element_type=ELEMENT_TYPE_API",
				"input_schema.columns=column_label,column_api", "input_schema.0=Record ID,Id", SCHEMA_COLUMNS,
				"schema.0=Account Name,Name,string", "schema.1=Employees,NumberOfEmployees,int" }, "Id", bolt, "\"\"", acme);
		assertEquals(3, result.get("input_count"));
		assertEquals(2, result.get("output_count"));
		assertEquals(1, result.get("error_count"));
		List<String[]> rows = rows(result.get("RESULT"));
		assertArrayEquals(new String[] { "Bolt", "20" }, rows.get(0));
		assertArrayEquals(new String[] { "Acme", "10" }, rows.get(1));
	}

	/**
	 * The window runs from 2000 to 2099 and covers all three Accounts, as the count of 3 shows.
	 */
	static final String[] REPLICATION = { "factory=SalesforceAdapterGetReplicationOperationFactory", "table=Account",
			"batch_size=200", "element_type=ELEMENT_TYPE_API", "last_update_from=2000-01-01 00:00:00",
			"last_update_to=2099-12-31 00:00:00" };

	@Test
	public void getReplicationInsertUpdateAndDelete() throws Exception {
		Map<String, Object> changed = run(with(REPLICATION, "replication_type=USE_REPLICATION_INSERT_UPDATE", SCHEMA_COLUMNS,
				"schema.0=Account Name,Name,string", "schema.1=Employees,NumberOfEmployees,int"));
		assertEquals(3, changed.get("count"));
		// Row 2 is Core, the last one inserted.
		assertEquals("Core", rows(changed.get("RESULT")).get(2)[0]);
		assertTrue(changed.get("latest_date_covered") != null);

		// Bolt is deleted only now, so the delete replication returns exactly that record.
		assertTrue(server.getStore().delete(bolt).success);
		Map<String, Object> deleted = run(with(REPLICATION, "replication_type=USE_REPLICATION_DELETE", SCHEMA_COLUMNS,
				"schema.0=Record ID,Id,id", "schema.1=Deleted Time,DeletedTime,datetime"));
		assertEquals(1, deleted.get("count"));
		Object[] row = values(deleted.get("RESULT")).get(0);
		assertEquals(bolt, row[0]);
		// The DeletedTime column comes back typed as a Date.
		assertTrue(row[1] instanceof Date);
	}

	@Test
	public void getReplicationFromAfterTo() throws Exception {
		try {
			// The start is one day after the end, so the run must be refused with both values in
			// the message.
			run(new String[] { "factory=SalesforceAdapterGetReplicationOperationFactory", "table=Account",
					"batch_size=200", "element_type=ELEMENT_TYPE_API", "replication_type=USE_REPLICATION_INSERT_UPDATE",
					"last_update_from=2020-01-02 00:00:00", "last_update_to=2020-01-01 00:00:00", SCHEMA_COLUMNS,
					"schema.0=Account Name,Name,string" });
			fail("from after to must be refused");
		} catch (OperationException e) {
			assertEquals("The start date/time (2020-01-02 00:00:00) is after the end date/time (2020-01-01 00:00:00).",
					e.getResult().get("operation_error_message"));
		}
	}

	/**
	 * The columns are field name, child relationship name and type. An empty relationship name
	 * means a top-level field.
	 */
	static final String SOQL_SCHEMA = "schema.columns=column_schema_name,column_child_relationship_name,column_type";

	@Test
	public void getDataSoqlTableAndNestedXml() throws Exception {
		// NumberOfEmployees >= 20 matches Bolt (20) and Core (30). object_name is Account, the
		// object the FROM clause names.
		Map<String, Object> table = run(new String[] { "factory=SalesforceAdapterGetDataSoqlOperationFactory",
				"soql=SELECT Name, NumberOfEmployees FROM Account WHERE NumberOfEmployees >= 20", "batch_size=200",
				SOQL_SCHEMA, "schema.0=Name,,string", "schema.1=NumberOfEmployees,,int" });
		assertEquals(2, table.get("count"));
		assertEquals("Account", table.get("object_name"));
		assertArrayEquals(new String[] { "Core", "30" }, rows(table.get("RESULT")).get(1));

		// With the Contacts subquery, RESULT comes back as an XML string, not a table. Each child
		// record is a separate Contacts element.
		Map<String, Object> nested = run(new String[] { "factory=SalesforceAdapterGetDataSoqlOperationFactory",
				"soql=SELECT Name, (SELECT LastName FROM Contacts) FROM Account WHERE Name = 'Acme'", "batch_size=200",
				SOQL_SCHEMA, "schema.0=Name,,string", "schema.1=LastName,Contacts,string" });
		assertEquals(1, nested.get("count"));
		assertEquals("Account", nested.get("object_name"));
		String xml = (String) nested.get("RESULT");
		assertTrue(xml, xml.contains("<Name>Acme</Name>"));
		assertTrue(xml, xml.contains("<Contacts><LastName>Ito</LastName></Contacts><Contacts><LastName>Sato</LastName></Contacts>"));
	}

	static final String[] P2C = { "factory=SalesforceAdapterGetP2CRelationshipQueryOperationFactory", "parent_table=Account",
			"batch_size=200", "parent_schema.columns=column_label,column_api,column_type",
			"parent_schema.0=Account Name,Name,string", "child_table=Contact(Contacts)",
			"child_schema.columns=column_label,column_api,column_type", "child_schema.0=Last Name,LastName,string" };

	@Test
	public void getP2CRelationshipQueryWithAndWithoutParentsAlone() throws Exception {
		// Parents without children are kept. Core appears with no Contact elements, and all three
		// Contacts are counted.
		Map<String, Object> all = run(with(P2C, "get_parent_data_only=ELEMENT_GET_PARENT_DATA_ONLY\\u0020"));
		assertEquals(3, all.get("parent_record_count"));
		assertEquals(3, all.get("child_record_count"));
		String xml = (String) all.get("RESULT");
		assertTrue(xml, xml.contains("<Account><Name>Core</Name></Account>"));
		assertTrue(xml, xml.contains("<Account><Name>Acme</Name><Contact><LastName>Ito</LastName></Contact>"
				+ "<Contact><LastName>Sato</LastName></Contact></Account>"));

		// Only parents that have children remain, Acme and Bolt, so Core is absent.
		Map<String, Object> withChildren = run(with(P2C, "get_parent_data_only=ELEMENT_DO_NOT_GET_PARENT_DATA_ONLY"));
		assertEquals(2, withChildren.get("parent_record_count"));
		assertFalse(((String) withChildren.get("RESULT")).contains("Core"));
	}

	/**
	 * The extra column_function column gives a function per field. The trailing comma in a schema
	 * line leaves it empty.
	 */
	static final String C2P_SCHEMA = "schema.columns=column_label,column_api,column_type,column_function";

	@Test
	public void getC2PRelationshipQueryParentFieldsAndAggregates() throws Exception {
		Map<String, Object> joined = run(new String[] { "factory=SalesforceAdapterGetC2PRelationshipQueryOperationFactory",
				"table=Contact", "batch_size=200", "element_type=ELEMENT_TYPE_API", "sql=WHERE Account.Name = 'Acme'",
				C2P_SCHEMA, "schema.0=Last Name,LastName,string,", "schema.1=Account Name,Account.Name,string,",
				"schema.2=Employees,Account.NumberOfEmployees,int," });
		assertEquals(2, joined.get("count"));
		// A field reached through the parent, Account.NumberOfEmployees, is still typed, here as
		// an Integer.
		assertEquals(Integer.valueOf(10), values(joined.get("RESULT")).get(1)[2]);
		assertArrayEquals(new String[] { "Sato", "Acme", "10" }, rows(joined.get("RESULT")).get(1));

		// This groups Contacts by account name and counts their Ids. Acme has 2 and Bolt has 1;
		// Core has no Contacts and so forms no group.
		Map<String, Object> counted = run(new String[] { "factory=SalesforceAdapterGetC2PRelationshipQueryOperationFactory",
				"table=Contact", "batch_size=200", "element_type=ELEMENT_TYPE_API",
				"sql_add_condition=GROUP BY Account.Name ORDER BY Account.Name", C2P_SCHEMA,
				"schema.0=Account Name,Account.Name,string,", "schema.1=Contacts,Id,id,COUNT" });
		assertEquals(2, counted.get("count"));
		List<String[]> rows = rows(counted.get("RESULT"));
		assertArrayEquals(new String[] { "Acme", "2" }, rows.get(0));
		assertArrayEquals(new String[] { "Bolt", "1" }, rows.get(1));
	}

	static final String[] FORM = { "factory=SalesforceAdapterFormQueryParameterOperationFactory", "table=Account",
			"field_name_specify_method=choose_entry" };

	@Test
	public void formQueryParameterInAndAndOr() throws Exception {
		// "no" is the header. Values are quoted, a quote is escaped with a backslash, and the
		// empty value is kept as ''. The first string is 35 characters long; adding ",'A-2'" would
		// make 41, over the limit of 40. So A-2 and A-3 go into a second string of 28, giving 2
		// outputs.
		Map<String, Object> in = run(with(FORM, "parameter_type=in_parameter", "return_limit=40",
				"in_target_field_combo=AccountNo__c", "in_enclose_char=true", "in_escape_char=true", "in_ignore_null=false"),
				"no", "A-1", "O'Neil", "\"\"", "A-2", "A-3");
		assertEquals(5, in.get("input_count"));
		assertEquals(2, in.get("output_count"));
		List<String[]> rows = rows(in.get("RESULT"));
		assertEquals("AccountNo__c IN('A-1','O\\'Neil','')", rows.get(0)[0]);
		assertEquals("AccountNo__c IN('A-2','A-3')", rows.get(1)[0]);

		// Each input row becomes one bracketed group whose conditions are joined by AND, and the
		// groups are joined by OR. Name is quoted and NumberOfEmployees is not, so Bolt's empty
		// employees becomes null.
		Map<String, Object> andOr = run(with(FORM, "parameter_type=and_or_parameter", "return_limit=200",
				"and_or_logical_operation=OR",
				"and_or_conditions_combo.columns=column_not,column_ahead,column_api,column_operator,column_back,column_and_or,column_enclose_char,column_escape_char",
				"and_or_conditions_combo.0=,,Name,=,,AND,true,true",
				"and_or_conditions_combo.1=,,NumberOfEmployees,>,,AND,false,false"), "name,employees", "Acme,5", "Bolt,");
		assertEquals(2, andOr.get("input_count"));
		assertEquals("(Name = 'Acme' AND NumberOfEmployees > 5)OR(Name = 'Bolt' AND NumberOfEmployees > null)",
				rows(andOr.get("RESULT")).get(0)[0]);
	}

	@Test
	public void formQueryParameterValueOverReturnLimit() throws Exception {
		try {
			// "AccountNo__c IN('a-value-much-too-long')" is 40 characters. Even a string with that
			// value alone exceeds 30, so the run fails on input row 2; A-1 is row 1.
			run(with(FORM, "parameter_type=in_parameter", "return_limit=30", "in_target_field_combo=AccountNo__c",
					"in_enclose_char=true"), "no", "A-1", "a-value-much-too-long");
			fail("a value over the limit must be refused");
		} catch (OperationException e) {
			assertEquals("Input row 2: the value exceeds the line length limit (30). Length: 40",
					e.getResult().get("operation_error_message"));
		}
	}

	/** inserts one record through the server's store; pairs of field name and value */
	String insert(String type, String... pairs) throws Exception {
		// Pairs are read two at a time, so an odd-length argument list throws
		// ArrayIndexOutOfBoundsException.
		StubStore.InRecord record = new StubStore.InRecord();
		record.type = type;
		for (int i = 0; i < pairs.length; i += 2) {
			record.values.put(pairs[i], pairs[i + 1]);
		}
		// The created id is returned for later relationship fields and lookups.
		StubStore.Result result = server.getStore().create(record, "005000000000001AAA", false);
		assertTrue(type + " not inserted", result.success);
		return result.id;
	}

	static String[] with(String[] lines, String... more) {
		String[] all = new String[lines.length + more.length];
		System.arraycopy(lines, 0, all, 0, lines.length);
		System.arraycopy(more, 0, all, lines.length, more.length);
		return all;
	}

	static String base64(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Parses without a zone designator as UTC, matching how dates and datetimes came back in
	 * getDataTypedColumnsDeletedRowsAndFiles.
	 */
	static Date utc(String dateTime) throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.parse(dateTime);
	}

	/** the rows of a RESULT table as typed values */
	static List<Object[]> values(Object table) throws Exception {
		// Unlike rows, this keeps each column's getData value, such as an Integer or a Date,
		// instead of its string.
		List<Object[]> rows = new ArrayList<Object[]>();
		TableRowIterator iterator = DataParserFactory.newTableRowIterator(table);
		while (iterator.hasNext()) {
			Row row = iterator.next();
			Object[] values = new Object[row.getColumnCount()];
			for (int i = 0; i < values.length; i++) {
				values[i] = row.getColumn(i).getData();
			}
			rows.add(values);
		}
		iterator.close();
		return rows;
	}
}
