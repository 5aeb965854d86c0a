/*
 * Reads rows from the table input, turns each row into a Salesforce SObject and upserts them in
 * batches by one key field, counting inserts, updates and errors. init checks the settings and the
 * target object, then prepares a table builder whose columns are the input columns plus six result
 * columns. exec converts values by field type and sends a batch when it reaches batch_size, then
 * once more for the remainder. When upsert results are requested, each row's result, or a local
 * file-read error, is staged in outputDataMap by row number and written to the builder in
 * row-number order. post publishes the counters and the builder result, so init must run before
 * exec, and exec before post.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.kernel.modules.FileManager;
import com.appresso.ds.common.xmlfw.table.Column;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.soap.partner.UpsertResult;
import com.sforce.soap.partner.sobject.SObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.vallezo.salesforce.adapter.property.bean.UpsertProperty;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.adapter.util.WscUtil;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;

public abstract class AbstractUpsertExecuter extends AbstractExecuter {
    /**
     * Parsed operation settings, read again during exec for the table name, relationship mappings
     * and how base64 input is given.
     */
    private UpsertProperty property;
    /**
     * Number of SObjects sent per upsert call. It also caps how many staged result rows may pile
     * up before they are flushed to the builder.
     */
    private int batch_size;
    /**
     * True unless the null setting is the skip option. When true, empty input values are sent as
     * fieldsToNull instead of being left out of the SObject.
     */
    private boolean isNullSetting;
    /**
     * True when the upsert key is the Id field itself. An empty Id column is then never added to
     * fieldsToNull.
     */
    private boolean idIsKey;
    /**
     * After init this holds exactly one name, and element 0 is the key field passed to every
     * doUpsert call.
     */
    private String[] external_key;

    /**
     * Row counter, starting at 1 for the first row read. Its value is also the row number stored
     * in the result column and used as the outputDataMap key.
     */
    private int read_count = 0;
    private int insert_count = 0;
    private int update_count = 0;
    private int error_count = 0;

    /**
     * True when the setting is either the constant name or its Japanese label, so both forms of
     * the stored value turn result output on.
     */
    private boolean isGetUpsertResult;
    /**
     * The six trailing result columns are id, success, created, status code, message and row
     * number, in that order.
     */
    private int updateResultColumnCount = 6;

    private TableDataBuilder builder = null;

    private String base64FieldInputForm;
    private FileManager fm;

    /**
     * Maps row number to the values of one result row. It holds rows waiting to be written, and
     * createUpsertResultOutput sorts the keys before writing them.
     */
    private Map<Integer,Object[]> outputDataMap = null;
    /**
     * Passed to the date and time conversion of every non-key, non-base64 value.
     */
    private boolean adjustDST = false;

    public AbstractUpsertExecuter(OperationConfiguration config, OperationContext context,
            Resource resource) throws Exception {
        super(config, context, resource);
    }

    @Override
    protected void init() throws Exception {
        property = new UpsertProperty(config,context,resource);
        sObjectStructure = property.getTarget_structure();
        batch_size = property.getBatch_size();
        this.schema = property.getApi_name();
        external_key = property.getExternal_key();
        // Either form of the skip option, the constant name or its Japanese label, turns null
        // setting off.
        isNullSetting = !property.getNull_setting().equals("ELEMENT_SKIP_READ_DATA") && !property.getNull_setting().equals("読み込みデータをスキップ");
        isGetUpsertResult = property.getUpsert_result_setting().equals("ELEMENT_GET_UPSERT_RESULT") || property.getUpsert_result_setting().equals("取得する");

        base64FieldInputForm = property.getBase64FieldInputForm();
        // Boolean.valueOf yields true only for the text "true", ignoring case. Any other text
        // becomes false.
        adjustDST = Boolean.valueOf(AdapterUtil.getAdjustDST(resource).toString());

        logWriter.write("finfo.start.operation",new String[] {property.getTableName(),OperationConst.META_PUT_UPSERT_LABEL()});
        logWriter.write("debug.constraint",new String[] {OperationConst.LAB_TABLE(),property.getTableName()});
        logWriter.write("debug.constraint",new String[] {OperationConst.LAB_BATCH_SIZE(),String.valueOf(property.getBatch_size())});
        logWriter.write("debug.constraint",new String[] {OperationConst.LAB_ELEMENT_TYPE(),logOutputDisplayName(property.getElement_type(),OperationConst.MAP_ELEMENT_TYPE(),OperationConst.MAP_ELEMENT_TYPE_COMPATIBILITY)});
        // Index i is used on both arrays, so api_name must be at least as long as label_name.
        for(int i=0 ; i < property.getLabel_name().length ; i++)  {
            String value = "(" + i + ":"+property.getLabel_name()[i] + "," + property.getApi_name()[i] + ")";
            logWriter.write("debug.constraint", new String[] { OperationConst.LAB_SCHEMA(), value });
        }

        //対象オブジェクトが存在し、作成または更新が可能か確認
        if(sObjectStructure == null){
            logWriter.write("error.table.not.found",new String[] {property.getTableName()});
            throw new SalesforceAdapterIllegalArgumentException (logWriter.getMessage("error.table.not.found",new String[] {property.getTableName()}));
        }else if(!sObjectStructure.isCreateable() && !sObjectStructure.isUpdateable()){
            logWriter.write("error.operation.unsupported",new String[] {sObjectStructure.getObjectName(),OperationConst.META_PUT_UPSERT_LABEL()});
            throw new SalesforceAdapterIllegalArgumentException (logWriter.getMessage("error.operation.unsupported",new String[] {sObjectStructure.getObjectName(),OperationConst.META_PUT_UPSERT_LABEL()}));
        }

        FieldStructure fs;
        // Every configured column must exist on the object, looked up by upper-cased name just as
        // exec does. Any unknown name stops the run before a row is read.
        for(int i=0;i<schema.length;i++){
            fs = (FieldStructure)sObjectStructure.getField(schema[i].toUpperCase());
            if(fs==null){
                logWriter.write("error.schema.notfound.api",new String[] {schema[i]});
                throw new SalesforceAdapterIllegalArgumentException (logWriter.getMessage("error.schema.notfound.api",new String[] {schema[i]}));
            }
        }

        //キーは外部ID項目またはIDのいずれか1つ
        if(external_key.length == 0){
            logWriter.write("error.schema.notfound.externalid",new String[] {sObjectStructure.getObjectName(),OperationConst.META_PUT_UPSERT_LABEL()});
            throw new SalesforceAdapterIllegalArgumentException (logWriter.getMessage("error.schema.notfound.externalid",new String[] {sObjectStructure.getObjectName(),OperationConst.META_PUT_UPSERT_LABEL()}));
        }else if(external_key.length > 1){
            logWriter.write("error.schema.duplicate.externalid",new String[] {sObjectStructure.getObjectName(),OperationConst.META_PUT_UPSERT_LABEL()});
            throw new SalesforceAdapterIllegalArgumentException (logWriter.getMessage("error.schema.duplicate.externalid",new String[] {sObjectStructure.getObjectName(),OperationConst.META_PUT_UPSERT_LABEL()}));
        }else{
            // The single key is accepted if the field is flagged as an external ID, or if it is
            // the Id field. Any other field fails here.
            fs = (FieldStructure)sObjectStructure.getField(external_key[0].toUpperCase());
            if(!fs.isFieldIsExternalId()){
                if(fs.getName().toUpperCase().equals("ID")){
                }else{
                    logWriter.write("error.api.notfound.externalid",new String[] {fs.getLabel(),fs.getName()});
                    throw new SalesforceAdapterIllegalArgumentException (logWriter.getMessage("error.api.notfound.externalid",new String[] {fs.getLabel(),fs.getName()}));
                }
            }
        }

        // Both earlier branches throw, so fs here is always the key field.
        if(fs.getName().toUpperCase().equals("ID")){
            idIsKey = true;
        }else{
            idIsKey = false;
        }

        // The builder is created after schema is known because its column count depends on schema
        // length.
        initCreateBuilder();

        // The FileManager is only used to load base64 fields given as file paths.
        fm = (FileManager) context.getProxy(FileManager.class);
    }

    private void initCreateBuilder() throws Exception{
        // Example: with 3 schema columns there are 9 types. Indexes 0–2 hold the input values, 3
        // the id, 4 success, 5 created, 6 status code, 7 message and 8 the row number. Input
        // columns use the same type code as the id, status and message columns.
        int[] types = new int[schema.length + updateResultColumnCount];
        for(int i=0;i<schema.length;i++){
          types[i] = 9;
        }
        types[schema.length + 0] = 9; //id
        types[schema.length + 1] = 7; //successFlag
        types[schema.length + 2] = 7; //createdFlag
        types[schema.length + 3] = 9; //errorStatusCode
        types[schema.length + 4] = 9; //errorMessage
        types[schema.length + 5] = 2; //rowNumber

        builder = DataBuilderFactory.newTableDataBuilder(types, property.isLargeData());
    }

    @Override
    protected void exec() throws Exception {
        FieldStructure fs;

        Object mainData = inputData.get("main_data");

        List<SObject> commitData = new ArrayList<SObject>();

        List<Row> outputData = new ArrayList<Row>();
        List<Integer> rowNumbers = new ArrayList<Integer>();

        SObject swsc_sobject = null;

        // A fresh map for each run, so no staged rows carry over from an earlier run.
        outputDataMap = new LinkedHashMap<Integer, Object[]>();

        Column[] cols = null;
        Column col = null;
        String stringValue = null;
        List setNulls = null;
        boolean isError = false;
        StringBuilder tmpErrorMsg = null;

        TableRowIterator rowIt = null;
        Row row = null;
        // Construction starts before the try block. endConstruction is reached only when every row
        // and batch finishes without an exception.
        builder.startConstruction();
        try{
            rowIt = DataParserFactory.newTableRowIterator(mainData);
            while (rowIt.hasNext()){
                addReadCount();//カウントアップ
                isError = false;
                tmpErrorMsg = new StringBuilder();
                row = rowIt.next();
                swsc_sobject = new SObject();
                swsc_sobject.setType(property.getTableName());
                setNulls = new ArrayList();

                // cols holds new Column objects built from each input column's type and data. They
                // form the row that is echoed into the result output.
                cols = new Column[row.getColumnCount()];
                for(int j=0;j<row.getColumnCount();j++){
                    col = row.getColumn(j);
                    Column newCol = new Column(col.getType());
                    newCol.setData(col.getData());
                    cols[j] = newCol;

                    stringValue = col.getStringValue();
                    logWriter.write("debug.param",new String[] {String.valueOf(read_count),String.valueOf(j),stringValue});
                    // Column j is matched to schema[j] by position, not by name, so input rows
                    // must not have more columns than schema.
                    fs = (FieldStructure)sObjectStructure.getField(schema[j].toUpperCase());

                    if(!CommonUtil.isNullOrEmptyString(stringValue)){
                        if("BASE64".equals(fs.getDataType().toUpperCase())){
                            // With the file_path form the value is a path loaded through the
                            // FileManager. Any other form decodes the value as base64 text.
                            if(base64FieldInputForm.equals("file_path")){//ファイルパスの場合
                                try{
                                    swsc_sobject.setField(fs.getName(), WscUtil.loadByteArrayFromFileManager(fm, stringValue));
                                }catch(Exception e){
                                    //setNullにフィールドを入れない
                                    isError = true;
                                    if(isGetUpsertResult){
                                        // Messages from several failing columns of one row are
                                        // joined with commas and become that row's errorMessage.
                                        if(tmpErrorMsg.length() != 0){
                                            tmpErrorMsg.append(",");
                                        }
                                        tmpErrorMsg.append(logWriter.getMessage("warn.illegal.data.file.not.found",new String[] {fs.getName(),fs.getLabel(),stringValue}));
                                        logWriter.write("warn.skip.record.filepath",new String[] {String.valueOf(read_count),String.valueOf(j),stringValue,fs.getLabel(),fs.getName(),fs.getDataType()});
                                    }
                                }
                            }else{//base64文字列の場合のだけ
                                swsc_sobject.setField(fs.getName(), AdapterUtil.loadByteArrayFromBase64String(stringValue));
                            }
                        }else{
                            // Order of choice: a relationship mapping with an external key comes
                            // first, then the upsert key field, then plain type conversion.
                            if(isRelationshipUsed(fs.getName())){//relationshipNameとexternalKeyで指定されている
                                setRelationshipFieldData(swsc_sobject,fs,stringValue);
                            }else if(fs.getName().equals(external_key[0])){//idFieldで指定されている
                                setExternalIDFieldData(swsc_sobject,fs,stringValue);
                            }else{
                                setFieldData(swsc_sobject,fs,stringValue);
                            }
                        }
                    }else{
                        //空値の項目はnull設定の対象にする(IDがキーの場合のID項目を除く)
                        if(isNullSetting){
                            // This equals "not (Id is the key and this is the Id column)", so only
                            // the key Id column is kept out of the null list.
                            if((idIsKey && !fs.getName().toUpperCase().equals("ID")) || !idIsKey){
                                setNulls.add(schema[j]);
                            }
                        }
                    }
                }

                if(isError) {//ファイルが読み込めなかった行はエラーとみなして、書き込み対象に加えない
                    addErrorCount();
                    if(isGetUpsertResult){
                        // Between batches the map holds only error rows. It is flushed when it
                        // already holds batch_size entries, so the staged rows stay bounded.
                        if(outputDataMap.size() == batch_size){
                            createUpsertResultOutput();
                        }
                        // The error row is keyed by this row's number. A later sorted flush places
                        // it between the batch rows around it.
                        putErrorDataToOutputDataMap(row,"SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE",tmpErrorMsg.toString(),read_count);
                    }
                }else{
                    if(setNulls != null){
                        // The names gathered above go into fieldsToNull, so Salesforce clears
                        // those fields on the matched record.
                        swsc_sobject.setFieldsToNull((String[])setNulls.toArray(new String[setNulls.size()]));
                    }
                    commitData.add(swsc_sobject);

                    if(isGetUpsertResult){
                        // outputData and rowNumbers stay parallel to commitData, so index i of
                        // each refers to the same input row.
                        outputData.add(new Row(cols));
                        rowNumbers.add(new Integer(read_count));
                    }

                    // Send as soon as the batch is full. The called method clears commitData,
                    // which resets the count for the next batch.
                    if(batch_size == commitData.size()){//コミット実行(行数が、コミット件数に達していた場合)
                        if(isGetUpsertResult){
                            doUpsertAndGetUpsertResult(commitData,outputData,rowNumbers);
                        }else{
                            doUpsert(commitData);
                        }
                    }
                }
            }

            // Sends the last partial batch, for example the final 50 rows when 250 rows are read
            // with a batch_size of 200.
            if(commitData.size() != 0){//コミット実行(最後はこっち)
                if(isGetUpsertResult){
                    doUpsertAndGetUpsertResult(commitData,outputData,rowNumbers);
                }else{
                    doUpsert(commitData);
                }
            }
            // Writes error rows staged after the last batch was flushed.
            if(outputDataMap.size() != 0){
                createUpsertResultOutput();
            }
        }catch(Exception e){
            //予期せぬExceptionがあがってきたときに、Builderの中途半端なxmlを記録させないために、何も行わない。
            throw e;
        }finally{
            // The iterator is closed on both success and failure.
            if (rowIt != null) {
                rowIt.close();
            }
        }
        builder.endConstruction();
    }

    @Override
    protected void post() throws Exception {
        // RESULT is read after endConstruction, so it holds every result row written during exec.
        resultMap.put("insert_count", insert_count);
        resultMap.put("update_count", update_count);
        resultMap.put("error_count", error_count);
        resultMap.put("read_count", read_count);
        resultMap.put("RESULT",builder.getResult());

        logWriter.write("finfo.end.operation",new String[] {property.getTableName(),OperationConst.META_PUT_UPSERT_LABEL()});
        // The second figure is the number of records written, insert_count plus update_count.
        logWriter.write("info.success.update",new String[] {String.valueOf(read_count),String.valueOf(insert_count + update_count),OperationConst.META_PUT_UPSERT_LABEL(),String.valueOf(insert_count),String.valueOf(update_count)});
        if(error_count > 0){
            logWriter.write("warn.skip.total.count",new String[] {String.valueOf(error_count),OperationConst.META_PUT_UPSERT_LABEL()});
        }
    }

    private void doUpsert(List<SObject> commitData) throws Exception {
        checkInterrupted();

        logWriter.write("finest.progress.message", new String[] { String.valueOf(read_count), OperationConst.META_PUT_UPSERT_LABEL() });
        // One API call per batch. Result j is matched to commitData element j, so the array order
        // decides which record each count refers to.
        UpsertResult[] uRets = sforce.doUpsert(external_key[0],(SObject[])commitData.toArray(new SObject[commitData.size()]));
        for(int j=0 ;j<uRets.length;j++){
            if(uRets[j].isSuccess()){
                if(uRets[j].isCreated()){
                    addInsertCount();
                }else{
                    addUpdateCount();
                }
            }else{
                addErrorCount();
                for(int e=0;e<uRets[j].getErrors().length;e++){
                    com.sforce.soap.partner.Error err = uRets[j].getErrors()[e];
                    // The log gives read_count, batch_size and the index j within the batch rather
                    // than the row number itself.
                    logWriter.write("warn.api.fault.upsert",new String[] {String.valueOf(read_count),String.valueOf(batch_size),String.valueOf(j),err.getStatusCode().toString(),err.getMessage()});
                }
            }
        }

        // The caller keeps using the same list, so clearing it starts the next batch empty.
        commitData.clear();
    }

    private void doUpsertAndGetUpsertResult(List<SObject> commitData,List<Row> outputData,List<Integer> rowNumbers) throws Exception {
        checkInterrupted();

        logWriter.write("finest.progress.message", new String[] { String.valueOf(read_count), OperationConst.META_PUT_UPSERT_LABEL() });
        UpsertResult[] uRets = sforce.doUpsert(external_key[0],(SObject[])commitData.toArray(new SObject[commitData.size()]));
        // Results are staged before counting. rowNumbers is sized by outputData because the two
        // lists are filled together and have equal length.
        putUpsertDataToOutputDataMap((Row[])outputData.toArray(new Row[outputData.size()]),uRets,(Integer[])rowNumbers.toArray(new Integer[outputData.size()]));
        for(int j=0 ;j<uRets.length;j++){
            if(uRets[j].isSuccess()){
                if(uRets[j].isCreated()){
                    addInsertCount();
                }else{
                    addUpdateCount();
                }
            }else{
                addErrorCount();
                for(int e=0;e<uRets[j].getErrors().length;e++){
                    com.sforce.soap.partner.Error err = uRets[j].getErrors()[e];
                    logWriter.write("warn.api.fault.upsert",new String[] {String.valueOf(read_count),String.valueOf(batch_size),String.valueOf(j),err.getStatusCode().toString(),err.getMessage()});
                }
            }
        }

        // Flushes after every batch. Example: with batch_size 200, row 3 failing its file read and
        // rows 1–2 and 4–201 sent, the sorted flush writes rows 1 to 201 in order, with row 3 in
        // its place.
        if(outputDataMap.size() != 0){
            createUpsertResultOutput();
        }

        // All three lists are cleared together so they stay parallel for the next batch.
        commitData.clear();
        outputData.clear();
        rowNumbers.clear();
    }

    private void putUpsertDataToOutputDataMap(Row[] rows, UpsertResult[] uRets, Integer[] rowNumbers) throws Exception {
        // A count mismatch would misalign results and input rows, so it stops the run.
        if(rows.length != uRets.length){
            throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API_RESULT_INVALID());
        }
        Object[] dat = null;
        StringBuilder sBuilder = null;
        com.sforce.soap.partner.Error[] errors = null;

        int colIndex = 0;
        int colCount = 0;
        for(int i=0;i<rows.length;i++){
            // The column count is schema length plus six, taken from the builder so it matches
            // initCreateBuilder.
            colCount = builder.getColumnTypes().length;
            dat = new Object[colCount];
            for(int j=0;j<colCount;j++){

                // colIndex counts from the end, so the last column is 1. With 3 schema columns,
                // j=8 is rowNumber, j=7 errorMessage, j=6 status code, j=5 created, j=4 success,
                // j=3 id, and j=0–2 take the default branch.
                colIndex = colCount - j;
                switch(colIndex){
                case 1:
                    //rowNumber
                    dat[j] = rowNumbers[i];
                    break;
                case 2:
                    //errorMessage
                    sBuilder = new StringBuilder();
                    // Successful rows get an empty string for errorMessage and errorStatusCode.
                    if(!uRets[i].isSuccess()){
                        errors = uRets[i].getErrors();
                        // Several errors are joined with commas, in the same order for messages
                        // and status codes, so position k refers to the same error in both
                        // columns.
                        for(int k=0;k<errors.length;k++){
                            sBuilder.append(errors[k].getMessage());
                            if(k!=errors.length-1){
                                sBuilder.append(",");
                            }
                        }
                    }
                    dat[j] = sBuilder.toString();
                    break;
                case 3:
                    //errorStatusCode
                    sBuilder = new StringBuilder();
                    if(!uRets[i].isSuccess()){
                        errors = uRets[i].getErrors();
                        for(int k=0;k<errors.length;k++){
                            sBuilder.append(errors[k].getStatusCode());
                            if(k!=errors.length-1){
                                sBuilder.append(",");
                            }
                        }
                    }
                    dat[j] = sBuilder.toString();
                    break;
                case 4:
                    //createdFlag
                    dat[j] = uRets[i].isCreated();
                    break;
                case 5:
                  //successフラグ
                  dat[j] = uRets[i].isSuccess();
                  break;
                case 6:
                    //id
                    dat[j] = uRets[i].getId();
                    break;
                default:
                    // Input columns are echoed as text from the copied row.
                    dat[j] = rows[i].getColumn(j).getStringValue();
                }
            }
            // Keyed by row number, so putting the same number again replaces the earlier entry.
            outputDataMap.put(rowNumbers[i], dat);
        }
    }

    /**
     * Builds a result row with the same layout as a failed upsert result. string becomes
     * errorStatusCode and errorMessage holds the joined file-read messages.
     */
    private void putErrorDataToOutputDataMap(Row row, String string, String errorMsg, Integer rowNumber) throws Exception {
        Object[] dat = null;
        int colIndex = 0;
        int colCount = 0;

        colCount = builder.getColumnTypes().length;
        dat = new Object[colCount];
        for(int j=0;j<colCount;j++){
            colIndex = colCount - j;
            switch(colIndex){
            case 1:
                //rowNumber
                dat[j] = rowNumber;
                break;
            case 2:
                //errorMessage
                dat[j] = errorMsg;
                break;
            case 3:
                //errorStatusCode
                dat[j] = string;
                break;
            case 4:
                //createdFlag
                dat[j] = null;
                break;
            case 5:
                //successフラグ
                dat[j] = new Boolean(false);
                break;
            case 6:
                //id
                dat[j] = null;
                break;
            default:
                dat[j] = row.getColumn(j).getStringValue();
            }
        }
        outputDataMap.put(rowNumber, dat);

    }

    private void createUpsertResultOutput() throws Exception {
        // The keys are Integer row numbers, so the sort is numeric and rows are written in input
        // order whatever order they were staged in.
        Object[] keySet = outputDataMap.keySet().toArray();
        Arrays.sort(keySet);
        Object[] dat = null;
        for(int i = 0 ; i < keySet.length ; i++){
            builder.startRow();
            dat = outputDataMap.get(keySet[i]);
            for (int j = 0;j<dat.length;j++){
                builder.column(dat[j]);
            }
            builder.endRow();
        }
        // Cleared after writing so the same rows are not written twice by a later flush.
        outputDataMap.clear();
    }

    /**
     * All four counters start at 0 and are only ever incremented in this class.
     */
    private void addReadCount(){
        read_count = read_count + 1;
    }

    private void addInsertCount(){
        insert_count = insert_count + 1;
    }

    private void addUpdateCount(){
        update_count = update_count + 1;
    }

    private void addErrorCount(){
        error_count = error_count + 1;
    }

    private void setFieldData(SObject obj, FieldStructure fs, String data) throws Exception{
        // Converts the text according to the Salesforce data type of the field, using adjustDST
        // and the zero-padding setting from the base class.
        Object dt = WscUtil.convertFieldTypeForPutData(fs.getDataType(), data, adjustDST, isVersionTimeFieldZeroPadding());
        obj.setField(fs.getName(), dt);
    }

    private void setExternalIDFieldData(SObject obj, FieldStructure fs, String data) throws Exception{
        //DOUBLE型の外部IDで数値の場合は、Doubleとして設定する
        if(fs.getDataType().toUpperCase().equals("DOUBLE") && CommonUtil.checkNumberType(data)){
            obj.setField(fs.getName(),Double.parseDouble(data));
        }else{
            setFieldData(obj,fs,data);
        }
    }

    private void setRelationshipFieldData(SObject obj, FieldStructure fs, String data) throws Exception{

        // These four arrays are parallel: index i of each describes one relationship mapping.
        String[] names1 = property.getRelationship_base_column_api_name();
        String[] names2 = property.getRelationship_name();
        String[] names3 = property.getRelationship_object_api_name();
        FieldStructure[] fs2 = property.getRelationship_external_key_field_structure();
        // The first base column matching this field wins. It becomes a nested SObject of the
        // related type that holds only the related key value, set under the relationship name so
        // Salesforce resolves the reference by that key.
        for(int i = 0 ; i<names1.length ; i++){
            if(fs.getName().equals(names1[i])){
                FieldStructure keyFs = fs2[i];
                SObject obj2 = new SObject();
                obj2.setType(names3[i]);
                setExternalIDFieldData(obj2,keyFs,data);
                obj.setField(names2[i], obj2);
                return;
            }
        }
        // Reached when no mapping matches this field; the value is then converted like an ordinary
        // field.
        setFieldData(obj,fs,data);
    }

    private boolean isRelationshipUsed(String fsName) {
        String[] uitls = property.getRelationship_base_column_api_name();
        String[] externalKey = property.getRelationship_external_key_api();
        // The first matching base column decides the answer, and it is true only when that mapping
        // has a non-empty external key name.
        for(int i = 0 ; i<uitls.length ; i++){
           if(fsName.equals(uitls[i])){
                if(externalKey[i] == null || "".equals(externalKey[i])){
                    return false;
                }else{
                    return true;
                }
            }
        }
        return false;
    }
}
