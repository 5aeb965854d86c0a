/*
 * Deletes records of one Salesforce object from tabular input and builds a result table describing
 * each deletion. init checks the configured object and key fields and picks one of two paths. When
 * the only key field is Id, exec sends the input values straight to the delete call; otherwise
 * each input row becomes a WHERE clause, and matching record Ids are fetched by SOQL and then
 * deleted. Rows are handled in batches of the configured batch size, and when delete results are
 * requested, output rows are buffered by read number and flushed in read order into the table
 * builder. post publishes the counters and the built table, so the calls run init, exec, post.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.xmlfw.table.Column;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.soap.partner.DeleteResult;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.types.Time;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.vallezo.salesforce.adapter.property.bean.DeleteProperty;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.adapter.util.WscUtil;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;

import org.apache.commons.collections.map.MultiValueMap;

/**
 * Declares protected hooks (createIdAndKeyFieldMap, makeMatchingKey, getStringValuesFromRow) that
 * decide how queried records are paired with input rows, so subclasses may override them.
 */
public abstract class AbstractDeleteExecuter extends AbstractExecuter {


	protected DeleteProperty property;

  /**
   * Used three ways: the number of input rows per query or delete batch, the number of Ids per
   * delete call, and the page size passed to doQuery.
   */
  private int batch_size;

  /**
   * Incremented before each row is processed, so it is also the 1-based read number that tags that
   * row's output rows.
   */
  private int read_count = 0;
  private int delete_count = 0;
  /**
   * Incremented once per invalid input row and once per error entry in a failed DeleteResult, so
   * one record with two errors adds two.
   */
  private int error_count = 0;
  /**
   * Only incremented in the SOQL path with results requested, for rows whose key values matched no
   * record.
   */
  private int not_exist_count = 0;

  protected boolean isDeleteKeyByID = false;
  /**
   * Character threshold: once a query being built is longer than this, it is sent and a new one is
   * started.
   */
  protected static int MAX_SOQL_LENGTH = 99000;

  /**
   * Appended after every key field value in makeMatchingKey so that values at different positions
   * cannot run together.
   */
  protected static final String KEY_SEPARATE_CHAR = "                                                                                                                                                                                                                                                                ";

  private String targetTableName;
  /**
   * True when the delete-result setting holds either of two accepted values. It controls whether
   * output rows are built and whether SOQL queries fetch the key fields.
   */
  private boolean isGetDeleteResult;

  /**
   * Number of trailing result columns after the key columns. The put methods address these columns
   * by counting back from the end of the row.
   */
  private int updateResultColumnCount = 5;

  private TableDataBuilder builder = null;

  /**
   * Maps a read number to one or more output row arrays; several rows share one read number when
   * an input row matched several records.
   */
  private MultiValueMap outputDataMap = null;
  /**
   * Maps a matching key built from key field values to the Ids of records carrying those values.
   * It is filled from query results and emptied by createDeleteResultOutput.
   */
  protected MultiValueMap idsAndKeyFieldMap = null;
  /**
   * Maps a record Id to its DeleteResult for the current batch; the Id count in idsAndKeyFieldMap
   * must equal its size before rows are paired.
   */
  private Map<String, DeleteResult> deleteResultMap = null;

  protected boolean adjustDST = false;

  public AbstractDeleteExecuter(OperationConfiguration config, OperationContext context, Resource resource) throws Exception
  {
    super(config, context, resource);
  }

  @Override
  protected void init() throws Exception
  {
	// Property, structure, schema and batch size must be loaded first, because every later check
	// and log line reads them.
	this.property = new DeleteProperty(this.config, this.context, this.resource);
    this.sObjectStructure = this.property.getTarget_structure();
    this.schema = this.property.getApi_name();
    this.batch_size = property.getBatch_size();

    this.targetTableName = this.property.getTableName();

    this.isGetDeleteResult = this.property.getDelete_result_setting().equals("ELEMENT_GET_DELETE_RESULT") || this.property.getDelete_result_setting().equals("\u53d6\u5f97\u3059\u308b");
    this.adjustDST = Boolean.valueOf(AdapterUtil.getAdjustDST(resource).toString());

    logWriter.write("finfo.start.operation", new String[]{this.property.getTableName(), OperationConst.META_PUT_DELETE_LABEL()});
    logWriter.write("debug.constraint", new String[]{OperationConst.LAB_TABLE(), this.property.getTableName()});
    logWriter.write("debug.constraint", new String[]{OperationConst.LAB_BATCH_SIZE(), String.valueOf(batch_size)});
    logWriter.write("debug.constraint", new String[]{OperationConst.LAB_ELEMENT_TYPE(), logOutputDisplayName(this.property.getElement_type(), OperationConst.MAP_ELEMENT_TYPE(), OperationConst.MAP_ELEMENT_TYPE_COMPATIBILITY)});
    for (int i = 0; i < this.property.getLabel_name().length; i++)
    {
      String matchingKey = "(" + i + ":" + this.property.getLabel_name()[i] + "," + this.property.getApi_name()[i] + ")";
      logWriter.write("debug.constraint", new String[]{OperationConst.LAB_SCHEMA(), matchingKey});
    }

    // A null structure means the configured object was not found. The error is logged and thrown,
    // so init stops before the builder is created.
    if(this.sObjectStructure == null)
    {
      logWriter.write("error.table.not.found", new String[]{this.targetTableName});
      throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.table.not.found", new String[]{this.targetTableName}));
    }

    if(!this.sObjectStructure.isDeleteable())
    {
      logWriter.write("error.operation.unsupported", new String[]{this.sObjectStructure.getObjectName(), OperationConst.META_PUT_DELETE_LABEL()});
      throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.operation.unsupported", new String[]{this.sObjectStructure.getObjectName(), OperationConst.META_PUT_DELETE_LABEL()}));
    }


    // Each configured key field must exist on the object, looked up by upper-cased name; the first
    // missing one aborts init.
    for(int i = 0; i < this.schema.length; i++)
    {

      FieldStructure fieldStructure = (FieldStructure)this.sObjectStructure.getField(this.schema[i].toUpperCase());
      if(fieldStructure == null)
      {
        logWriter.write("error.schema.notfound.api", new String[]{this.schema[i]});
        throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.schema.notfound.api", new String[]{this.schema[i]}));
      }
    }

    //スキーマがIDのみの場合はSOQLのクエリ作成せずIDDelete
    if((this.schema.length == 1) && (((FieldStructure)this.sObjectStructure.getField(this.schema[0].toUpperCase())).getName().toUpperCase().equals("ID")))
    {
      this.isDeleteKeyByID = true;
    }

    // Built last so its column count follows the validated schema.
    this.initCreateBuilder();
  }

  private void initCreateBuilder() throws Exception
  {
    // One column per key field plus updateResultColumnCount result columns, so two key fields give
    // seven columns. The type codes are passed unchanged to DataBuilderFactory.
    int[] columnTypes = new int[this.schema.length + updateResultColumnCount];
    for(int i = 0; i < this.schema.length; i++)
    {
      columnTypes[i] = 9;
    }
    // 結果列: ID, 成否, ステータスコード, メッセージ, 読込件数
    columnTypes[this.schema.length + 0] = 9;
    columnTypes[this.schema.length + 1] = 7;
    columnTypes[this.schema.length + 2] = 9;
    columnTypes[this.schema.length + 3] = 9;
    columnTypes[this.schema.length + 4] = 2;

    this.builder = DataBuilderFactory.newTableDataBuilder(columnTypes, this.property.isLargeData());
  }

  @Override
  protected void exec() throws Exception
  {
    Object data = inputData.get("main_data");

    TableRowIterator data_rows = null;
    this.builder.startConstruction();

    // The maps are recreated on each exec so that rows buffered in an earlier run are not carried
    // over.
    this.outputDataMap = new MultiValueMap();
    this.idsAndKeyFieldMap = new MultiValueMap();
    this.deleteResultMap = new LinkedHashMap<String, DeleteResult>();

    try
    {
      data_rows = DataParserFactory.newTableRowIterator(data);


      if (this.isDeleteKeyByID)
      {
        //IDのみは直接doDelete
        execDeleteByID(data_rows);
      }
      else
      {
        //ID以外はSOQLのクエリ作成後（既存データがあるレコードのみ）doDelete
        execDeleteBySOQL(data_rows);
      }
    }
    catch (Exception e)
    {
      throw e;
    }
    finally
    {
      // The iterator is closed whether or not a delete fails; endConstruction at the end runs only
      // when processing finishes without an exception.
      if(data_rows != null)
      {
        data_rows.close();
      }
    }
    this.builder.endConstruction();
  }

  @Override
  protected void post() throws Exception
  {
    resultMap.put("delete_count", delete_count);
    resultMap.put("error_count", error_count);
    resultMap.put("read_count", read_count);
    // Not-exist counts are only gathered in the SOQL path with results requested, so in the other
    // cases the value is reported as null rather than zero.
    if(this.isDeleteKeyByID || !this.isGetDeleteResult)
        resultMap.put("not_exist_count", null);
    else
      resultMap.put("not_exist_count", not_exist_count);
    resultMap.put("RESULT", this.builder.getResult());


    logWriter.write("finfo.end.operation", new String[]{this.property.getTableName(), OperationConst.META_PUT_DELETE_LABEL()});
    logWriter.write("info.success.insert", new String[]{String.valueOf(this.read_count), String.valueOf(this.delete_count), OperationConst.META_PUT_DELETE_LABEL()});

    if(this.error_count > 0)
      logWriter.write("warn.skip.total.count", new String[]{String.valueOf(this.error_count), OperationConst.META_PUT_DELETE_LABEL()});

  }

  /**
   * ID DELETE
   * @param data
   * @throws Exception
   */
  private void execDeleteByID(TableRowIterator data) throws Exception
  {
    // Ids waiting for the next delete call and, at the same index, the read number of each.
    // readNumberList is only filled when results are requested.
    List<String> deleteList = new ArrayList<String>();
    List<Integer> readNumberList = new ArrayList<Integer>();

    while(data.hasNext())
    {
      addReadCount();
      String keyField;
      Row row = data.next();
      // In this path the schema has exactly one field, so column 0 holds the Id.
      Column col = row.getColumn(0);
      Column[] outcols = new Column[1];
      Column outcol = new Column(col.getType());
      outcol.setData(col.getData());
      outcols[0] = outcol;

      keyField = col.getStringValue();

      FieldStructure field = ((FieldStructure)this.sObjectStructure.getField(this.schema[0].toUpperCase()));

      // A null Id is counted as an error and skipped; it never reaches a delete call.
      if(keyField == null)
      {
        addErrorCount();

        logWriter.write("warn.skip.invalid.id.delete", new String[]{String.valueOf(this.read_count), String.valueOf("0"), keyField});

        if(this.isGetDeleteResult)
        {
          String errorMessage = logWriter.getMessage("warn.illegal.data.type", new String[]{field.getName(), field.getLabel(), keyField});

          //バッファを吐く
          if(this.outputDataMap.size() == batch_size)
          {

            // Flushing before adding, once batch_size read numbers are buffered, keeps the buffer
            // bounded; the map size counts distinct read numbers.
            createDeleteResultOutput();
          }

          // The error row carries the original column value, and its Id result column stays null.
          putErrorDataToOutputDataMap(new Row(new Column[]{outcol}), "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE", errorMessage, read_count);
        }
        continue;
      }

      deleteList.add(keyField);

      logWriter.write("debug.param", new String[]{String.valueOf(this.read_count), String.valueOf("0"), col.getStringValue()});

      if(this.isGetDeleteResult)
      {
        readNumberList.add(new Integer(read_count));
      }

      // A full batch is deleted now. Both callees clear the lists, so the next row starts a new
      // batch.
      if(batch_size == deleteList.size())
      {
        if(this.isGetDeleteResult)
          doDeleteAndGetDeleteResult(deleteList, readNumberList);
        else
          doDelete(deleteList);
        continue;
      }
    }
    // Sends the partial last batch; for example, 250 Ids with batch size 100 give calls of 100,
    // 100 and 50.
    if(deleteList.size() != 0)
    {
      if(this.isGetDeleteResult)
        doDeleteAndGetDeleteResult(deleteList, readNumberList);
      else
        doDelete(deleteList);
    }


    // Emits error rows still buffered after the last delete, for example when every trailing row
    // had a null Id.
    if(this.outputDataMap.size() != 0)
    {
      createDeleteResultOutput();
    }

  }

  private void execDeleteBySOQL(TableRowIterator data) throws Exception
  {
    // whereList holds one string array per valid row. rowBufList and readNumberList are parallel
    // to it and are only filled when results are requested.
    List<String[]> whereList = new ArrayList<String[]>();
    List<Row> rowBufList = new ArrayList<Row>();

    List<Integer> readNumberList = new ArrayList<Integer>();

    while(data.hasNext())
    {
      addReadCount();
      Boolean errorFlg = false;
      StringBuilder err = new StringBuilder();

      Row row = data.next();
      // Columns are matched to schema fields by position, so rows are expected to have as many
      // columns as the schema.
      String[] stringData = new String[row.getColumnCount()];
      Column[] outcols = new Column[row.getColumnCount()];

      for(int i = 0; i < row.getColumnCount(); i++)
      {
        String keyField;
        Column col = row.getColumn(i);
        keyField = col.getStringValue();

        logWriter.write("debug.param", new String[]{String.valueOf(this.read_count), String.valueOf(i), keyField});

        // outcol keeps the original input value for the output, while stringData may receive the
        // zero-padded form that is used in the query.
        Column outcol = new Column(col.getType());
        outcol.setData(col.getData());
        outcols[i] = outcol;

        FieldStructure field = ((FieldStructure)this.sObjectStructure.getField(this.schema[i].toUpperCase()));

        //Time型のゼロパディングが必要な場合はゼロパディング後のデータを返す
        if(field.getDataType().toUpperCase().equals("TIME") && isVersionTimeFieldZeroPadding())
        {
          // If the padded value cannot be converted, t is null and the original value is kept,
          // then judged by checkDataType.
          Time t = WscUtil.convertTimeType(CommonUtil.timeZeroPadding(keyField));
          if(t != null)
          {
            keyField = t.toString();
          }
        }

        stringData[i] = keyField;

        // Checking continues after a failure, so every invalid column is logged and, when results
        // are requested, its message is joined to the others with commas.
        if(!checkDataType(field, keyField, i))
        {
          // 項目形式不正のメッセージを作成し、i番目のカラムの情報は不正って事で、
          errorFlg = true;
          if(this.isGetDeleteResult)
          {
            if(err.length() != 0)
            {
              err.append(",");
            }
            String m = logWriter.getMessage("warn.illegal.data.type", new String[]{field.getName(), field.getLabel(), keyField});
            err.append(m);
          }
        }
      }

      // An invalid row is counted as an error and is never queried or deleted.
      if (errorFlg)
      {
        //文字列型のデータチェックでNGだった時は、バッファに入れずエラーカウンタをインクリメントしてskip
        addErrorCount();

        //戻り結果型が有効場合のみ、結果型を出す
        if (this.isGetDeleteResult)
        {
          //バッファを吐く
          if (this.outputDataMap.size() == batch_size)
          {
            createDeleteResultOutput();
          }

          String errorMessage = err.toString();
          putErrorDataToOutputDataMap(new Row(outcols), "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE", errorMessage, read_count);
        }
        continue;
      }

      whereList.add(stringData);
      if (this.isGetDeleteResult)
      {
        rowBufList.add(new Row(outcols));
        readNumberList.add(new Integer(read_count));
      }

      // A full batch is queried and deleted now. whereList is cleared here because
      // doGetIdAndDelete does not clear it; the result variant clears all three lists itself.
      if(batch_size == whereList.size())
      {
        if(this.isGetDeleteResult)
        {
          doGetIdAndDeleteAndGetResult(whereList, rowBufList, readNumberList);
        }
        else
        {
          doGetIdAndDelete(whereList);
        }
        whereList.clear();
      }
    }
    if(whereList.size() != 0)
    {
      if(this.isGetDeleteResult)
      {
        doGetIdAndDeleteAndGetResult(whereList, rowBufList, readNumberList);
      }
      else
      {
        doGetIdAndDelete(whereList);
      }
    }

    if(this.outputDataMap.size() != 0)
    {
      createDeleteResultOutput();
    }
  }

  /**
   * Checks for interruption before the API call, deletes the given Ids in one call, updates the
   * counters and clears the list so the caller can reuse it.
   */
  private void doDelete(List<String> deleteList) throws Exception
  {
    checkInterrupted();

    logWriter.write("finest.progress.message", new String[]{String.valueOf(this.read_count), OperationConst.META_PUT_DELETE_LABEL()});
    String[] ids = (String[])(String[])deleteList.toArray(new String[deleteList.size()]);


    DeleteResult[] result = this.sforce.doDelete(ids);
    this.outputLogFromDeleteResult(result);

    deleteList.clear();
  }

  /**
   * Id path: deletes the batch, turns each Id and result into an output row tagged with its read
   * number, and flushes at once. Any error rows buffered for the same batch are emitted with them
   * in read order.
   */
  private void doDeleteAndGetDeleteResult(List<String> deleteList, List<Integer> readNumberList) throws Exception
  {
    checkInterrupted();

    logWriter.write("finest.progress.message", new String[]{String.valueOf(this.read_count), OperationConst.META_PUT_DELETE_LABEL()});
    String[] ids = (String[])(String[])deleteList.toArray(new String[deleteList.size()]);

    DeleteResult[] result = this.sforce.doDelete(ids);

    this.outputLogFromDeleteResult(result);

    putDeleteDataToOutputDataMap(ids, result, readNumberList.toArray(new Integer[readNumberList.size()]));

    this.createDeleteResultOutput();

    deleteList.clear();
    readNumberList.clear();

  }

  /**
   * SOQL path: results are stored in deleteResultMap instead of being output, because they can
   * only be paired with input rows after all Ids of the batch are deleted.
   */
  private void doDeleteAndGetDeleteResult(List<String> deleteList) throws Exception
  {
    checkInterrupted();

    logWriter.write("finest.progress.message", new String[]{String.valueOf(this.read_count), OperationConst.META_PUT_DELETE_LABEL()});
    String[] ids = (String[])(String[])deleteList.toArray(new String[deleteList.size()]);

    DeleteResult[] result = this.sforce.doDelete(ids);

    this.outputLogFromDeleteResult(result);

    createDeleteResultMap(result, ids);

    deleteList.clear();

  }

  /**
   * A success adds one delete. Each error entry of a failure adds one error and a log line with
   * the read count, the batch size and the index within the call.
   */
  private void outputLogFromDeleteResult(DeleteResult[] result)
  {
    for(int j = 0; j < result.length; j++)
    {
      if(result[j].isSuccess())
      { addDeleteCount(); }
      else
      {
        for(int k = 0; k < result[j].getErrors().length; k++)
        {
          addErrorCount();
          com.sforce.soap.partner.Error error = result[j].getErrors()[k];
          logWriter.write("warn.api.fault.delete", new String[]{String.valueOf(this.read_count), String.valueOf(this.batch_size), String.valueOf(j),error.getStatusCode().toString(), error.getMessage()});
        }
      }
    }
  }

  /**
   * Results are paired with Ids by position, so a length mismatch throws before anything is
   * stored.
   */
  private void createDeleteResultMap(DeleteResult[] result, String[] ids) throws Exception
  {
    if(result.length != ids.length)
    {
      throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API_RESULT_INVALID());
    }

    for(int i = 0; i < result.length; i++)
    {
      this.deleteResultMap.put(ids[i], result[i]);
    }
  }

  /**
   * Ids found by the query are deleted in chunks of batch_size; when nothing matches, nothing is
   * deleted.
   */
  private void doGetIdAndDelete(List<String[]> whereList) throws Exception
  {
    String[] ids = getAllDeleteId(whereList);

    List<String> deleteList = null;

    if(ids.length > 0)
    {
      for(int j = 0; j < ids.length; j++)
      {
        if(deleteList == null)
        {
          deleteList = new ArrayList<String>();
        }

        deleteList.add(ids[j]);

        // Setting the list to null after a full chunk makes the next Id start a new list and makes
        // the trailing check skip an empty one.
        if(batch_size == deleteList.size())
        {
          doDelete(deleteList);
          deleteList = null;
        }
      }
      if(deleteList != null)
      {
        doDelete(deleteList);
      }
    }
  }

  /**
   * Rebuilds idsAndKeyFieldMap by query, deletes every matched Id in chunks, then writes one or
   * more output rows per buffered input row and flushes. deleteList is reused across chunks
   * because doDeleteAndGetDeleteResult clears it.
   */
  private void doGetIdAndDeleteAndGetResult(List<String[]> whereList, List<Row> rowBufList, List<Integer> readNumberList) throws Exception
  {
    getIdAndKeyField(whereList);

    if(this.idsAndKeyFieldMap.size() > 0)
    {
      Set keys = this.idsAndKeyFieldMap.keySet();

      List<String> deleteList = new ArrayList<String>();
      for(Iterator keysItr = keys.iterator(); keysItr.hasNext();)
      {
        String key = (String)keysItr.next();
        Collection<String> ids = this.idsAndKeyFieldMap.getCollection(key);
        for(Iterator idsItr = ids.iterator(); idsItr.hasNext();)
        {
          String id = (String)idsItr.next();
          deleteList.add(id);
          if(this.batch_size == deleteList.size()){
            doDeleteAndGetDeleteResult(deleteList);
          }
        }
      }

      if(deleteList.size() != 0)
        doDeleteAndGetDeleteResult(deleteList);
    }

    // Runs even when nothing matched, so every buffered row then gets a not-found row.
    putDeleteDataToOutputDataMap(rowBufList, readNumberList);

    this.createDeleteResultOutput();


    whereList.clear();
    rowBufList.clear();
    readNumberList.clear();
  }

  /**
   * Joins row conditions with OR into queries and sends each one when it passes MAX_SOQL_LENGTH or
   * at the last row. The map keyed by Id drops duplicates when several rows match one record. For
   * example, three rows without a split give "SELECT Id FROM T WHERE ( c1 ) OR ( c2 ) OR ( c3 ) ".
   */
  private String[] getAllDeleteId(List<String[]> whereList) throws Exception
  {
    Map<String, String> idsMap = new HashMap<String, String>();
    StringBuilder soql1 = new StringBuilder(createBaseSOQL());
    for(int i = 0; i < whereList.size(); i++)
    {
      soql1.append(" ( ");
      soql1.append(addWhere((String[])(String[])whereList.get(i)));
      soql1.append(" ) ");
      // The length is checked after the clause is appended, so each sent query holds at least one
      // clause. continue skips the trailing OR, and the fresh base string starts the next query.
      if(soql1.length() > MAX_SOQL_LENGTH || i == whereList.size() - 1)
      {
        idsMap = getIdsMap(soql1.toString(), idsMap);
        soql1 = new StringBuilder(createBaseSOQL());
        continue;
      }
      soql1.append(" OR ");
    }

    String[] ids = new String[idsMap.size()];
    int j = 0;
    for(Iterator keyItr = idsMap.keySet().iterator(); keyItr.hasNext();)
    {
      ids[j] = (String)keyItr.next();
      j++;
    }
    return ids;
  }

  /**
   * Splits queries the same way as getAllDeleteId, but stores records together with their key
   * values in idsAndKeyFieldMap instead of collecting only Ids.
   */
  private void getIdAndKeyField(List<String[]> whereList) throws Exception
  {
    StringBuilder soql = new StringBuilder(createBaseSOQL());

    for(int i = 0; i < whereList.size(); i++)
    {
      soql.append(" ( ");
      soql.append(addWhere((String[])(String[])whereList.get(i)));
      soql.append(" ) ");

      if ((soql.length() > MAX_SOQL_LENGTH) || (i == (whereList.size() - 1)))
      {
        getIdsAndKeyFieldMap(soql.toString());

        soql = new StringBuilder(createBaseSOQL());
      }
      else
      {
        soql.append(" OR ");
      }
    }
  }

	/**
	 * Returns a new map holding the given Ids plus those from every page of the query; the
	 * argument itself is not changed. done stays true while pages remain, and queryMore follows
	 * the locator until isDone.
	 */
	private Map<String, String> getIdsMap(String soql, final Map<String, String> idsMap) throws Exception {

		logWriter.write("finest.execute.query", new String[]{soql});

		Map<String, String> diff = new HashMap<String, String>();
		diff.putAll(idsMap);

		QueryResult qr = this.sforce.doQuery(soql.toString(), this.batch_size);

		if (qr != null && qr.getRecords() != null) {
			boolean done = true;
			while (done) {
				for (int j = 0; j < qr.getRecords().length; j++) {
					SObject f = qr.getRecords()[j];

                    diff.put(f.getId().toString(), f.getId().toString());
				}

				if (qr.isDone()) {
					done = false;
				} else {
					qr = this.sforce.queryMore(qr.getQueryLocator());
				}
			}
		}
		return diff;
	}

  /**
   * Pages through the results the same way; a null or empty first result skips the loop.
   */
  private void getIdsAndKeyFieldMap(String soql) throws Exception
  {
    logWriter.write("finest.execute.query", new String[]{soql});
    QueryResult qr = this.sforce.doQuery(soql, this.batch_size);
    boolean done = true;

    if((qr == null) || (qr.getRecords() == null) || (qr.getRecords().length == 0))
    {
      done = false;
    }
    while(done)
    {
      createIdAndKeyFieldMap(qr);

      if(qr.isDone())
      { done = false; }
      else
        qr = this.sforce.queryMore(qr.getQueryLocator());
    }
  }


  /**
   * For each record, reads the key fields named by schema and builds the same matching key used
   * for input rows. The Id is added under that key unless it is already there, so a record
   * returned twice is stored once.
   */
  protected void createIdAndKeyFieldMap(QueryResult qr) throws Exception
  {
    SObject[] records = qr.getRecords();
    for(SObject f : records)
    {
      Object[] keyArray = new String[this.schema.length];
      for(int j = 0; j < this.schema.length; j++)
      {
        FieldStructure fieldStructure = (FieldStructure)this.sObjectStructure.getField(this.schema[j].toUpperCase());
        keyArray[j] = f.getField(fieldStructure.getName());
      }
      String key = makeMatchingKey(keyArray);

      if(!this.idsAndKeyFieldMap.containsValue(key, f.getId()))
      {
        this.idsAndKeyFieldMap.put(key, f.getId());
      }
    }
  }


  /**
   * Key fields are selected only in SOQL mode with results requested, since only then are record
   * values needed to pair records with input rows; Id is not added twice. The string ends with "
   * WHERE " so conditions can follow directly.
   */
  private String createBaseSOQL()
  {
    StringBuilder soql = new StringBuilder();

    soql.append("SELECT ");
    soql.append("Id ");

    if(!this.isDeleteKeyByID && this.isGetDeleteResult)
    {
      for(String k : this.schema)
      {
        if(!k.toUpperCase().equals("ID"))
        {
          soql.append(",");
          soql.append(k);
        }
      }
    }

    soql.append(" FROM ");
    soql.append(this.targetTableName);

    soql.append(" WHERE ");

    return soql.toString();
  }

  /**
   * Builds "field = value" conditions joined by AND in schema order. Each value goes through the
   * date, number, escape and empty conversions for its type, and appendQuote wraps it when needed.
   * With schema {Name, Amount} and key {"Acme","5"}, if the conversions leave the values as they
   * are and only Name is quoted, the result is "Name = 'Acme' AND Amount = 5".
   */
  private String addWhere(String[] key) throws Exception
  {
    StringBuilder soql = new StringBuilder();

    for(int i = 0; i < key.length - 1; i++)
    {
      String fieldValue = key[i];

      String type = CommonUtil.getDataType(this.sObjectStructure, this.schema[i]);
      fieldValue = CommonUtil.changeQueryDate(type, fieldValue);
      // 指数表記の変更
      fieldValue = WscUtil.changeNumberQueryString(type, fieldValue);
      //エスケープ処理
      fieldValue = CommonUtil.escapeStringValueForSOQL(type, fieldValue);
      // ブランク値の変更
      fieldValue = CommonUtil.changeEmptyStringForSOQL(type, fieldValue);

      soql.append(this.schema[i]);
      soql.append(" = ");

      soql.append(appendQuote(this.schema[i],fieldValue));
      soql.append(fieldValue);
      soql.append(appendQuote(this.schema[i],fieldValue));
      soql.append(" AND ");

    }
    // The last value is paired with the last schema field, so key and schema must have the same
    // length.
    String fieldValue = key[(key.length - 1)];
    String type = CommonUtil.getDataType(this.sObjectStructure, this.schema[(this.schema.length - 1)]);
    fieldValue = CommonUtil.changeQueryDate(type, fieldValue);
    // 指数表記の変更
    fieldValue = WscUtil.changeNumberQueryString(type, fieldValue);
    //エスケープ処理
    fieldValue = CommonUtil.escapeStringValueForSOQL(type, fieldValue);
    // ブランク値の変更
    fieldValue = CommonUtil.changeEmptyStringForSOQL(type, fieldValue);

    soql.append(this.schema[(this.schema.length - 1)]);
    soql.append(" = ");

    soql.append(appendQuote(this.schema[(this.schema.length - 1)],fieldValue));
    soql.append(fieldValue);
    soql.append(appendQuote(this.schema[(this.schema.length - 1)],fieldValue));

    return soql.toString();
  }

    /**
     * Where値が文字の場合、シングルクォートをつける
     * @param schema
     * @param fieldValue
     * @return
     */

    private String appendQuote(String schema, Object fieldValue) throws Exception {
        // A quote is returned only for a string-type field with a non-null value that CommonUtil
        // also flags. Otherwise the empty string is returned and the value stays unquoted.
        String quote="";
        FieldStructure fieldStructure = (FieldStructure)this.sObjectStructure.getField(schema.toUpperCase());
        if(CommonUtil.isStringType(fieldStructure)&&fieldValue!=null)
        {
            if(CommonUtil.isNotSupportTimeFieldInSOQL(fieldStructure, isVersionTimeFieldZeroPadding()))
                quote="'";
        }

        return quote;
    }

    /**
     * Emits every buffered row by ascending read number, with several rows per number kept in
     * insertion order. It then clears all three per-batch maps so the next batch starts empty.
     */
    private void createDeleteResultOutput() throws Exception
  {
    Object[] keys = this.outputDataMap.keySet().toArray();

    // Keys are Integer read numbers, so natural sorting restores input order; for example, {7, 3,
    // 5} becomes 3, 5, 7.
    Arrays.sort(keys);

    Integer oldKey = null;
    for(int i = 0; i < keys.length; i++)
    {

      Integer key = (Integer)keys[i];
      if((oldKey != null) && (oldKey == key)) continue;

      List ls = (List)this.outputDataMap.get(key);
      for(int j = 0; j < ls.size(); j++)
      {
        Object[] obj = (Object[])ls.get(j);

        this.builder.startRow();
        for(int k = 0; k < obj.length; k++)
        {
          this.builder.column(obj[k]);
        }
        this.builder.endRow();
      }
      oldKey = key;
    }
    this.outputDataMap.clear();
    this.idsAndKeyFieldMap.clear();
    this.deleteResultMap.clear();
  }

  /**
   * Fills the five trailing result columns by counting back from the end and copies the leading
   * columns from the input row as strings. With two key fields there are seven columns: 0-1 take
   * input values, 2 the Id (null), 3 false, 4 the code, 5 the message and 6 the read number.
   */
  private void putErrorDataToOutputDataMap(Row row, String errCode, String errMessage, Integer readNumber) throws Exception
  {

    int columnCount = this.builder.getColumnTypes().length;

    Object[] outData = new Object[columnCount];
    for(int i = 0; i < columnCount; i++)
    {
      switch(columnCount - i)
      {
        case 1:
          outData[i] = readNumber;
          break;
        case 2:
          outData[i] = errMessage;
          break;
        case 3:
          outData[i] = errCode;
          break;
        case 4:
          outData[i] = new Boolean(false);
          break;
        case 5:
          outData[i] = null;
          break;
        default:
          outData[i] = row.getColumn(i).getStringValue();
      }
    }

    this.outputDataMap.put(readNumber, outData);
  }

  /**
   * Id path: each key column gets the Id that was sent, and the message and status stay null for a
   * successful delete. The three arrays are parallel by index.
   */
  private void putDeleteDataToOutputDataMap(String[] keys, DeleteResult[] results, Integer[] readNumbers) throws Exception
  {
    if (keys.length != results.length)
    {
      throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_API_RESULT_INVALID());
    }

    for(int i = 0; i < keys.length; i++)
    {
      int columnCount = this.builder.getColumnTypes().length;

      Object[] outData = new Object[columnCount];
      for(int j = 0; j < columnCount; j++)
      {
        switch(columnCount - j)
        {
          case 1:
            outData[j] = readNumbers[i];
            break;
          case 2:
            if(!results[i].isSuccess())
              outData[j] = getMessage(results[i].getErrors());
            break;
          case 3:
            if(!results[i].isSuccess())
              outData[j] = getStatusCode(results[i].getErrors());
            break;
          case 4:
            outData[j] = Boolean.valueOf(results[i].isSuccess());
            break;
          case 5:
            outData[j] = results[i].getId();
            break;
          default:
            outData[j] = keys[i];
        }
      }
      this.outputDataMap.put(readNumbers[i], outData);
    }
  }

  /**
   * Every Id collected in idsAndKeyFieldMap must have a delete result before rows are paired;
   * otherwise an exception is thrown.
   */
  private void putDeleteDataToOutputDataMap(List<Row> rows, List<Integer> readNumbers) throws Exception
  {

    if(this.idsAndKeyFieldMap.totalSize() != this.deleteResultMap.size())
    {
      throw new SalesforceAdapterIllegalArgumentException(OperationConst.MSG_API_RESULT_INVALID());
    }

    int columnCount = this.builder.getColumnTypes().length;

    for(int i = 0; i < rows.size(); i++)
    {
      Row row = (Row)rows.get(i);

      List<DeleteResult> resultRow = getDeleteResultFromRow(row);

      // With no matching record, the row is counted as not existing and output with the not-found
      // code and false.
      if((resultRow == null) || (resultRow.size() <= 0))
      {
        //未存在件数を＋１
        this.addNotExistCount();
        Object[] outData = new Object[columnCount];
        for(int j = 0; j < columnCount; j++)
        {
          switch(columnCount - j)
          {
            case 1:
              outData[j] = readNumbers.get(i);
              break;
            case 2:
              outData[j] = this.logWriter.getMessage("warn.record.not.exist", new String[0]);
              break;
            case 3:
              outData[j] = "SALESFORCE_ADAPTER_DATA_NOT_FOUND";
              break;
            case 4:
              outData[j] = Boolean.valueOf(false);
              break;
            case 5:
              outData[j] = null;
              break;
            default:
              outData[j] = row.getColumn(j).getStringValue();
          }
        }

        this.outputDataMap.put(readNumbers.get(i), outData);
      }
      else
      {
        // One output row per matched record, all sharing the read number, so one input row can
        // produce several output rows.
        for(int k = 0; k < resultRow.size(); k++)
        {
          DeleteResult result = (DeleteResult)resultRow.get(k);

          Object[] outData = new Object[columnCount];
          for(int j = 0; j < columnCount; j++)
          {
            switch(columnCount - j)
            {
              case 1:
                outData[j] = readNumbers.get(i);
                break;
              case 2:
                if(!result.isSuccess())
                  outData[j] = getMessage(result.getErrors());
                break;
              case 3:
                if(!result.isSuccess())
                  outData[j] = getStatusCode(result.getErrors());
                break;
              case 4:
                outData[j] = Boolean.valueOf(result.isSuccess());
                break;
              case 5:
                outData[j] = result.getId();
                break;
              default:
                outData[j] = row.getColumn(j).getStringValue();
            }
          }

          this.outputDataMap.put(readNumbers.get(i), outData);
        }
      }
    }
  }

  /**
   * Rebuilds the matching key from the row's original strings and returns the results for every Id
   * stored under it. It returns an empty list, not null, when nothing matched.
   */
  private List<DeleteResult> getDeleteResultFromRow(Row row) throws Exception
  {
    String matchingKey = makeMatchingKey(getStringValuesFromRow(row));

    String[] ids = null;
    if(this.idsAndKeyFieldMap.containsKey(matchingKey))
    {
      Collection tmp = (Collection)this.idsAndKeyFieldMap.get(matchingKey);
      ids = (String[])tmp.toArray(new String[tmp.size()]);
    }

    List delList = new ArrayList();

    if(ids != null)
    {
      for(int i = 0; i < ids.length; i++)
      {
        DeleteResult dl = (DeleteResult)this.deleteResultMap.get(ids[i]);

        delList.add(dl);
      }
    }

    return delList;
  }

    /**
     * Collects every column as a string in column order, the positions that makeMatchingKey pairs
     * with schema fields.
     */
    protected String[] getStringValuesFromRow(Row row) throws Exception
    {
        String[] stringValues = new String[row.getColumnCount()];
        for (int j = 0; j < row.getColumnCount(); j++)
        {
            Column col = row.getColumn(j);
            stringValues[j] = col.getStringValue();
        }
        return stringValues;
    }

    /**
     * A value passes only if the field type, Id format and time format checks all succeed. On
     * failure the read count, column index, value and field details are logged.
     */
    private boolean checkDataType(FieldStructure field, String dataValue,int j) throws Exception
    {
        if(CommonUtil.checkFieldType(field, dataValue)&& CommonUtil.checkIdStringForSOQL(field,dataValue)&&CommonUtil.checkTimeFieldType(field, dataValue, isVersionTimeFieldZeroPadding()))
        {
             return true;
        }
        else
        {
            logWriter.write("warn.skip.record.type", new String[]{String.valueOf(this.read_count), String.valueOf(j), dataValue, field.getLabel(), field.getName(), field.getDataType()});
            return false;
        }
    }

  /**
   * Joins status codes with commas in error order; an empty array gives an empty string.
   */
  private String getStatusCode(com.sforce.soap.partner.Error[] errors)
  {
    StringBuilder sb = new StringBuilder();
    for(int i = 0; i < errors.length; i++)
    {
      com.sforce.soap.partner.Error e = errors[i];
      sb.append(e.getStatusCode());
      if(i != errors.length -1)
        sb.append(",");
    }
    return sb.toString();
  }

  /**
   * Joins messages the same way for the message column.
   */
  private String getMessage(com.sforce.soap.partner.Error[] errors)
  {
    StringBuilder sb = new StringBuilder();
    for(int i = 0; i < errors.length; i++)
    {
      com.sforce.soap.partner.Error e = errors[i];
      sb.append(e.getMessage());
      if(i != errors.length -1)
        sb.append(",");
    }
    return sb.toString();
  }

  private void addReadCount()
  {
    this.read_count += 1;
  }

  private void addDeleteCount()
  {
    this.delete_count += 1;
  }

  private void addErrorCount()
  {
    this.error_count += 1;
  }

  private void addNotExistCount()
  {
    this.not_exist_count += 1;
  }

  /**
   * Converts each value by the type of the schema field at the same position and appends it, then
   * the separator; null or empty converted values add only the separator. So ("A", null) gives
   * "A"+sep+sep while (null, "A") gives sep+"A"+sep, keeping positions distinct. Records and input
   * rows must both go through this method for lookups to match.
   */
  protected String makeMatchingKey(Object[] fieldValues) throws Exception
  {
    StringBuilder buf = new StringBuilder();

    for(int i = 0; i < fieldValues.length; i++)
    {
      String fieldValue = WscUtil.convertFieldTypeForMatchingKey(((FieldStructure)this.sObjectStructure.getField(this.schema[i].toUpperCase())).getDataType(), fieldValues[i], isVersionTimeFieldZeroPadding());

      if(!CommonUtil.isNullOrEmptyString(fieldValue))
      {
        buf.append(fieldValue);
      }

      buf.append(KEY_SEPARATE_CHAR);
    }
    return buf.toString();
  }
}
