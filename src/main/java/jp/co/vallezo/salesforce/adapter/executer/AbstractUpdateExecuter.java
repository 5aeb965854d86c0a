package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.kernel.modules.FileManager;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.SaveResult;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.bind.XmlObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.vallezo.salesforce.adapter.property.bean.UpdateProperty;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.adapter.util.WscUtil;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;

import org.apache.commons.collections.map.MultiValueMap;

/**
 * we attempt update or insert with given rows.<br>
 * Subclasses implement <code>exec()</code>.
 */
public abstract class AbstractUpdateExecuter extends AbstractExecuter {

	/** property bean. */
	protected UpdateProperty property;

	/** number of row. */
	protected int count          = 0;

	/** number of error row. */
	protected int error_count    = 0;

	/** number of update row. */
	protected int update_count = 0;
	/** number of insert row. */
	protected int insert_count = 0;
	/** number of row of update key value is not found in API row. */
	protected int not_exist_count = 0;

	/** count of records included result while outputting update results. */
	protected int proc_count        = 0;

	/** number of result row. */
	protected int result_record_count = 0;

	/** target table name. */
	protected String target_TableName;

	/** batch size. */
	protected int batch_size;

	/**id is include . */
	protected boolean isInclude_Id;

	/** API names of the key fields. */
	protected String[] true_fields;

	/** false_field field. */
	protected String[] false_fields;

	/** true_field column position. */
	protected Map<Integer, Boolean> isTrueField;

	/** true when the null setting is to always overwrite with the read data. */
	protected boolean isNullSetting;

	/** position of the Id column. */
	protected int id_position;

	/* if update key is "ID" only , we set true */
	protected boolean isUpdateKeyByID = false;

	/** current process number. */
	protected int current_proccess_num = 0;

	/** id column position of true field. */
	protected int true_fields_id_position = 0;

	/** Whether to output the update processing results. */
	protected boolean isGetUpdateResult;

	/** Column count of update processing results. */
	protected int updateResultColumnCount = 6;

	/** TableDataBuilder for output the update processing results. */
	protected TableDataBuilder builder = null;

	/** input form of base64 fields. */
	protected String base64FieldInputForm;

	/** FileManager. */
	protected FileManager fm;

	/** positions of the columns that are not key fields. */
	protected List<Integer> notKeyPositions;
	/** positions of the key field columns. */
	protected List<Integer> keyPositions;

	/** output rows keyed by input row index. */
	protected MultiValueMap outputDataMap = null;

	/** record IDs keyed by matching key of the key field values. */
	protected MultiValueMap idsAndKeyFieldMap = null;

	/** Row has been updated from the input data, and to keep the results of the update. */
	protected Map<String,List<SaveResult>> updateResultMap = null;
	protected Map<Integer,SaveResult> insertResultMap = null;

	protected static Integer INSERT_VALUE = 0;
	protected static Integer UPDATE_VALUE = 1;
	protected static final String UPDATE_KEY = "UPDATE";
	protected static final String INSERT_KEY = "INSERT";

	/**  the maximum length of SOQL. */
	protected static int MAX_SOQL_LENGTH = 99000;

	/**  separator character inserted between each key field values. */
	protected static final String KEY_SEPARATE_CHAR = "                                                                                                                                                                                                                                                                ";

	/** whether to adjust for daylight saving time. */
	protected boolean adjustDST = false;

	/**
	 * Constructs a new <code>AbstractUpdateExecuter</code> with the given parameters.
	 *
	 * @param config               operation config
	 * @param context              operation context
	 * @param resource             resource
	 *
	 * @throws Exception when failed to initialization.
	 */
	public AbstractUpdateExecuter(OperationConfiguration	config,
			OperationContext		context,
			Resource				resource) throws Exception {

		super(config, context, resource);
	}

	/**
	 * reads the property and checks the target and key settings.<br>
	 * isUpdateKeyByID becomes true when "ID" is the only true field.
	 */
	protected void init() throws Exception{
		//<><>1 get property. ( store Item specification )
		property = new UpdateProperty(config,context,resource);

		//<><>2 SObjectStructure
		sObjectStructure = property.getTarget_structure();

		//<><>3 tableName
		target_TableName = property.getTableName();

		//<><>4 construct batch size
		batch_size = property.getBatch_size();

		isInclude_Id = property.isInclude_id();
		schema = property.getApi_name();
		true_fields  = property.getKey_api_name();
		false_fields = property.getKey_false_field();
		isTrueField	 = property.getKey_column_number();
		// Either the element constant or its label turns this on. Any other setting leaves it
		// false.
		isNullSetting= property.getNull_setting().toString().equals("ELEMENT_ALWAYS_UPDATE") ||
				property.getNull_setting().toString().equals("\u8aad\u307f\u8fbc\u307f\u30c7\u30fc\u30bf\u3067\u5e38\u306b\u4e0a\u66f8\u304d");
		id_position = property.getId_position();
		// As with the null setting, both forms of the setting are accepted.
		isGetUpdateResult = property.getUpdate_result_setting().equals("ELEMENT_GET_UPDATE_RESULT") ||
				property.getUpdate_result_setting().equals("\u53d6\u5f97\u3059\u308b");

		base64FieldInputForm = property.getBase64FieldInputForm();

		if(isInclude_Id){
			for(int i = 0 ; i < true_fields.length ;i++){
				// The match is exact and case-sensitive, the last match wins, and the position
				// stays 0 when no field is "Id".
				if(true_fields[i].equals("Id"))
					true_fields_id_position = i;
			}
		}

		//<><>5 get daylight saving time setting.
		adjustDST = Boolean.valueOf(AdapterUtil.getAdjustDST(resource).toString());

		//<><>6 write log
		logWriter.write("finfo.start.operation",
				new String[]{target_TableName,OperationConst.META_PUT_UPDATE_LABEL()});

		//<><>7 dump constraint
		logWriter.write("debug.constraint",
				new String[]{OperationConst.LAB_TABLE(),target_TableName});
		logWriter.write("debug.constraint",
				new String[]{OperationConst.LAB_BATCH_SIZE() ,String.valueOf(batch_size)});

		//<><>8 existence check of target
		if (sObjectStructure == null) {
			logWriter.write("error.table.not.found",
					new String[]{property.getTableName()});
			throw new SalesforceAdapterIllegalArgumentException(
					logWriter.getMessage("error.table.not.found",
							new String[]{property.getTableName()}));
		}

		//<><>9 check that the target is updateable
		if(!sObjectStructure.isUpdateable()){
			logWriter.write("error.operation.unsupported",
					new String[]{sObjectStructure.getObjectName(), OperationConst.META_PUT_UPDATE_LABEL()});
			throw new SalesforceAdapterIllegalArgumentException(
					logWriter.getMessage("error.operation.unsupported",
					new String[]{sObjectStructure.getObjectName(), OperationConst.META_PUT_UPDATE_LABEL()}));
		}

		//<><>10 existence check of API
		for (int i = 0; i < schema.length; i++) {
			// Fields are looked up by upper-cased API name, as everywhere in this class.
			if ( sObjectStructure.getField (schema[i].toUpperCase()) == null ) {
				logWriter.write("error.schema.notfound.api", new String[]{schema[i]});
				throw new SalesforceAdapterIllegalArgumentException(
						logWriter.getMessage("error.schema.notfound.api",
								new String[]{schema[i]}));
			}
		}

		//<><>11 always key true field is necessary.
		if(true_fields == null || true_fields.length == 0)
		{
			logWriter.write("error.update.schema.key.true.missing", null);
			throw new SalesforceAdapterIllegalArgumentException(
					logWriter.getMessage("error.update.schema.key.true.missing", null));
		}
		//<><>12 false fields are necessary unless "ID" is the only true field.
		if(!(false_fields != null && false_fields.length != 0) &&
		!(true_fields.length == 1  && true_fields[0].toUpperCase().equals("ID"))) {
			logWriter.write("error.update.schema.key.false.missing", null);
			throw new SalesforceAdapterIllegalArgumentException(
					logWriter.getMessage("error.update.schema.key.false.missing", null));
		}
		//<><>13 when we use only ID field for key field
		if(true_fields.length == 1  && true_fields[0].toUpperCase().equals("ID"))
		{
			// With only ID as key, createBaseSOQL selects Id alone.
			isUpdateKeyByID = true;
		}

		// <><>14 Create the builder for the update results

		initCreateBuilder();

		//<><>15 FileManager
		fm = (FileManager) context.getProxy(FileManager.class);
	}

	/**
	 * Create the update process result builder. <br>
	 * Column type is necessary coincides with the type of data.
	 */
	private void initCreateBuilder() throws Exception{

		//<><>1 make a schema for the values that are output.
		//<><>2 new schema is necessary to adjust for the output data.
		// (Requires column length to match is necessary)
		int columnTypes[] = new int[schema.length + updateResultColumnCount];

		//<><>3 input columns use type code 9
		for (int i = 0; i < schema.length; i++) {
			columnTypes[i] = 9;
		}

		//<><>4 set type codes of the result columns.
		columnTypes[schema.length + 0] = 9;
		// These six slots must stay in step with the column order written by
		// putErrorDataToOutputDataMap. The indices run 0 to 5, so changing updateResultColumnCount
		// also requires changing these lines.
		columnTypes[schema.length + 1] = 7;
		columnTypes[schema.length + 2] = 7;
		columnTypes[schema.length + 3] = 9;
		columnTypes[schema.length + 4] = 9;
		columnTypes[schema.length + 5] = 2;

		// <><>5 create the builder.
		builder = DataBuilderFactory.newTableDataBuilder(columnTypes ,property.isLargeData());
	}

	/** Can not do anything.  */
	protected void exec() throws Exception {
		// Subclasses must override this. Calling it here always throws.
		throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_DO_OVERRIDE_TO_THIS_METHOD());
	}

	/** output result summary. */
	protected void post() throws Exception {

		//<><>1 log information
		logWriter.write("info.success.update",
				new String[] { String.valueOf(count),

		String.valueOf(update_count + insert_count), OperationConst.META_PUT_UPDATE_LABEL() , String.valueOf(insert_count) , String.valueOf(update_count)   });

		//<><>2 finfo end message
		logWriter.write("finfo.end.operation",
				new String[]{
				target_TableName ,OperationConst.META_PUT_UPDATE_LABEL() });

		//<><>3 if the error occurs, add warn message
		if(error_count > 0){
			logWriter.write("warn.skip.total.count",
					new String[]{String.valueOf(error_count),OperationConst.META_PUT_UPDATE_LABEL()});
		}

		//<><>4 output log result
		resultMap.put("insert_count",insert_count);
		resultMap.put("update_count",update_count);
		resultMap.put("error_count" ,error_count);
		resultMap.put("read_count", count);
		// not_exist_count is reported only when the output type is update, the key is not a single
		// included Id, and result output is on. Otherwise the entry is null.
		if((property.getOutput_type().equals("ELEMENT_UPDATE") ||
				property.getOutput_type().equals("\u66f4\u65b0"))&&
				!(isInclude_Id && property.getKey_api_name().length == 1)&&
				isGetUpdateResult)
			resultMap.put("not_exist_count",not_exist_count);
		else resultMap.put("not_exist_count",null);
		// The builder is created in init, so init must run before post.
		resultMap.put("RESULT",(builder).getResult());

	}

	/**
	 * check key value whether or not is correct type.
	 *
	 * @param fieldStructure	field structure
	 * @param keyString       	key value
	 * @param j               	column position
	 * @param count      	    row count
	 *
	 * @return true in the case of key value is correct type.
	 */
	protected boolean checkKeyDataType(
			FieldStructure fieldStructure, String keyString, int j,int count) throws Exception {
		// All three checks must pass, evaluated left to right. On failure the row is reported with
		// its count, column position and value, and false is returned instead of throwing.
		if (CommonUtil.checkFieldType(fieldStructure, keyString) &&
				CommonUtil.checkIdStringForSOQL(fieldStructure, keyString) &&
				CommonUtil.checkTimeFieldType(fieldStructure, keyString, isVersionTimeFieldZeroPadding())) {
			return true;
		} else {
			//count , column , value , field's label, field's name , type
			logWriter.write("warn.skip.record.type", new String[]{
					String.valueOf(count),
					String.valueOf(j),
					keyString,
					fieldStructure.getLabel(),
					fieldStructure.getName(),
					fieldStructure.getDataType()});
			return false;
		}
	}

	/**
	 * error check.<br>
	 * for update process only.
	 *
	 * @param sresult SaveResult
	 */
	protected void checkResult(SaveResult[] sresult) {
		int i;
		int j;

		//<><>1 all records
		for (i = 0; i < sresult.length; i++) {
			//<><>2 success
			if (sresult[i].isSuccess()) {
				addUpdateCount();
			//<><>3 fail
			} else {
				// Each failed record adds one to error_count but logs one warning per error. The
				// position logged is the index within this batch, and count is the rows read so
				// far.
				addErrorCount();
				//<><>4 the number of error records
				for(j = 0 ; j < sresult[i].getErrors().length ; j++){
					com.sforce.soap.partner.Error e = sresult[i].getErrors()[j];
					//count, batch, position, error code, message
					logWriter.write("warn.api.fault.update", new String[]{
						String.valueOf(count),
						String.valueOf(batch_size),
						String.valueOf(i),
						e.getStatusCode().toString(),
						e.getMessage()
					});
				}
			}
		}
	}

	/**
	 * error check.<br>
	 * for insert process only.
	 *
	 * @param sresult SaveResult
	 */
	protected void checkInsertResult(SaveResult[] sresult) {
		int i;
		int j;

		//<><>1 all records
		for (i = 0; i < sresult.length; i++) {
			//<><>2 success
			if (sresult[i].isSuccess()) {
				addInsertCount();
				//<><>3 error
			} else {
				// As with updates, one failed record counts once and logs each of its errors.
				addErrorCount();
				//<><>4 error record number
				for(j = 0 ; j < sresult[i].getErrors().length ; j++){
					com.sforce.soap.partner.Error e = sresult[i].getErrors()[j];
					//count, batch, position, error code, message
					logWriter.write("warn.api.fault.insert", new String[]{
						String.valueOf(count),
						String.valueOf(batch_size),
						String.valueOf(i),
						e.getStatusCode().toString(),
						e.getMessage()
					});
				}
			}
		}
	}

	/**
	 * The method to add the single quotes at the time of SOQL creation.
	 *
	 * @param fieldName field name
	 * @param value     key field value
	 *
	 * @return single quote . in the case of it needed.
	 */
	protected String appendQuote(String fieldName , Object value) throws Exception{

		//<><>1 get FieldStructure
		FieldStructure fs = (FieldStructure)sObjectStructure.getField(fieldName.toUpperCase());

		//<><>2 if it is string type, value is not null and the field is not a time field supported in SOQL, add quotation
		if(CommonUtil.isStringType(fs) && value != null &&
			CommonUtil.isNotSupportTimeFieldInSOQL(fs, isVersionTimeFieldZeroPadding()))
		{
			return "'";
		}
		// Without a quote the value is embedded as is. This covers null values and time fields
		// that SOQL supports.
		return "";
	}

	/**
	 * we create a fixed part of the SOQL.
	 *
	 * @return SOQL of fixed part.
	 */
	protected String createBaseSOQL(){
		StringBuilder sb = new StringBuilder();
		sb.append("SELECT ");
		// add Id field always
		sb.append("Id ");

		// in the case other than "ID"
		if(!isUpdateKeyByID){
			// Id is always selected first, so any other key follows with a comma and Id is skipped
			// here (case-insensitive). For keys {"Name","Code__c"} on table T the result is
			// "SELECT Id ,Name,Code__c FROM T WHERE ".
			for(String key : true_fields){
				if( !key.toUpperCase().equals("ID")){
					sb.append(",");
					sb.append(key);
				}
			}
		}

		sb.append(" FROM ");
		sb.append(target_TableName);
		sb.append(" WHERE ");
		// The result ends with " WHERE ", so callers append the conditions directly.
		return sb.toString();
	}

	/**
	 * create the conditions that match all true field values.
	 *
	 * @param values true field value
	 *
	 * @return not all body SOQL
	 */
	protected String addWhere(String[] values) throws Exception{
		StringBuilder sb = new StringBuilder();
		for(int i = 0 ; i < values.length - 1;i++){


			String fieldTypeEx = CommonUtil.getDataType(sObjectStructure, true_fields[i]);
			String value = values[i] ;
			// The value is converted in this order: date, then number, then escaping, then
			// empty-string handling. The quote check below sees the converted value.
			value = CommonUtil.changeEmptyStringForSOQL(fieldTypeEx, CommonUtil.escapeStringValueForSOQL(
					fieldTypeEx,
					WscUtil.changeNumberQueryString(
					fieldTypeEx, CommonUtil.changeQueryDate(fieldTypeEx, value))));

			sb.append(true_fields[i]);
			sb.append(" = ");
			// appendQuote is called on both sides, so a string field reads Name = 'x' while a
			// non-quoted field reads Num = 5.
			sb.append(appendQuote(true_fields[i] ,value));
			sb.append(value);
			sb.append(appendQuote(true_fields[i] ,value));
			sb.append(" AND ");
		}


		// The last field is handled outside the loop so no trailing " AND " is left. values must
		// have at least one entry and the same length as true_fields, because the field comes from
		// true_fields and the value from values.
		String fieldTypeEx2 = CommonUtil.getDataType(sObjectStructure, true_fields[true_fields.length - 1]) ;
		String value = values[values.length - 1] ;
		value = CommonUtil.changeEmptyStringForSOQL(fieldTypeEx2, CommonUtil.escapeStringValueForSOQL(
				fieldTypeEx2,
				WscUtil.changeNumberQueryString(
				fieldTypeEx2, CommonUtil.changeQueryDate(fieldTypeEx2, value))));

		sb.append(true_fields[true_fields.length - 1]);
		sb.append(" = ");
		sb.append(appendQuote(true_fields[true_fields.length - 1] , value));
		sb.append( value);
		sb.append(appendQuote(true_fields[true_fields.length - 1], value));

		return sb.toString();
	}

	/**
	 * execute SOQL and write value to MultiMap
	 *
	 * @param query SOQL
	 */
	protected void doQueryAndPutMap(String query)throws Exception{

		logWriter.write("finest.execute.query", new String[]{query});

		// batch_size is also passed as the query batch size.
		QueryResult res = sforce.doQuery(query, batch_size);

		boolean b = true;
		//<><>1 if the number of value is not 0
		if(res == null || res.getRecords() == null || res.getRecords().length == 0) {
			// A null or empty first result skips paging. Otherwise every page is stored and
			// queryMore is called until isDone.
			b=false;
		}

		//<><>2 check out
		while(b){
			putMapFromQueryResult(res);

			//<><>3 end.
			if (res.isDone()) {
				b = false;
			//<><>3.5 next.
			} else {
				res = sforce.queryMore(res.getQueryLocator());
			}
		}
	}

	/**
	 * output SOQL result to MultiMap
	 *
	 * @param qr QueryResult
	 */
	private void putMapFromQueryResult(QueryResult qr)throws Exception{
		//<><>1 Queryresult to record
		for (SObject sObj : qr.getRecords()) {
			//<><>2 the number of SOQL's return value.
			Object[] values = new String[true_fields.length];
			//<><>3 set value to each key fields.
			for(int i = 0 ; i < true_fields.length; i++){
				// Values are read in true_fields order under the field's name from the structure,
				// matching the key built for input rows in getUpdateResultFromKeyValues.
				values[i] = sObj.getField(((FieldStructure)sObjectStructure.getField(true_fields[i].toUpperCase())).getName());
			}

			//<><>4 create key
			String key = makeMatchingKey(values);

			//<><>5 if it is not same ID values, put to map.
			if (!idsAndKeyFieldMap.containsValue(key,sObj.getId())) {
				// One key can map to several Ids. The same Id is stored only once per key, even if
				// overlapping queries return it again. idsAndKeyFieldMap must be created before
				// this runs.
				idsAndKeyFieldMap.put(key ,sObj.getId());
			}

		}
	}

	/**
	 * create SOQL for previous read.<br>
	 * SELECT <field API names> FROM <target> WHERE
	 *
	 * @param  fieldNames column name for update candidate
	 * @param  tableName  target table name
     *
	 * @return previous read SOQL format.
	 */
	//SELECT F1__c, F2__c FROM TBL__c WHERE F6__c = '' AND (F7__c = '53' OR F7__c = '54' OR F7__c = '55')
	protected String createBaseSOQL(String[] fieldNames , String tableName){

		// This local builder shadows the result-builder field.
		StringBuilder builder = new StringBuilder();

		//<><>1 SELECT statement
		builder.append("SELECT ");

		//<><>2 if isIncludeId is false , add Id
		if (!isInclude_Id)
			builder.append("Id, ");

		//<><>3 API name
		int i;
		for (i = 0; i < fieldNames.length - 1; i++) {
			builder.append(fieldNames[i]);
			builder.append(", ");
		}
		// fieldNames needs at least one entry. After the loop, i points at the last name, which is
		// appended without a trailing comma.
		builder.append(fieldNames[i]);

		//<><>4 FROM statement
		builder.append(" FROM ");
		builder.append(tableName);

		//<><>5 WHERE statement
		builder.append(" WHERE ");

		return builder.toString();
	}

	/**
	 * API execution of inputted list items in bulk.
	 *
	 * @param list input data list
	 *
	 * @throws Exception at network error
	 */
	protected void doUpdate(List<SObject> list)throws Exception{
		checkInterrupted();

		logWriter.write("finest.progress.message",
				new String[]{String.valueOf(count),OperationConst.META_PUT_UPDATE_LABEL()});

		SObject[] sobjs = (SObject[]) list.toArray(new SObject[0]);
		// The caller's list is emptied here. The two *AndGetSaveResults methods keep the list so
		// its size can be checked against the results.
		list.clear();


		// API for update.
		SaveResult[] sresult = sforce.doUpdate(sobjs);
		//See if there is an error check of the return value of the update.

		checkResult(sresult);
	}

	/**
	 * update the list items and return the results.
	 *
	 * @param list input data list
	 *
	 * @return results of update
	 */
	protected SaveResult[] doUpdateAndGetSaveResults(List<SObject> list)throws Exception{
		checkInterrupted();

		logWriter.write("finest.progress.message", new String[]{String.valueOf(count),OperationConst.META_PUT_UPDATE_LABEL()});

		SObject[] sobjs = (SObject[]) list.toArray(new SObject[list.size()]);
		SaveResult[] sresult = sforce.doUpdate(sobjs);
		// checkResult runs before the size check, so counts and warnings are already recorded even
		// when the mismatch throws.
		checkResult(sresult);

		if(list.size() != sresult.length)
			throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API_RESULT_INVALID());

		return sresult;

	}

	/**
	 * insert the list items and return the results.
	 *
	 * @param list input data list
	 *
	 * @return results of insert
	 */
	protected SaveResult[] doInsertAndGetSaveResults(List<SObject> list)throws Exception{
		checkInterrupted();

		logWriter.write("finest.progress.message", new String[]{String.valueOf(count),OperationConst.META_PUT_INSERT_LABEL()});

		SObject[] sobjs = (SObject[]) list.toArray(new SObject[0]);
		SaveResult[] sresult = sforce.doInsert(sobjs);
		// Insert counts are recorded before the size check, as with updates.
		checkInsertResult(sresult);

		if(list.size() != sresult.length)
			throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API_RESULT_INVALID());

		return sresult;

	}


	//<><><> count
	/** add number of row. */
	protected void addCount() { count++; }
	/** add error count. */
	protected void addErrorCount() { error_count++; }
	/** add update count. */
	protected void addUpdateCount() { update_count++; }
	/** add insert count. */
	protected void addInsertCount() { insert_count++; }

	/** add result count. */
	protected void addResultCount() { result_record_count++; }
	/** increment */
	protected void addProc_Count(){ proc_count++; }

	//<><><> add function

	/**
	 * make a key and data position list.
	 */
	protected void createPositionList(){
		// <><>1 create lists
		notKeyPositions = new ArrayList<>();
		keyPositions = new ArrayList<>();

		//<><>2 sort each column position into key or not key list.
		for(int i = 0 ; i < isTrueField.size() ; i++){
			// isTrueField keys must run from 0 to size-1 with non-null values, because each one is
			// unboxed here.
			if(isTrueField.get(i) == false){
				notKeyPositions.add(i);
			}else{
				keyPositions.add(i);
			}
		}
	}

	/**
	 * create result of update by the order of input data.
	 * @throws  Exception
	 */
	protected void createUpdateResultOutput() throws Exception{

		// get key
		Object[] idxs = outputDataMap.keySet().toArray();

		//<><><>1 sort by input row index.
		Arrays.sort(idxs);

		//<><>2 get key
		Integer beforeKey = null;

		//<><>3 array format.
		for(int i=0;i<idxs.length;i++){
			// Sorted keys make the output follow input row order. Rows under one key are written
			// in the order they were put.
			Integer key = (Integer)idxs[i];
			// correspond when there is a one -to - multiple
			if(beforeKey == null || beforeKey != key){
				//<><>5 set list to builder
				List list = (List)outputDataMap.get(key);
				for(int j=0;j<list.size() ;j++){
					//<><>6 array is necessary
					Object[] datas = (Object[])list.get(j);
					builder.startRow();
					//<><>7 output one by one
					for(int k=0 ; k < datas.length;k++){
						builder.column(datas[k]);
					}

					// The map is cleared afterwards, so a second call writes nothing until new
					// rows are put.
					builder.endRow();
				}
				//<><>8 remember the key
				beforeKey = key;
			}

		}
		//<><>9 clear
		outputDataMap.clear();
	}

	/**
	 * put an error row to outputDataMap.
	 *
	 * @param row data row
	 * @param statusCodes process code
     * @param message message
     * @param key         index of the input row.
	 */
	protected void putErrorDataToOutputDataMap(Row row, String statusCodes, String message ,Integer key)throws Exception{
		//column
		int myCount = builder.getColumnTypes().length;
		Object[] datas = new Object[myCount];

		//get values from input row to output row.
		int i = 0 ;
		for(i=0 ; i < myCount;i++){
			// myCount - i counts from the end, so the last six columns are filled in this order:
			// null, false, status codes, message, and the row key as the last column. Every
			// earlier column copies the input row, so the row must have at least myCount - 6
			// columns.
			switch (myCount - i ){
			case 1:
				datas[i] = key;
				break;
			case 2:
				datas[i] = message;
				break;
			case 3:
				datas[i] = statusCodes;
				break;
			case 4: //fall through
			case 6:
				datas[i] = null;
				break;
			case 5:
				datas[i] = new Boolean(false);
				break;
			default:
				datas[i] = row.getColumn(i).getStringValue();
				break;
			}
		}
		// The map is multi-valued, so several error rows for one key accumulate rather than
		// replace each other.
		outputDataMap.put(key,datas);
	}


	/**
	 * get key vs ID of API data.
	 *
	 * @param idxKeyValues list get key value
	 *
	 * @throws Exception when failed to query execute.
	 */
	protected void getIdAndKeyField(List<String[]> idxKeyValues) throws Exception{

		//<><>1 Use the key of API in the SOQL.
		StringBuilder sb = new StringBuilder(createBaseSOQL());

		//<><>2 add key values to the SOQL
		for(int i =0; i<idxKeyValues.size();i++){
			//ex: ( F1__c = '123456' )
			sb.append(" ( ");
			// Example with a single key Name: "SELECT Id ,Name FROM T WHERE  ( Name = 'a' )  OR  (
			// Name = 'b' ) ".
			sb.append(addWhere(idxKeyValues.get(i)));
			sb.append(" ) ");

			//<><>3 execute when SOQL is too long or at the last row.
			if(sb.length() > MAX_SOQL_LENGTH || i == idxKeyValues.size() - 1){
				//<><>4 execute query
				doQueryAndPutMap(sb.toString());
				sb = new StringBuilder(createBaseSOQL());
			}else{
				// in the case it is not the last line
				sb.append(" OR ");
			}
		}
	}

	/**
	 * put SaveResult in the order of sobjs.
	 *
	 *
	 * @param sResults result of update
	 * @param sobjs         input data list
	 *
	 * @throws Exception when failed to execute.
	 */
	protected void putUpdateResultMap(SaveResult[] sResults,
			List<SObject> sobjs)
	throws Exception{
		for(int i=0; i < sResults.length ;i++){
			String id = sobjs.get(i).getId();

			//add the result to the list of the ID.
			if(updateResultMap.containsKey(id) &&
					updateResultMap.get(id) != null)
			{
				// sResults and sobjs must be parallel by index. A repeated Id keeps every result
				// in order, so getUpdateResultFromKeyValues can consume them one at a time.
				updateResultMap.get(id).add(sResults[i])	;
			}
			else{
				List<SaveResult> resultListList = new ArrayList<SaveResult>();

				resultListList.add(sResults[i]);

				//set to update result .
				updateResultMap.put(id, resultListList);
			}
		}
	}

	/**
	 * write position and insert result to insertResultMap.
	 *
	 * @param insertResults result of insert
     * @param positions     positions of inserted records
     * @throws Exception exception when failed to regist to map.
	 */
	protected void putInsertResultMap(SaveResult[] insertResults, List<Integer> positions)
			throws Exception{
		// positions must be parallel to insertResults. A repeated position overwrites the earlier
		// result.
		for(int i=0; i < insertResults.length ;i++){

			//<><>1 get positions of inserted records
			insertResultMap.put(positions.get(i), insertResults[i]);
		}
	}

	/**
	 * connect result of api statusCode
	 *
	 * @param errors api errors result
	 *
	 * @return api statusCode code string .
	 */
	protected String getStatusCode(com.sforce.soap.partner.Error[] errors){
		StringBuilder sb = new StringBuilder();

		for(int i = 0 ; i < errors.length ;i++){
			sb.append(errors[i].getStatusCode());
			// Errors are joined with commas and no trailing comma. Two errors give "A,B", and an
			// empty array gives "".
			if(i != errors.length -1)
				sb.append(",");
		}
		return sb.toString();

	}

	/**
	 *  connect result of API message.
	 *
	 * @param errors api errors result
	 *
	 * @return api message code string .
	 */
	protected String getMessage(com.sforce.soap.partner.Error[] errors){
		StringBuilder sb = new StringBuilder();

		for(int i = 0 ; i < errors.length ;i++){
			sb.append(errors[i].getMessage());
			// This uses the same joining as getStatusCode.
			if(i != errors.length -1)
				sb.append(",");
		}

		return sb.toString();
	}

	/**
	 * get update processing result of key value.
	 *
	 * @param matchingKeyValues key value of input data
	 *
	 * @return update result from matchingKeyValues.
	 */
	protected List<SaveResult> getUpdateResultFromKeyValues(String[] matchingKeyValues)throws Exception{
		// The key is built the same way as in putMapFromQueryResult, so input values find the Ids
		// queried for them. A key with no Ids gives an empty list.
		String key = makeMatchingKey(matchingKeyValues);

		String[] ids = null;
		if(idsAndKeyFieldMap.containsKey(key)){
			//<><>1 get ID from key value.
			Collection collec = (Collection)idsAndKeyFieldMap.get(key);
			//<><>2 Array of ID
			ids = new String[collec.size()];
			ids = (String[])collec.toArray(ids);
		}

		//<><>3 List holding success and error for API
		List<SaveResult> list = new ArrayList<SaveResult>();

		//<><>4 the number of IDs
		if(ids != null){
			for(int i=0;i<ids.length;i++){
				//get result of API
				List<SaveResult> updateResultList = updateResultMap.get(ids[i]);
				//<><>5 push update result to API output result
				if(updateResultList != null && updateResultList.size() > 0){
					// This takes and removes the oldest result for each Id. When one Id was
					// updated several times, repeated calls for the same key return its results in
					// order.
					list.add(updateResultList.get(0));

					//<><>6 delete acquired value from map
					updateResultList.remove(0);
				}
			}
		}

		//<><>7 return API holding success and error.
		return list;
	}

	/**
	 * check whether or not the column is used by a relationship with an external key.
	 *
	 * @param columnName column name
	 *
	 * @return true in the case of the column has an external key , false otherwise.
	 */
	protected boolean isRelationshipUsed(String columnName){
		String[] relationship_base_column_api_name = property.getRelationship_base_column_api_name();
		String[] relationship_external_key_api = property.getRelationship_external_key_api();
		int i;
		// The first matching base column decides. A null or empty external key gives false.
		for(i=0;i<relationship_base_column_api_name.length;i++){
			//find correspond column API name
			if(columnName.equals(relationship_base_column_api_name[i])){
				//<><>1 external key is set
				if(!(relationship_external_key_api[i] == null || "".equals(relationship_external_key_api[i])))
					return true;
				//<><>2 external key is not set
				else
					return false;
			}
		}

		return false;
	}

	/**
	 * set the converted value to the field.
	 * @param sobj      SObject
	 * @param fs        FieldStructure
	 * @param value     Field value
	 */
	protected void setFieldData(SObject sobj ,FieldStructure fs, String value)
		throws Exception{

		// The value is converted by data type and DST setting before being set under the field's
		// name.
		Object setObj = WscUtil.convertFieldTypeForPutData(fs.getDataType(), value, adjustDST , isVersionTimeFieldZeroPadding());

		sobj.setField(fs.getName(), setObj);
	}

	/**
	 * Setting the key value of external key relationship.
	 *
	 * @param sobj SObject
	 * @param fs	FieldStructure
	 * @param value key value
	 *
	 * @throws Exception
	 */
	private void setExternalIDFieldData(SObject sobj , FieldStructure fs, String value) throws Exception{

		//<><>1 double field with a number value is set as Double.
		String dataType = fs.getDataType();
		if(dataType.toUpperCase().equals("DOUBLE") && CommonUtil.checkNumberType(value)){
			// A double field with numeric text is set directly as a Double instead of going
			// through the general conversion.
			sobj.setField(fs.getName(), Double.parseDouble(value));
		}
		//<><>2 otherwise
		else{
			// normally.
			setFieldData(sobj, fs, value);
		}
	}

	/**
	 * set value for External key reference column.
	 *
	 * @param sobj  SObject
	 * @param fs    FieldStructure
	 * @param value Field type value
	 */
	protected void setRelationshipFieldData(SObject sobj ,FieldStructure fs, String value)
		throws Exception{
		String[] relationship_base_column_api_name = property.getRelationship_base_column_api_name();
		String[] relationship_name = property.getRelationship_name();
		String[] relationship_object_api_name = property.getRelationship_object_api_name();
		FieldStructure[] relationship_external_key_field_structure = property.getRelationship_external_key_field_structure();

		int i;

		//<><>1 search corresponding column API name.
		for(i=0;i<relationship_base_column_api_name.length;i++){
			// For a relationship base column, the value goes on a new SObject of the related type
			// under the relationship name, not on the field itself. The property arrays are
			// parallel by index.
			if(fs.getName().equals(relationship_base_column_api_name[i])){
				FieldStructure relationship_fs = (FieldStructure)relationship_external_key_field_structure[i];
				SObject relationshipObj = new SObject();
				relationshipObj.setType(relationship_object_api_name[i]);

				setExternalIDFieldData(relationshipObj, relationship_fs, value);

				sobj.setField(relationship_name[i], relationshipObj);
				return;
			}
		}

		// A field that is not a relationship base column is set normally.
		setFieldData(sobj, fs, value);
	}
	/**
	 * create SObject based on the information of sObject of the argument.
	 *
	 * @param copyObj copy source SObject
	 * @return copied SObject.
	 */
	protected SObject copySobject(SObject copyObj){
		SObject sobj = new SObject();
		Iterator it = copyObj.getChildren();
		while(it.hasNext()){

			//<><>1 child XmlObject and its name.
			XmlObject child = (XmlObject)it.next();
			String type = child.getName().getLocalPart();
			//<><>2 type
			if("type".equals(type)){
				// The "type" child becomes the object type, not a field.
				String objname = child.getValue().toString();
				sobj.setType(objname);
			}
			//<><>3 recursive if it is children
			else if(child instanceof SObject){
				// Nested SObjects are copied recursively, so the copy holds new SObject children.
				sobj.addField(type, copySobject((SObject)child));
			}
			//<><>4 otherwise copy the value
			else{
				sobj.addField(type, child.getValue());
			}
		}
		return sobj;
	}

	/**
	 * conversion process of input data to key.
	 *
	 * @param values in put data without format
	 *
	 * @return key value
	 *
	 * @throws Exception number format exception, parse exception
	 */
	protected String makeMatchingKey(Object[] values)
		throws Exception{
		StringBuilder sb = new StringBuilder();
		for(int i =0 ; i < values.length;i++){
			// values must line up with true_fields by index and must not be longer than it. Each
			// value is converted by its field type so that query results and input text with the
			// same meaning produce the same key.
			FieldStructure key = (FieldStructure)sObjectStructure.getField(true_fields[i].toUpperCase());
			String fieldType = key.getDataType();
			//<><>1 convert the value by the field type.
			String value = WscUtil.convertFieldTypeForMatchingKey(fieldType, values[i], isVersionTimeFieldZeroPadding());

			// Null and empty converted values add nothing, so an empty value and a null value
			// produce the same key.
			if(!CommonUtil.isNullOrEmptyString(value)){
				sb.append(value);
			}

			// The separator is appended after every value, including empty ones, so each key field
			// keeps a fixed slot. With S as the separator, {"a", "", "b"} gives "a"+S+S+"b"+S,
			// which differs from {"a", "b", ""} giving "a"+S+"b"+S+S.
			sb.append(KEY_SEPARATE_CHAR);
		}
		return sb.toString();
	}


}
