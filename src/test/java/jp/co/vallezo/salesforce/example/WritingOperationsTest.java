package jp.co.vallezo.salesforce.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.appresso.ds.common.dp.OperationException;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.junit.Test;

/**
 * The writing operations: put_insert, put_update (three forms), put_delete, put_upsert, undelete,
 * empty_recycle_bin, and the error paths their executers check.
 */
public class WritingOperationsTest extends ExampleTestSupport {

	static final String[] INSERT_ACCOUNTS = { "factory=SalesforceAdapterInsertOperationFactory", "table=Account",
			"element_type=ELEMENT_TYPE_API", "schema.columns=column_label,column_api,column_type",
			"schema.0=Account Name,Name,string", "schema.1=Account No,AccountNo__c,string" };

	static final String[] ITEM_SCHEMA = { "schema.0=Item Name,Name,string", "schema.1=Code,Code__c,string",
			"schema.2=Order Date,OrderDate__c,date", "schema.3=Shipped At,ShippedAt__c,datetime",
			"schema.4=Amount,Amount__c,double", "schema.5=Quantity,Quantity__c,int", "schema.6=Active,Active__c,boolean",
			"schema.7=Account,Account__c,reference" };

	static final String[] RELATIONSHIP = {
			"relationship.columns=column_relationship_base_column_api_name,column_relationship_name,"
					+ "column_relationship_object_api_name,column_relationship_external_key_api",
			"relationship.0=Account__c,Account__r,Account,Account.AccountNo__c" };

	static final String[] INSERT_ITEMS = concat(new String[] { "factory=SalesforceAdapterInsertOperationFactory",
			"table=Item__c", "element_type=ELEMENT_TYPE_API", "insert_result_setting=ELEMENT_GET_INSERT_RESULT\\u0020",
			"schema.columns=column_label,column_api,column_type" }, ITEM_SCHEMA, RELATIONSHIP);

	static final String[] ITEMS = { "Name,Code__c,OrderDate__c,ShippedAt__c,Amount__c,Quantity__c,Active__c,Account__c",
			"Pen,P-1,2024-01-31,2024-01-31 10:20:30,12.5,3,true,A-1",
			"Ink,P-2,2024-02-01,,1.25,many,false,A-1",
			"Cap,P-3,,,,7,,A-2" };

	static final String[] UPDATE = { "factory=SalesforceAdapterUpdateOperationFactory", "table=Item__c",
			"element_type=ELEMENT_TYPE_API", "update_result_setting=ELEMENT_GET_UPDATE_RESULT",
			"schema.columns=column_key,column_label,column_api,column_type" };

	static final String[] DELETE = { "factory=SalesforceAdapterDeleteOperationFactory", "table=Item__c",
			"element_type=ELEMENT_TYPE_API", "delete_result_setting=ELEMENT_GET_DELETE_RESULT",
			"schema.columns=column_label,column_api,column_type" };

	static final String[] UPSERT = { "factory=SalesforceAdapterUpsertOperationFactory", "table=Item__c",
			"element_type=ELEMENT_TYPE_API", "upsert_result_setting=ELEMENT_GET_UPSERT_RESULT",
			"schema.columns=column_external_key,column_label,column_api,column_type" };

	static final String[] UNDELETE = { "factory=SalesforceAdapterUndeleteOperationFactory",
			"element_type=ELEMENT_TYPE_API" };

	static final String[] EMPTY_RECYCLE_BIN = { "factory=SalesforceAdapterEmptyRecycleBinOperationFactory",
			"element_type=ELEMENT_TYPE_API" };

	static final String[] GET_ALL_ITEMS = { "factory=SalesforceAdapterGetDataOperationFactory", "table=Item__c",
			"element_type=ELEMENT_TYPE_API", "query_all_get=QUERY_ALL_TRUE",
			"schema.columns=column_label,column_api,column_type", "schema.0=Code,Code__c,string",
			"schema.1=Deleted,IsDeleted,boolean" };

	static String[] concat(String[]... parts) {
		int n = 0;
		for (String[] p : parts) {
			n += p.length;
		}
		String[] all = new String[n];
		n = 0;
		for (String[] p : parts) {
			System.arraycopy(p, 0, all, n, p.length);
			n += p.length;
		}
		return all;
	}

	/** Accounts, then the three items (the second with a wrong int). */
	private Map<String, Object> insertItems() throws Exception {
		run(INSERT_ACCOUNTS, "Name,AccountNo__c", "First,A-1", "Second,A-2");
		return run(INSERT_ITEMS, ITEMS);
	}

	@Test
	public void insertSendsTypedValuesAndTheParentByItsExternalId() throws Exception {
		Map<String, Object> out = insertItems();
		assertEquals(2, out.get("insert_count"));
		assertEquals(1, out.get("error_count"));
		assertEquals(3, out.get("read_count"));
		List<String[]> result = rows(out.get("RESULT"));
		assertEquals(3, result.size());
		String[] pen = result.get(0);
		assertEquals(13, pen.length);
		assertTrue(pen[8].startsWith("a01"));
		assertEquals("true", pen[9]);
		assertEquals("1", pen[12]);
		String[] ink = result.get(1);
		assertNull(ink[8]);
		assertEquals("false", ink[9]);
		assertEquals("INVALID_TYPE_ON_FIELD_IN_RECORD", ink[10]);

		Map<String, String> stored = server.getStore().record(pen[8]);
		assertEquals("2024-01-31", stored.get("OrderDate__c"));
		assertEquals("12.5", stored.get("Amount__c"));
		assertEquals("3", stored.get("Quantity__c"));
		assertEquals("true", stored.get("Active__c"));
		Map<String, String> first = server.getStore().records("Account", false).get(0);
		assertEquals(first.get("Id"), stored.get("Account__c"));
	}

	/** the ids of the inserted items Pen (P-1) and Cap (P-3) */
	private String[] itemIds() throws Exception {
		List<String[]> result = rows(insertItems().get("RESULT"));
		return new String[] { result.get(0)[8], result.get(2)[8] };
	}

	private Map<String, String> item(String id) throws Exception {
		return server.getStore().record(id);
	}

	@Test
	public void updateById() throws Exception {
		String[] ids = itemIds();
		Map<String, Object> out = run(concat(UPDATE, new String[] { "null_setting=ELEMENT_ALWAYS_UPDATE",
				"schema.0=true,Record ID,Id,id", "schema.1=false,Item Name,Name,string", "schema.2=false,Quantity,Quantity__c,int" }),
				"Id,Name,Quantity__c", ids[0] + ",Pen 2,", ids[1] + ",Cap 2,8");
		assertEquals(2, out.get("update_count"));
		assertEquals(0, out.get("error_count"));
		assertNull(out.get("not_exist_count"));
		List<String[]> result = rows(out.get("RESULT"));
		assertEquals(ids[0], result.get(0)[3]);
		assertEquals("true", result.get(0)[4]);
		assertEquals("Pen 2", item(ids[0]).get("Name"));
		assertNull(item(ids[0]).get("Quantity__c"));
		assertEquals("8", item(ids[1]).get("Quantity__c"));
	}

	@Test
	public void updateByOtherKeysCountsTheKeysThatMatchNothing() throws Exception {
		String[] ids = itemIds();
		Map<String, Object> out = run(concat(UPDATE, new String[] { "null_setting=ELEMENT_SKIP_READ_DATA",
				"schema.0=true,Code,Code__c,string", "schema.1=true,Active,Active__c,boolean",
				"schema.2=false,Amount,Amount__c,double", "schema.3=false,Quantity,Quantity__c,int" }),
				"Code__c,Active__c,Amount__c,Quantity__c", "P-1,true,99.5,", "P-3,false,7.25,9", "P-9,true,1,1");
		assertEquals(2, out.get("update_count"));
		assertEquals(1, out.get("not_exist_count"));
		assertEquals(0, out.get("error_count"));
		assertEquals("99.5", item(ids[0]).get("Amount__c"));
		assertEquals("3", item(ids[0]).get("Quantity__c"));
		assertEquals("9", item(ids[1]).get("Quantity__c"));

		// a datetime key in summer time, where the local zone keeps daylight saving time
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		try {
			run(INSERT_ITEMS, ITEMS[0], "Fan,P-4,,2024-07-01 10:20:30,,,,");
			assertEquals(1, run(concat(UPDATE, new String[] { "null_setting=ELEMENT_SKIP_READ_DATA",
					"schema.0=true,Shipped At,ShippedAt__c,datetime", "schema.1=false,Quantity,Quantity__c,int" }),
					"ShippedAt__c,Quantity__c", "2024-07-01 10:20:30,5").get("update_count"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void updateOrInsert() throws Exception {
		String[] ids = itemIds();
		Map<String, Object> out = run(concat(UPDATE, new String[] { "output_type=ELEMENT_INSERT_AND_UPDATE",
				"schema.0=true,Code,Code__c,string", "schema.1=false,Item Name,Name,string" }),
				"Code__c,Name", "P-3,Cap 3", "P-7,Seven");
		assertEquals(1, out.get("update_count"));
		assertEquals(1, out.get("insert_count"));
		List<String[]> result = rows(out.get("RESULT"));
		assertEquals(ids[1], result.get(0)[2]);
		assertEquals("false", result.get(0)[4]);
		assertEquals("true", result.get(1)[4]);
		assertEquals("Cap 3", item(ids[1]).get("Name"));
		assertEquals("Seven", item(result.get(1)[2]).get("Name"));
	}

	@Test
	public void deleteByIdAndByKeyPutsTheRecordsInTheRecycleBin() throws Exception {
		String[] ids = itemIds();
		Map<String, Object> byId = run(concat(DELETE, new String[] { "schema.0=Record ID,Id,id" }), "Id", ids[0]);
		assertEquals(1, byId.get("delete_count"));
		Map<String, Object> byKey = run(concat(DELETE, new String[] { "schema.0=Code,Code__c,string" }), "Code__c", "P-3",
				"P-9");
		assertEquals(1, byKey.get("delete_count"));
		assertEquals(1, byKey.get("not_exist_count"));

		List<String[]> all = rows(run(concat(GET_ALL_ITEMS, new String[] { "sql=IsDeleted = true" })).get("RESULT"));
		assertEquals(2, all.size());
		assertEquals("P-1", all.get(0)[0]);
		assertEquals("P-3", all.get(1)[0]);
	}

	@Test
	public void upsertOnTheExternalIdInsertsNewKeysAndUpdatesKnownOnes() throws Exception {
		String[] ids = itemIds();
		Map<String, Object> out = run(concat(UPSERT, new String[] { "schema.0=true,Code,Code__c,string",
				"schema.1=false,Item Name,Name,string" }), "Code__c,Name", "P-1,Pen X", "P-8,Eight");
		assertEquals(1, out.get("update_count"));
		assertEquals(1, out.get("insert_count"));
		List<String[]> result = rows(out.get("RESULT"));
		assertEquals(ids[0], result.get(0)[2]);
		assertEquals("false", result.get(0)[4]);
		assertEquals("true", result.get(1)[4]);
		assertEquals("Pen X", item(ids[0]).get("Name"));
		assertEquals("P-8", item(result.get(1)[2]).get("Code__c"));
	}

	@Test
	public void undeleteRestoresAndEmptyRecycleBinRemovesForGood() throws Exception {
		String[] ids = itemIds();
		run(concat(DELETE, new String[] { "schema.0=Record ID,Id,id" }), "Id", ids[0], ids[1]);
		Map<String, Object> undeleted = run(UNDELETE, "id", ids[0]);
		assertEquals(1, undeleted.get("undelete_count"));
		Map<String, Object> emptied = run(EMPTY_RECYCLE_BIN, "id", ids[1]);
		assertEquals(1, emptied.get("delete_count"));

		List<String[]> all = rows(run(GET_ALL_ITEMS).get("RESULT"));
		assertEquals(1, all.size());
		assertEquals("P-1", all.get(0)[0]);
		assertEquals("false", all.get(0)[1]);
	}

	/** the adapter's error message of a run that must fail */
	private String error(String[] settings, String... csv) throws Exception {
		try {
			run(settings, csv);
		} catch (OperationException e) {
			return (String) e.getResult().get("operation_error_message");
		}
		fail("the operation must fail");
		return null;
	}

	@Test
	public void objectsThatCannotBeWrittenAreRefused() throws Exception {
		assertEquals("The object User does not support Insert.", error(new String[] {
				"factory=SalesforceAdapterInsertOperationFactory", "table=User", "element_type=ELEMENT_TYPE_API",
				"schema.columns=column_label,column_api,column_type", "schema.0=Name,Name,string" }, "Name", "x"));
		assertEquals("The object AggregateResult does not support Update.", error(new String[] {
				"factory=SalesforceAdapterUpdateOperationFactory", "table=AggregateResult", "element_type=ELEMENT_TYPE_API",
				"schema.columns=column_key,column_label,column_api,column_type", "schema.0=true,Id,Id,id" }, "Id", "x"));
		assertEquals("The object ContentDocument does not support Update.", error(new String[] {
				"factory=SalesforceAdapterUpdateOperationFactory", "table=ContentDocument", "element_type=ELEMENT_TYPE_API",
				"output_type=ELEMENT_INSERT_AND_UPDATE", "schema.columns=column_key,column_label,column_api,column_type",
				"schema.0=true,Id,Id,id", "schema.1=false,Title,Title,string" }, "Id,Title", "x,y"));
		assertEquals("The object AggregateResult does not support Upsert.", error(new String[] {
				"factory=SalesforceAdapterUpsertOperationFactory", "table=AggregateResult", "element_type=ELEMENT_TYPE_API",
				"schema.columns=column_external_key,column_label,column_api,column_type", "schema.0=true,Id,Id,id" },
				"Id", "x"));
	}

	/** The schema reaches the executer as the settings give it: its own check names the field. */
	static final String NOT_IN_OBJECT = "The field Bogus__c does not exist.";

	@Test
	public void aSchemaColumnNotInTheObjectIsRefused() throws Exception {
		assertEquals(NOT_IN_OBJECT, error(new String[] {
				"factory=SalesforceAdapterInsertOperationFactory", "table=Item__c", "element_type=ELEMENT_TYPE_API",
				"schema.columns=column_label,column_api,column_type", "schema.0=Bogus,Bogus__c,string" }, "Bogus__c", "x"));
		assertEquals(NOT_IN_OBJECT, error(concat(UPDATE, new String[] {
				"schema.0=true,Record ID,Id,id", "schema.1=false,Bogus,Bogus__c,string" }), "Id,Bogus__c", "x,y"));
		assertEquals(NOT_IN_OBJECT, error(concat(DELETE, new String[] {
				"schema.0=Bogus,Bogus__c,string" }), "Bogus__c", "x"));
		assertEquals(NOT_IN_OBJECT, error(concat(UPSERT, new String[] {
				"schema.0=true,Code,Code__c,string", "schema.1=false,Bogus,Bogus__c,string" }), "Code__c,Bogus__c", "x,y"));
	}

	@Test
	public void missingKeysAreRefused() throws Exception {
		assertEquals("The schema has no key column.", error(concat(UPDATE, new String[] {
				"schema.0=false,Code,Code__c,string", "schema.1=false,Item Name,Name,string" }), "Code__c,Name", "x,y"));
		assertEquals("No external ID field is set for Upsert of the object Item__c.", error(concat(UPSERT,
				new String[] { "schema.0=false,Code,Code__c,string", "schema.1=false,Item Name,Name,string" }),
				"Code__c,Name", "x,y"));
		assertEquals("The field Item Name (Name) is not an external ID field.", error(concat(UPSERT,
				new String[] { "schema.0=false,Code,Code__c,string", "schema.1=true,Item Name,Name,string" }),
				"Code__c,Name", "x,y"));
	}
}
