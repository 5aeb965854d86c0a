/*
 * Updates Salesforce records directly from table rows, setting every input column as a field of
 * the SObject with no key lookup. exec opens an iterator over main_data, and execUpdateById builds
 * one SObject per row, queues the valid rows and sends them in batches of batch_size. When
 * isGetUpdateResult is set, copied rows and positions are kept alongside the queue.
 * doUpdateAndPutOutputDataMap then pairs each SaveResult with its row by index, fills
 * outputDataMap and writes it out. Rows whose Base64 file cannot be loaded are counted as errors
 * and are not sent.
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

import java.util.ArrayList;
import java.util.List;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.adapter.util.WscUtil;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;

import org.apache.commons.collections.map.MultiValueMap;

/**
 * Update by Id Operation 実装用抽象クラス<br>
 * 継承するクラス {@link AbstractUpdateExecuter}
 *
 */
public class AbstractUpdateByIdExecuter extends AbstractUpdateExecuter{

	/** Create instance. */
	public AbstractUpdateByIdExecuter(OperationConfiguration config,
            OperationContext context, Resource resource) throws Exception {
		super(config, context, resource);
    }

    /**
     * データ更新処理Main処理を行う.
     * <ol style="list-style-type:upper-alpha">
     * <li>Inputデータを取得, TableRowIterator生成</li>
     * <li>Update By id 処理を行う
     * </li>
     * <li>iteratorがnullでない場合CLOSE</li>
     * </ol>
    */
    @Override
	protected void exec() throws Exception {
        // The iterator is created inside try, so the finally block closes it only when creation
        // succeeded; exceptions are rethrown unchanged.
        Object objData = inputData.get("main_data");
        TableRowIterator iterator  = null;

    	try {
    		iterator = DataParserFactory.newTableRowIterator(objData);
    		execUpdateById(iterator);
    	} catch (Exception e){
    		throw e;
    	} finally {
    		if(iterator != null ) iterator.close();
    	}
    }

    /**
     * Update By Id 処理を行う.
     *
     * <ol style="list-style-type:upper-alpha">
     * <li>初期化処理.データ配列形成</li>
     * <li>行ごとにSObjectを生成し、カラムデータをフィールドに設定する<br>
     *     カラムデータがNull/空文字でnullSettingの場合、nullを設定するフィールドに追加<br>
     *     Base64のファイルが取得できない場合はエラーとして出力用Mapに追加</li>
     * <li>SObjectリストがbatchサイズと等しいとき、更新結果を生成／取得フラグがtrueの場合
     *     doUpdateAndPutOutputDataMap()処理、さもなくばdoUpdate処理</li>
     * <li>SObjectリストのサイズが0でないとき、残りのデータに対し同様に処理</li>
     * <li>更新結果を生成／取得フラグがtrueかつoutput_data_mapのサイズが0でないとき
     * createUpdateResultOutput()処理
     * </li>
     * </ol>
     *
     * @param itr Inputデータから取得したIterator
     */
    private void execUpdateById(TableRowIterator itr) throws Exception {
    	// updateOutputRowList holds the SObjects to send. updatedDataTableList and positionList
    	// hold the copied Row and count for the same rows and are filled only when results are
    	// requested, so in that mode all three stay index-aligned.
    	List updateOutputRowList = new ArrayList();
    	List updatedDataTableList = new ArrayList();
    	List positionList = new ArrayList();

        // outputDataMap is a MultiValueMap keyed by row position, written by
        // createUpdateResultOutput when results are requested.
        outputDataMap = new MultiValueMap();
        builder.startConstruction();
    	int l = 0;
        while(itr.hasNext()){
    		// count advances for every input row, and its new value serves as that row's position
    		// in output and error entries.
    		addCount();
        	boolean isUpdateError = false;
        	StringBuilder errorMessageBuffer = new StringBuilder();
        	String errorMessage = null;

        	Row row = itr.next();

            SObject sObject = new SObject();
            sObject.setType(property.getTableName());
        	List nullTargetFields = new ArrayList();

        	Column[] targetOutputColumnList = new Column[row.getColumnCount()];
        	for(int i=0; i < row.getColumnCount(); i++){
        		Column col = row.getColumn(i);
        		// Columns are copied into new Column objects, so the Row kept for output does not
        		// share Column objects with the iterator.
        		Column copyCol = new Column(col.getType());
        		copyCol.setData(col.getData());
        		targetOutputColumnList[i] = copyCol;
        		String value = col.getStringValue();

	        	logWriter.write("debug.param",
	        			new String[]{String.valueOf(count),
	        			String.valueOf(i), value});

        		// Column i is matched to the field named schema[i] by upper-cased name, so schema
        		// must follow the input column order.
        		FieldStructure field =
        			(FieldStructure)sObjectStructure.getField(
        					schema[i].toUpperCase());
        		// Non-empty values become field values. Null or empty values are collected for
        		// nulling only when isNullSetting is on; otherwise the field is left off the
        		// SObject.
        		if(!CommonUtil.isNullOrEmptyString(value)){
                	if("BASE64".equals(field.getDataType().toUpperCase())){
                        // In file_path mode the value is a path whose file contents are sent as
                        // bytes. A load failure marks the row as an error, but the remaining
                        // columns are still processed.
                        if (base64FieldInputForm.equals("file_path")) {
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
				        			errorMessageBuffer.append(
				        					logWriter.getMessage(
				        							"warn.illegal.data.file.not.found",
					        						new String[]{field.getName(),
					        							field.getLabel(),
					        							value}));

						        	//Log list
						        	logWriter.write("warn.skip.record.filepath",
						        			new String[]{String.valueOf(count),
						        			String.valueOf(i), value,
						        			field.getLabel(),
						        			field.getName(),
						        			field.getDataType()
						        	});
		    					}
		                	}
                        }else{
	                        // Otherwise the value is decoded from Base64 text.
	                        sObject.setField(
	                        		field.getName(),
	                        		AdapterUtil.loadByteArrayFromBase64String(value));
                        }

                	}else{
	                    //Field
                		if(this.isRelationshipUsed(field.getName())){
		        			this.setRelationshipFieldData(sObject, field, value);
		        		}else{
		        			//Field
		        			this.setFieldData(sObject, field, value);
		        		}
                	}
        		}else{
        			if(isNullSetting){
        				nullTargetFields.add(schema[i]);
        			}
        		}

        	}

        	// An errored row is counted and not queued for update. If results are wanted, it goes
        	// into outputDataMap as an error entry, after outputDataMap is first written out when
        	// it already holds batch_size positions.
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
        		//エラーがないとき
        		if(nullTargetFields != null){
        			//NullSettingしたい
        			sObject.setFieldsToNull((String[])nullTargetFields.toArray(
        					new String[nullTargetFields.size()]));
        		}

        		// nullTargetFields is never null, so setFieldsToNull has run on every valid row by
        		// now, with an empty array when nothing was collected.
        		updateOutputRowList.add(sObject);

        		if(isGetUpdateResult){
					updatedDataTableList.add(new Row(targetOutputColumnList));
					positionList.add(new Integer(super.count));
	        	}

        		// A full queue is sent at once. With results requested,
        		// doUpdateAndPutOutputDataMap also writes the output and clears all three lists;
        		// otherwise doUpdate sends the objects.
        		if(updateOutputRowList.size() == batch_size){
	        		if(isGetUpdateResult){
	        			doUpdateAndPutOutputDataMap(updateOutputRowList,
	        					updatedDataTableList, positionList);
	        		}else{
	                    doUpdate(updateOutputRowList);
	        		}
                }

        	}

        	l++;
    	}

    	// The final partial queue is sent the same way.
    	if( updateOutputRowList.size() != 0 ){
    		if(isGetUpdateResult){
    			doUpdateAndPutOutputDataMap(updateOutputRowList,
    					updatedDataTableList, positionList);
    		}else{
                doUpdate(updateOutputRowList);
    		}
    	}

    	// Writes output entries still pending, such as error rows read after the last sent batch.
    	if(outputDataMap.size() != 0 && isGetUpdateResult){
    		createUpdateResultOutput();
    	}

        // Not reached if an exception escapes the loop; the iterator is still closed by the
        // caller's finally block.
        builder.endConstruction();
    }

    /**
     * Update処理を行う
     *
     * @param updateObjectTable
     * @param updateDataTable
     * @param position
     * @throws Exception
     */
    private void doUpdateAndPutOutputDataMap(List updateObjectTable,
    		List updateDataTable, List position)
    	throws Exception{

    	// The interruption check runs before any record of this batch is sent.
    	checkInterrupted();
    	SaveResult[] saveResults = doUpdateAndGetSaveResults(updateObjectTable);

    	// SaveResults are paired with rows and positions by index, relying on results coming back
    	// in the order the objects were sent.
    	putUpdateDataToOutputDataMap(
    			(Row[])updateDataTable.toArray(new Row[updateDataTable.size()]),
    			saveResults,
    			(Integer[])position.toArray(new Integer[updateDataTable.size()])
	    		);

    	// Output is written right after each batch and outputDataMap is then emptied. The three
    	// lists passed in belong to the caller, so clearing them makes the next batch start empty.
    	createUpdateResultOutput();

    	outputDataMap.clear();

    	updateObjectTable.clear();
    	updateDataTable.clear();
    	position.clear();

    }

    /**
     * 更新のSaveResultを出力データ用Mapに設定する
     * @param rowList
     * @param results
     * @param position
     */
    private void putUpdateDataToOutputDataMap(Row[] rowList,
    		SaveResult[] results, Integer[] position)	throws Exception{
        SaveResult result = null;

    	// The last six output columns are fixed: Id, success flag, inserted flag (always false
    	// here), status code and message (null on success), and position. Earlier columns copy the
    	// input row's values; with 8 output columns, j=0 and 1 copy input values, j=2 gets the Id
    	// (8-2=6) and j=7 the position.
    	int outputColumnNum = builder.getColumnTypes().length;

    	for(int i = 0; i < rowList.length; i++){
        	Row rowData = rowList[i];
        	result = results[i];
        	Object[] outputColumnList = new Object[outputColumnNum];

        	//出力情報設定
        	for(int j = 0; j < outputColumnNum; j++){

        			switch(outputColumnNum - j){
        			case 6:
        				outputColumnList[j] = result.getId();
        				break;
        			case 5:
        				//success flag
        				outputColumnList[j] = result.isSuccess();
        				break;
        			case 4:
        				//挿入ではないためfalse
        				outputColumnList[j] = new Boolean(false);
        				break;
        			case 3:
        				if(!result.isSuccess()){
        					outputColumnList[j] = this.
        						getStatusCode(result.getErrors());
        				}
        				break;
        			case 2:
        				if(!result.isSuccess()){
        					outputColumnList[j] = this.
        						getMessage(result.getErrors());
        				}
        				break;
        			case 1:
        				outputColumnList[j] = position[i];
        				break;
        			default:
        				//カラムデータの出力
        				outputColumnList[j] =
        					rowData.getColumn(j).getStringValue();
        			}

        	}

        	// Each row adds one entry under its own position.
        	outputDataMap.put(position[i], outputColumnList);
        }
    }



}
