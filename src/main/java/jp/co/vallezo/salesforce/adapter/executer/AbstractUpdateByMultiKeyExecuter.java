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
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.adapter.util.WscUtil;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;

import org.apache.commons.collections.map.MultiValueMap;

/**
 * キー項目の値で対象レコードを検索し、一致した全レコードを更新する
 */
public class AbstractUpdateByMultiKeyExecuter extends AbstractUpdateExecuter {

    public AbstractUpdateByMultiKeyExecuter(OperationConfiguration configuration,
            OperationContext context, Resource resource) throws Exception {
        super(configuration, context,resource);
    }

    @Override
    protected void exec() throws Exception {
        TableRowIterator ti = DataParserFactory.newTableRowIterator(inputData.get("main_data"));
        List<Row> rowList = new ArrayList<Row>();
        List<String[]> keyDataArray = new ArrayList<String[]>();
        List<SObject> updateRecords = new ArrayList<SObject>();
        List<String[]> nullDataArray = new ArrayList<String[]>();
        List<Integer> rowCountList = new ArrayList<Integer>();
        outputDataMap = new MultiValueMap();
        idsAndKeyFieldMap = new MultiValueMap();
        updateResultMap = new LinkedHashMap<String, List<SaveResult>>();

        super.createPositionList();

        try {
            builder.startConstruction();
            while(ti.hasNext()) {
                addCount();
                Boolean errFlg = false;
                StringBuilder errMsg = new StringBuilder();
                String errorCode = null;
                Time timeData = null;
                Row row = ti.next();
                // Copies every input column before any conversion, so the result row echoes the
                // original input values.
                Column[] updateResultRow = new Column[row.getColumnCount()];
                List<String> keyData = new ArrayList<String>();
                SObject record = new SObject();
                record.setType(property.getTableName());

                // ヌル化する項目データを保持
                List<String> nullFieldList = new ArrayList<String>();

                for(int i = 0; i < row.getColumnCount(); i++) {
                    Column col = row.getColumn(i);
                    String value = col.getStringValue();
                    Column newCol  = new Column(col.getType());
                    newCol.setData(col.getData());
                    updateResultRow[i] = newCol;

                    logWriter.write("debug.param", new String[]{String.valueOf(count), String.valueOf(i), value});

                    FieldStructure field = (FieldStructure) sObjectStructure.getField(schema[i].toUpperCase());
                    if (keyPositions.contains(i)) {
                        // TIME keys are zero-padded and normalised before the type check and
                        // matching. If conversion yields null, the raw value is kept.
                        if (field.getDataType().toUpperCase().equals("TIME")) {
                            if(isVersionTimeFieldZeroPadding()) {
                                timeData = WscUtil.convertTimeType(CommonUtil.timeZeroPadding(value));
                                if (timeData != null) {
                                    value = timeData.toString();
                                }
                            }
                        }
                        // キーデータチェック
                        if (checkKeyDataType(field, value, i, super.count)) {
                            // Only valid key values are added, in column order, forming this row's
                            // search condition.
                            keyData.add(value);
                        // キーデータチェックエラーの場合は、出力項目を作成する
                        } else {
                            errFlg = true;
                            // Error messages are collected only when results are output. Several
                            // errors on one row are joined with commas.
                            if (isGetUpdateResult) {
                                if (errMsg.length() != 0) {
                                    errMsg.append(",");
                                }
                                errMsg.append(logWriter.getMessage("warn.illegal.data.type", new String[]{field.getName(), field.getLabel(), value}));
                            }
                        }
                    } else {
                        // An empty non-key value leaves the field out of the update. It is set to
                        // null only when isNullSetting is on.
                        if (!CommonUtil.isNullOrEmptyString(value)) {
                            // バイナリの場合は、ファイルパス・BASE64を選択できるようにするため、not null の場合だけの処理とする
                            if ("BASE64".equals(field.getDataType().toUpperCase())) {
                                if (base64FieldInputForm.equals("file_path")) {
                                    // Base64ファイル読み込み
                                    try {
                                        // A file that cannot be read marks the row as an error.
                                        // The warning is logged only when results are output.
                                        record.setField(field.getName(), WscUtil.loadByteArrayFromFileManager(fm, value));
                                    } catch (Exception e) {
                                        errFlg = true;
                                        if (isGetUpdateResult) {
                                            if (errMsg.length() != 0) {
                                                errMsg.append(",");
                                            }
                                            errMsg.append(logWriter.getMessage("warn.illegal.data.file.not.found", new String[]{field.getName(), field.getLabel(), value}));
                                            logWriter.write("warn.skip.record.filepath", new String[]{String.valueOf(count), String.valueOf(i), value, field.getLabel(), field.getName(), field.getDataType()});
                                        }
                                    }
                                } else {
                                    // Base64文字列
                                    record.setField(field.getName(), AdapterUtil.loadByteArrayFromBase64String(value));
                                }
                            } else {
                                // 関連のデータ型の項目は属性変換必要のため分ける
                                if (isRelationshipUsed(field.getName())) {
                                    setRelationshipFieldData(record, field, value);
                                } else {
                                    setFieldData(record, field, value);
                                }
                            }
                        } else {
                            if (isNullSetting) {
                                nullFieldList.add(schema[i]);
                            }
                        }
                    }
                }
                if (errFlg) {
                    addErrorCount();
                    if (isGetUpdateResult) {
                        // Flushes pending output before adding an error row once the map holds
                        // batch_size entries. MultiValueMap size counts keys, i.e. input rows.
                        if (outputDataMap.size() == batch_size) {
                            createUpdateResultOutput();
                        }
                        String errMsgStr = errMsg.toString();
                        putErrorDataToOutputDataMap(new Row(updateResultRow),
                                "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE", errMsgStr, super.count);
                    }
                    // A row with any key type or file error is never added to the update batch, so
                    // none of its matching records are updated.
                    continue;
                }

                // 取得してきたテーブルデータを次の処理で使うために保持
                if (isGetUpdateResult) {
                    rowList.add(new Row(updateResultRow));
                    // The running record count identifies the input row in the output.
                    rowCountList.add(new Integer(super.count));
                }
                keyDataArray.add(keyData.toArray(new String[keyData.size()]));

                updateRecords.add(record);
                String[] nullFieldArray = nullFieldList.toArray(new String[nullFieldList.size()]);
                nullDataArray.add(nullFieldArray);
                // アップデートするデータ数がバッチサイズになったときは、
                // ここでUPDATEが実行される。
                if (batch_size == keyDataArray.size()) {
                    doUpdateFromKeyValues(keyDataArray, updateRecords, nullDataArray, rowList, rowCountList);
                }
            }

            // バッチサイズに満たなかった更新処理
            if (keyDataArray.size() != 0) {
                // Flushes the last, partial batch of input rows.
                doUpdateFromKeyValues(keyDataArray, updateRecords, nullDataArray, rowList, rowCountList);
            }

            // 更新結果を出力
            if (outputDataMap.size() != 0) {
                if (isGetUpdateResult) {
                    createUpdateResultOutput();
                }
            }
        } catch(Exception e) {
            throw e;
        } finally {
            if (ti != null) {
                ti.close();
            }
        }
        // Reached only when no exception was thrown. The iterator is closed in every case.
        builder.endConstruction();
    }

    /**
     * 抽出した値でアップデートする
     *
     * @param keyDataArray 検索条件
     * @param updateRecords アップデート項目
     * @param nullDataArray nullセットする列
     * @throws Exception
     */
    private void doUpdateFromKeyValues(List<String[]> keyDataArray, List<SObject> updateRecords, List<String[]> nullDataArray, List<Row> rowList, List<Integer> rowCountList) throws Exception {
        // Must run before the loop. The Ids for each key combination are looked up from
        // idsAndKeyFieldMap by makeMatchingKey.
        getIdAndKeyField(keyDataArray);
        List<SObject> records = new ArrayList<SObject>();
        for (int i = 0; i < keyDataArray.size(); i++) {
            SObject matchRecord = (SObject) updateRecords.get(i);
            String[] nullFieldArray = nullDataArray.get(i);
            String key = makeMatchingKey(keyDataArray.get(i));
            // 検索結果のIDを取得
            String[] updateIds = null;
            if (idsAndKeyFieldMap.containsKey(key)) {
                Collection idsCol = (Collection) idsAndKeyFieldMap.get(key);
                updateIds = (String[]) idsCol.toArray(new String[idsCol.size()]);
            }

            if (updateIds != null) {
                for (int j = 0; j < updateIds.length; j++) {
                    // Each matched Id gets its own copy with the same field values, so setting the
                    // Id does not overwrite the shared template record.
                    SObject updateRecord = copySobject(matchRecord);
                    if (nullFieldArray != null) {
                        updateRecord.setFieldsToNull(nullFieldArray);
                    }
                    updateRecord.setId(updateIds[j]);
                    records.add(updateRecord);
                    // アップデートするデータ数がバッチサイズになったときは、
                    // ここでUPDATEが実行される。
                    if (records.size() == batch_size) {
                        SaveResult[] results = doUpdateAndGetSaveResults(records);
                        if (isGetUpdateResult) {
                            putUpdateResultMap(results, records);
                        }
                        records.clear();
                    }
                }
            }
        }

        // バッチサイズに満たなかった更新処理
        if (records.size() != 0) {
            // Updates the records left over after the last full batch.
            SaveResult[] results = doUpdateAndGetSaveResults(records);
            if (isGetUpdateResult) {
                putUpdateResultMap(results, records);
            }
        }

        if (isGetUpdateResult) {
            putUpdateDataToOutputDataMap(rowList, rowCountList, keyDataArray);
            // Results for this input batch are written right after its updates, before
            // updateResultMap is cleared below.
            createUpdateResultOutput();
        }

        // The lists cleared here are the ones exec accumulates into. Clearing them is what starts
        // the next input batch empty.
        idsAndKeyFieldMap.clear();
        updateResultMap.clear();
        keyDataArray.clear();
        updateRecords.clear();
        nullDataArray.clear();
        rowList.clear();
        rowCountList.clear();
    }

    protected void putUpdateDataToOutputDataMap(List<Row> rowList, List<Integer> rowCountList, List<String[]> keyDataArray) throws Exception {
        int columnLength = builder.getColumnTypes().length;

        for (int i = 0; i < rowList.size(); i++) {
            Row row = rowList.get(i);
            // Indexes into rowList and keyDataArray line up because exec adds to both for exactly
            // the same rows when results are requested. Rows with errors are skipped in both.
            List results = getUpdateResultFromKeyValues(keyDataArray.get(i));
            // A null or empty result list means the keys matched no record. The input row then
            // gets a single DATA_NOT_FOUND row instead.
            if (results != null && results.size() > 0) {
                for (int j = 0; j < results.size(); j++) {
                    SaveResult saveResult = (SaveResult) results.get(j);
                    Object[] upResultRow = new Object[columnLength];

                    for (int k = 0; k < columnLength; k++) {
                        // Positions are counted from the end of the row: with columnLength 10, k=9
                        // is position 1 (record count) and k=4 is position 6 (id). Only k=0..3
                        // fall to default and copy input columns, so the last six output columns
                        // are always result fields.
                        int tmpIdx = columnLength - k;
                        switch(tmpIdx) {
                            // Pos:1 = 現在処理レコード数
                            case 1:
                                upResultRow[k] = rowCountList.get(i);
                                break;
                            // Pos:2 = エラーメッセージ
                            case 2:
                                if (!saveResult.isSuccess()) {
                                    upResultRow[k] = getMessage(saveResult.getErrors());
                                }
                                break;
                            // Pos:3 = エラーコード
                            case 3:
                                if (!saveResult.isSuccess()) {
                                    upResultRow[k] = getStatusCode(saveResult.getErrors());
                                }
                                break;
                            // Position 4 is always false in this executer.
                            case 4:
                                upResultRow[k] = new Boolean(false);
                                break;
                            // Pos:5 = 処理成功
                            case 5:
                                upResultRow[k] = saveResult.isSuccess();
                                break;
                            // Pos:6 = id
                            case 6:
                                upResultRow[k] = saveResult.getId();
                                break;
                            // Pos:6から後は入力値
                            default:
                                // Assumes the input columns sit at the front of the output row in
                                // the same order, so column k of the input row is read by the same
                                // index.
                                upResultRow[k] = row.getColumn(k).getStringValue();
                                break;
                        }
                    }

                    // 1入力に対する結果
                    outputDataMap.put(rowCountList.get(i), upResultRow);
                }
            // データなし
            } else {
                // This count grows only here, so it is updated only when update results are
                // requested.
                super.not_exist_count++;
                Object[] upResultRow = new Object[columnLength];
                for (int k = 0; k < columnLength; k++) {
                    int tmpIdx = columnLength - k;
                    switch(tmpIdx) {
                        // Pos:1 = 現在処理レコード数
                        case 1:
                            upResultRow[k] = rowCountList.get(i);
                            break;
                        // Pos:2 = エラーメッセージ
                        case 2:
                            upResultRow[k] = logWriter.getMessage("warn.record.not.exist", new String[0]);
                            break;
                        // Pos:3 = エラーコード
                        case 3:
                            upResultRow[k] = "SALESFORCE_ADAPTER_DATA_NOT_FOUND";
                            break;
                        case 4:
                            upResultRow[k] = new Boolean(false);
                            break;
                        // Pos:5 = 処理成功
                        case 5:
                            upResultRow[k] = new Boolean(false);
                            break;
                        // Pos:6 = id
                        case 6:
                            upResultRow[k] = null;
                            break;
                        // Pos:6から後は入力値
                        default:
                            upResultRow[k] = row.getColumn(k).getStringValue();
                            break;
                    }
                }

                // 1入力に対する結果
                outputDataMap.put(rowCountList.get(i), upResultRow);
            }
        }
    }
}
