/*
 * Upserts table rows into a Salesforce object by matching key columns. exec reads each input row,
 * validates its key column values and builds an SObject from the other columns, then hands batches
 * of batch_size records to doUpdateAndInsertFromKeyValues. That method looks up existing Ids for
 * each record's key through idsAndKeyFieldMap. It updates one copy of the SObject per matching Id,
 * inserts records with no match, and sends both kinds in batches of batch_size. When
 * isGetUpdateResult is set, rows that fail validation and the SaveResults are collected in
 * outputDataMap, keyed by row position, and written through createUpdateResultOutput.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.xmlfw.table.Column;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.soap.partner.SaveResult;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.types.Time;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.adapter.util.WscUtil;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;

import org.apache.commons.collections.map.MultiValueMap;

/**
 * Update And Insert(Upsert) Operation实装用抽象クラス<br>
 * 继承するクラス{@link AbstractUpdateExecuter}
 *
 */
public class AbstractUpdateAndInsertExecuter extends AbstractUpdateExecuter{

    /** Create instance. */
	public AbstractUpdateAndInsertExecuter(OperationConfiguration config,
            OperationContext context, Resource resource) throws Exception {
		super(config, context, resource);
    }

    /**
     * 初期化処理を行う。
     * 作成可能チェックを行う。
     */
    @Override
	protected void init() throws Exception {
    	// The creatable check runs after the base initialisation. An object that cannot be created
    	// is refused because rows with no matching key are inserted.
    	super.init();

    	//作成可チェック
    	if(!sObjectStructure.isCreateable()){
        	// The same message is written to the log and also used as the exception text.
        	logWriter.write("error.operation.unsupported",
        			new String[]{sObjectStructure.getObjectName(), OperationConst.META_PUT_UPDATE_LABEL()});
        	throw new SalesforceAdapterIllegalArgumentException(
        			logWriter.getMessage("error.operation.unsupported",
    					new String[]{sObjectStructure.getObjectName(),
        			OperationConst.META_PUT_UPDATE_LABEL()}));
    	}
    }

    /**
     * データ処理Main処理を行う.
     * <ol style="list-style-type:upper-alpha">
     * <li>TableRowIteratorを形成する</li>
     * <li>初期化処理.データ配列形成</li>
     * <li>行ごとにKeyフィールドの値の配列とSObjectを作成する<br>
     *     Keyフィールドのデータ型が不正、またはBase64のファイルが取得できない場合は
     *     エラーとして出力用Map(output_data_map)に追加</li>
     * <li>Keyデータ配列のサイズがbatch_sizeと等しいとき
     *     doUpdateAndInsertFromKeyValues()処理</li>
     * <li>Keyデータ配列のサイズが0でないとき、残りのデータに対し
     *     doUpdateAndInsertFromKeyValues()処理</li>
     * <li>更新結果を生成／取得フラグがtrueかつoutput_data_mapのサイズが0でないとき
     *     createUpdateResultOutput()処理</li>
     * </ol>
     */
    @Override
	protected void exec() throws Exception {

    	// Rows are streamed from the main_data input, and the finally block closes the iterator
    	// however the loop ends.
    	TableRowIterator itr =
    		DataParserFactory.newTableRowIterator(inputData.get("main_data"));

    	// These five lists run in parallel, with one entry per valid row in input order: the
    	// copied Row, the key value array, the SObject, the names of fields to null, and the row's
    	// position. doUpdateAndInsertFromKeyValues reads them by the same index and clears all
    	// five after each batch.
    	List rowList = new ArrayList(); //このSalesforceObjectに対するレコードリスト
    	List valueList = new ArrayList(); //このSalesforceObjectに対するレコードリストのKeyfield
    	List objectList = new ArrayList(); //このSalesforceObjectに対するSObjectリスト
        List nullFieldList = new ArrayList(); //このSalesforceObjectに対するnullフィールド名配列リスト
    	List positionList = new ArrayList(); //このSalesforceObjectに対する位置
    	// The output maps are rebuilt on each exec call. outputDataMap is a MultiValueMap, so
    	// several result arrays put under the same position pile up instead of replacing each
    	// other.
    	outputDataMap = new MultiValueMap(); //出力データ用Map(大量)
    	idsAndKeyFieldMap = new MultiValueMap(); //KeyフィールドとId合致Map
    	updateResultMap = new LinkedHashMap(); //更新結果Map
    	insertResultMap = new LinkedHashMap(); //挿入結果Map

    	super.createPositionList();

    	try {
    		builder.startConstruction();

    		//Rowごと
	    	while(itr.hasNext()){
	    		// count advances for every input row, valid or not, and its new value is used as
	    		// this row's position in output and error entries.
	    		addCount();
	    		Row row = itr.next(); //行データ
	        	Boolean isUpdateError = false;
	        	StringBuilder errorMessageBuffer = new StringBuilder(); //エラーメッセージ用Buffer
	        	String errorMessage = null; //エラーメッセージ

	        	Column targetOutputColumnList[] = new Column[row.getColumnCount()]; //TableRowIteratorからのカラム配列

	        	List keyFieldValueList = new ArrayList(); //あるレコードからのkeyフィールドの値のあつまりリスト(String配列)
	        	SObject sObject = new SObject();
	        	sObject.setType(property.getTableName());

	        	List nullFields = new ArrayList(); //nullを設定するフィールド名配列

	        	//カラムごと
	        	for(int j=0; j < row.getColumnCount(); j++){
	        		Column col = row.getColumn(j); //カラム
	        		String value = col.getStringValue(); //データ

	        		// Each column is copied into a new Column, so the Row kept for output and
	        		// error reporting does not share Column objects with the iterator.
	        		Column copyCol = new Column(col.getType());
	        		copyCol.setData(col.getData());
	        		targetOutputColumnList[j] = copyCol;
	        		//エラーメッセージ用にSchema毎の値を入れておく

		        	logWriter.write("debug.param",
		        			new String[]{String.valueOf(count),
		        			String.valueOf(j), value});

		        	// Column j maps to the field named schema[j], looked up by upper-cased name,
		        	// so schema must follow the input column order.
		        	FieldStructure field = (FieldStructure)sObjectStructure.getField(
			        		schema[j].toUpperCase());

		        	//Key Field
		        	if(keyPositions.contains(j)){

				        //Time型のゼロパディング
				        if(field.getDataType().toUpperCase().equals("TIME")
				        		&& isVersionTimeFieldZeroPadding()){
				        	// Key values of TIME fields are normalised before matching. The value
				        	// is zero-padded and parsed, and when parsing gives a Time its string
				        	// form replaces the raw value; otherwise the raw value is kept.
				        	Time time =
				        		WscUtil.convertTimeType(
				        				CommonUtil.timeZeroPadding(value));
				        	if(time!= null){
				        		value = time.toString();
				        	}
				        }

		        		// A key value that passes the type check is kept for matching. A failing
		        		// one marks the row as an error, with its message gathered only when
		        		// results are requested, and the row's other columns are still processed.
		        		if(checkKeyDataType(field, value,j, super.count)){
		        			keyFieldValueList.add(value);

		        		}else{

		        			isUpdateError = true;
				        	if(isGetUpdateResult){
				        		if(errorMessageBuffer.length() != 0 ){
				        			errorMessageBuffer.append(",");
				        		}
			        			errorMessageBuffer.append(
			        					logWriter.getMessage(
			        							"warn.illegal.data.type",
			        							new String[]{
			        							field.getName(),
			        							field.getLabel(),
			        							value
	        							}));
				        	}
		        		}

	        			// Key columns are not set on the SObject here. For inserts they are added
	        			// later in doUpdateAndInsertFromKeyValues; for updates the record is
	        			// identified by Id.
	        			continue;

	        		}else{
		        		//Keyフィールドではないとき、Dataフィールドとして作成しなくてはいけない

	        			if(CommonUtil.isNullOrEmptyString(value)){
	        				// A null or empty data value is recorded for nulling only when
	        				// isNullSetting is on; otherwise the field is simply left off the
	        				// SObject.
	        				if(isNullSetting){
	        					//nullフィールドとして設定するフィールド名を設定
	        					nullFields.add(schema[j]);
	        				}
	        			} else {
			            	if("BASE64".equals(field.getDataType().toUpperCase())){

			                    // In file_path mode the column holds a path and the file contents
			                    // are loaded as bytes. A load failure marks the row as an error
			                    // instead of aborting the run.
			                    if (base64FieldInputForm.equals("file_path")) {
			                    	//カラムvalueはそのファイルパスの値なので、fileのArrayBytesに変更する
				                    try {
				                        sObject.setField(
				                        	field.getName(),
				                        	WscUtil.loadByteArrayFromFileManager(fm, value));
				                    } catch (Exception fe) {
			        					isUpdateError = true;
			        					if(isGetUpdateResult){
							        		if(errorMessageBuffer.length() != 0 ){
							        			errorMessageBuffer.append(",");
							        		}
						        			//Filepathがみつからない
						        			errorMessageBuffer.append(
						        					logWriter.getMessage(
						        							"warn.illegal.data.file.not.found",
							        						new String[]{
							        							field.getName(),
							        							field.getLabel(),
							        							value}));

						        			logWriter.write("warn.skip.record.filepath",
						        					new String[]{String.valueOf(count),
						        					String.valueOf(j), value,
						        					field.getLabel(),
						        					field.getName(),
						        					field.getDataType()
						        			});

			        					}
				                	}
			                    }else{
			                    	//カラムValueはBase64Binary型そのもの
			                        sObject.setField(
			                        		field.getName(),
			                        		AdapterUtil.loadByteArrayFromBase64String(value));
			                    }

	        				}else{
				        		//Fieldとして定義
	        					if(this.isRelationshipUsed(field.getName())){
				        			// Relationship fields go through setRelationshipFieldData and
				        			// all other fields through setFieldData.
				        			this.setRelationshipFieldData(sObject, field, value);
				        		}else{
				        			this.setFieldData(sObject, field, value);
				        		}
	        				}
	        			}
	        		}
	        	}
	        	// An errored row is counted and never queued for update or insert. If results are
	        	// wanted, it is put into outputDataMap with its copied columns, after
	        	// outputDataMap is first written out when it already holds batch_size positions.
	        	if(isUpdateError){
		        	this.addErrorCount();
		        	if(isGetUpdateResult){
		        		if(outputDataMap.size() == batch_size){
		        			createUpdateResultOutput();
		        		}
		        		errorMessage = errorMessageBuffer.toString();
		        		putErrorDataToOutputDataMap(new Row(
		        				targetOutputColumnList), "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE",
		        				errorMessage, super.count);
		        	}

	        	}else{

	            	// A valid row appends one entry to each of the five parallel lists, which
	            	// keeps their indices aligned.
	            	rowList.add(new Row(targetOutputColumnList));
	            	valueList.add(keyFieldValueList.toArray(
	        				new String[keyFieldValueList.size()]));
	            	objectList.add(sObject);
	            	nullFieldList.add(nullFields.toArray(new String[nullFields.size()]));
	            	positionList.add(new Integer(super.count));


	                // Reaching batch_size valid rows triggers a matching round, and that call
	                // clears the lists. For example, with batch_size 200 the first 200 valid rows
	                // form one round and the 201st starts the next.
	                if(batch_size == valueList.size()){
	                    doUpdateAndInsertFromKeyValues(valueList, objectList, nullFieldList,
	                    		rowList, positionList);
	                }
	        	}
	    	}

	    	// Rows left over after the last full batch are processed here.
	    	if(valueList.size() != 0) {
	    		//残っているデータ
	    		doUpdateAndInsertFromKeyValues(valueList, objectList, nullFieldList,
	    				rowList, positionList);
	    	}

        	// Writes any output entries still pending, such as error rows read after the last
        	// batch's output.
        	if(outputDataMap.size() != 0 && isGetUpdateResult){
        		createUpdateResultOutput();
        	}

    	} catch(Exception e){
    		throw e;
    	}finally{
    	    if(itr != null) itr.close();
    	}
        // Reached only when no exception escaped, since the catch rethrows.
        builder.endConstruction();
    }

    /**
     * Keyフィールドの値に一致するIdがあるレコードは更新、ないレコードは挿入を行う
     */
    private void doUpdateAndInsertFromKeyValues(List keyFieldsAndValuesMapList,
    		List sObjectList, List nullFieldList, List rowList, List positionList)
    	throws Exception {


    	// Runs before the loop, which reads idsAndKeyFieldMap by the matching key built from each
    	// record's key values; the map is cleared when the batch ends.
    	getIdAndKeyField(keyFieldsAndValuesMapList);

    	// Updates and inserts are queued separately and each queue is sent whenever it reaches
    	// batch_size, so one input batch can cause several API calls of each kind.
    	List updateOutputRowList = new ArrayList();
    	List insertOutputRowList = new ArrayList();
    	List insertPositionList = new ArrayList();



	    for(int j=0; j < keyFieldsAndValuesMapList.size(); j++){
	        SObject sobject = (SObject)sObjectList.get(j);
	       	String[] nullFields = (String[]) nullFieldList.get(j);
	        String keyString = makeMatchingKey((String[])keyFieldsAndValuesMapList.get(j));
	        String[] ids = null;

	        // A key may match several existing records; ids then holds every Id collected under
	        // that key in the MultiValueMap.
	        if(idsAndKeyFieldMap.containsKey(keyString)){
	            ids = (String[])((Collection)idsAndKeyFieldMap.get(
	            		keyString)).toArray(new String[((Collection)
	            				idsAndKeyFieldMap.get(keyString)).size()]);
	        }

	        // Each matching Id gets its own copy of the SObject, with the Id set and the row's
	        // null fields applied. For example, two records sharing the key produce two update
	        // objects from one input row.
	        if(ids != null ){
	            for( int x=0; ids.length > x; x++){
	            	SObject copySobject = copySobject(sobject);
	            	if(nullFields != null){
	            		copySobject.setFieldsToNull(nullFields);
	            	}
	                copySobject.setId(ids[x]);
	            	updateOutputRowList.add(copySobject);

	            	if(updateOutputRowList.size() == batch_size ){
	            		SaveResult[] result = doUpdateAndGetSaveResults(updateOutputRowList);
	            		if (isGetUpdateResult){
	            			// Update results are stored through putUpdateResultMap against the
	            			// objects just sent, before the queue is cleared.
	            			putUpdateResultMap(result, updateOutputRowList);
	            		}
	            		updateOutputRowList.clear();
	            	}
	            }
	        }else{
	        	//id がない。
	            for(int i=0; true_fields.length > i ; i++ ){
	            	// With no matching Id, the key values are written onto the SObject before
	            	// insert. Index i is used both into true_fields and into the record's key
	            	// value array, so the two must be in the same order; the record's null-field
	            	// names are not applied on this path.
	            	setFieldData(sobject, (FieldStructure)sObjectStructure.getField(true_fields[i].toUpperCase()),
	        			(String)((String[])keyFieldsAndValuesMapList.get(j))[i]);
	            }
	        	insertOutputRowList.add(sobject);
	        	// Insert results are later mapped back by input position, because an inserted
	        	// record has no earlier Id to match on.
	        	insertPositionList.add(positionList.get(j));

	            if(insertOutputRowList.size() == batch_size){
	                SaveResult[] result = doInsertAndGetSaveResults(insertOutputRowList);
	                if(isGetUpdateResult){
	        	        putInsertResultMap(result, insertPositionList);
	        	        insertPositionList.clear();
	                }
	                insertOutputRowList.clear();
	            }


	        }
	    }

	    // Sends the partial update and insert queues left for this batch.
	    if(updateOutputRowList.size() != 0 ){
	    	SaveResult[] saveResults = doUpdateAndGetSaveResults(updateOutputRowList);

	    	if(isGetUpdateResult){
	    		putUpdateResultMap(saveResults, updateOutputRowList);
	    	}
	    }

	    if(insertOutputRowList.size() != 0){
	        SaveResult[] saveResults = doInsertAndGetSaveResults(insertOutputRowList);

	        if(isGetUpdateResult){
	    	    putInsertResultMap(saveResults, insertPositionList);
	        }

	    }

	    // Output rows are built only after all of the batch's update and insert results have been
	    // stored.
	    if(isGetUpdateResult){
	    	putUpdateDataToOutputDataMap(rowList,positionList, keyFieldsAndValuesMapList);
	    	createUpdateResultOutput();
	    }

	    // Clearing the lookup and result maps and the caller's five lists resets the state, so the
	    // next batch from exec starts empty.
	    idsAndKeyFieldMap.clear();
    	updateResultMap.clear();
    	insertResultMap.clear();

    	keyFieldsAndValuesMapList.clear();
        sObjectList.clear();
    	nullFieldList.clear();
    	rowList.clear();
    	positionList.clear();
    }

    /**
     * 更新・挿入のSaveResultを出力データ用Mapに設定する
     * @param rowList
     * @param position
     * @param keyFieldsAndValuesList
     */
    private void putUpdateDataToOutputDataMap(List rowList,
    		List position, List keyFieldsAndValuesList)	throws Exception{
        SaveResult result = null;

    	// The last six output columns are fixed: Id, success flag, inserted flag, status code,
    	// message and position. Every earlier column copies the input row's value at the same
    	// index; with 9 output columns, k=0..2 copy input values, k=3 gets the Id (9-3=6) and k=8
    	// the position.
    	int outputColumnNum = builder.getColumnTypes().length;

    	for(int i = 0; i < rowList.size(); i++){

        	Row rowData = (Row)rowList.get(i);
        	// When update results exist for the record's key values, one output array per result
        	// is put under the same position, so a row that updated three records yields three
        	// entries.
        	List results = getUpdateResultFromKeyValues((String[])keyFieldsAndValuesList.get(i));
        	if(results != null && results.size() > 0){
        		for(int j = 0; j < results.size(); j++){
		        	result = (SaveResult)results.get(j);
		        	Object[] outputColumnList = new Object[outputColumnNum];

		        	//出力情報設定
		        	for(int k = 0; k < outputColumnNum; k++){

		        			switch(outputColumnNum - (k)){
		        			case 6:
		        				outputColumnList[k] = result.getId();
		        				break;
		        			case 5:
		        				//success flag
		        				outputColumnList[k] = result.isSuccess();
		        				break;
		        			case 4:
		        				// Update results mark the inserted column false.
		        				outputColumnList[k] = new Boolean(false);
		        				break;
		        			case 3:
		        				// Status code and message stay null for successful saves.
		        				if(!result.isSuccess()){
		        					outputColumnList[k] = this.
		        						getStatusCode(result.getErrors());
		        				}
		        				break;
		        			case 2:
		        				if(!result.isSuccess()){
		        					outputColumnList[k] = this.
		        						getMessage(result.getErrors());
		        				}
		        				break;
		        			case 1:
		        				outputColumnList[k] = position.get(i);
		        				break;
		        			default:
		        				outputColumnList[k] =
		        					rowData.getColumn(k).getStringValue();
		        			}

		        	}
		        	outputDataMap.put(position.get(i), outputColumnList);
        		}
        	}else{
        		//一致するIdなし(挿入結果)
        		result = (SaveResult)insertResultMap.get(position.get(i));
	        	Object[] outputColumnList = new Object[outputColumnNum];
	        	//出力情報設定
	        	for(int k = 0; k < outputColumnNum; k++){

	        			switch(outputColumnNum - k){
	        			case 6:
	        				outputColumnList[k] = result.getId();
	        				break;
	        			case 5:
	        				//success flag
	        				outputColumnList[k] = result.isSuccess();
	        				break;
	  					case 4:
	  						outputColumnList[k] = new Boolean(true);
	        				break;
	        			case 3:
	        				if(!result.isSuccess()){
	        					outputColumnList[k] = this.
	        						getStatusCode(result.getErrors());
	        				}
	        				break;
	        			case 2:
	        				if(!result.isSuccess()){
	        					outputColumnList[k] = this.
	        						getMessage(result.getErrors());
	        				}
	        				break;
	        			case 1:
	        				outputColumnList[k] = position.get(i);
	        				break;
	        			default:
	        				outputColumnList[k] =
	        					rowData.getColumn(k).getStringValue();
	        			}

	        	}
	        	outputDataMap.put(position.get(i), outputColumnList);
        	}
        }
    }

}
