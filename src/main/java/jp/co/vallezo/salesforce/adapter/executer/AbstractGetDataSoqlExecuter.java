/*
 * Runs a SOQL query against Salesforce and turns every returned record into either a flat table
 * or, when any column names a child relationship, an XML document with nested child elements. init
 * reads the column settings, and checkSchema sorts the columns into parent fields and
 * per-relationship child field lists. Those shared collections then drive both the debug logging
 * and the choice of builder. exec pulls the first page through doGetData, follows query locators
 * with queryMore until the result reports done, and feeds each record into the builder chosen in
 * init. post depends on exec having run, because it hands the builder's result, the record count
 * and the object type to resultMap.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.common.xmlfw.xml.XmlBuilder;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.bind.XmlObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.property.bean.GetDataSoqlProperty;
import jp.co.vallezo.salesforce.adapter.util.WscUtil;
import jp.co.vallezo.salesforce.api.commons.ChildXmlObjectBean;

/**
 * SOQL実行アダプタ（モデルテーブル or スキーマ付きXML）
 */
public abstract class AbstractGetDataSoqlExecuter extends AbstractFileOutputExecuter {

    /**
     * Settings read in init; every later step takes the SOQL text, batch size, query-all flag,
     * large-data flag and file-output field from here.
     */
    private GetDataSoqlProperty property;

    /**
     * Only one of builder and xmlBuilder is created in init, depending on isXmlDataModel; exec and
     * post pick the same one by testing that flag again.
     */
    private TableDataBuilder builder = null;
    private XmlBuilder xmlBuilder = null;
    /**
     * Becomes true when any column has a non-empty child relationship name; one such column
     * switches the whole output to XML.
     */
    protected boolean isXmlDataModel = false;

    private String soql = null;

    /**
     * Regular expression for a literal period, used to split a dotted field path such as
     * Account.Name into its segments.
     */
    private final String spritPeriod = "\\.";
    /**
     * Name of the element that setSobjectName reads from a record to find its object type.
     */
    private final String keySobjectName = "type";
    /**
     * One entry per column, read by index alongside schema and dataType, so it must be at least as
     * long as schema.
     */
    private String[] columnChildRelationshipName = null;

    /**
     * Column names with no child relationship name, in configured order; each becomes one element
     * per row in the XML output.
     */
    private LinkedList<String> parentSchemaNameLinkList = new LinkedList<String>();
    /**
     * Maps the column name joined directly to its child relationship name onto the Salesforce data
     * type, so the same field under two relationships keeps two entries; for a parent column whose
     * relationship name is empty, the key is the bare field name.
     */
    private Map<String, String> fieldTypeMap = new HashMap<String, String>();
    /**
     * Child relationship name to its field names; insertion order fixes the order in which child
     * groups are logged and written after the parent fields.
     */
    private Map<String, LinkedList<String>> childMap = new LinkedHashMap<String, LinkedList<String>>();

    /**
     * Object type taken from the first record that carries one; it is stored in the result under
     * object_name.
     */
    private String object_name = null;

    /**
     * Number of records written, counted across all pages; also used as the row number in debug
     * messages.
     */
    private int count = 0;

    /**
     * コンストラクタ
     * @param config
     * @param context
     * @param cciResource
     * @throws Exception
     */
    public AbstractGetDataSoqlExecuter(
            OperationConfiguration config,
            OperationContext context,
            Resource cciResource) throws Exception {
        super(config, context, cciResource);
    }

    @Override
    protected void init() throws Exception {
        // The property bean must be read first, since every field assigned below comes from it.
        property = new GetDataSoqlProperty(config, context, resource);
        schema = property.getSchema_name();
        columnChildRelationshipName = property.getChild_relationship_name();
        dataType = property.getColumn_type();
        soql = property.getSoql();

        logWriter.write(
                "debug.constraint",
                new String[] {
                        OperationConst.LAB_BATCH_SIZE(),
                        String.valueOf(property.getBatch_size())});
        logWriter.write(
                "debug.constraint",
                new String[] {
                        OperationConst.LAB_QUERY_ALL_GET(),
                        String.valueOf(property.isQueryAllGet())});

        // Must run before the logging below and before xmlSchemaCheck, because it fills
        // parentSchemaNameLinkList, childMap and fieldTypeMap, which are empty until then; it also
        // throws when a column name or type is empty.
        checkSchema();

        // 子が存在すればXMLを使う
        for (int i = 0; i < schema.length; i++) {
            // The loop breaks at the first column with a relationship name, so the flag stays
            // true; if no column has one, the last assignment leaves it false, and with no columns
            // it keeps its initial false.
            isXmlDataModel = !CommonUtil.isNullOrEmptyString(columnChildRelationshipName[i]);
            if (isXmlDataModel) break;
        }

        if (!isXmlDataModel) {
            for (int i = 0; i < schema.length; i++) {
                String schemaDesc = "(" + i + ":" + schema[i] + "," + dataType[i] +")";
                logWriter.write(
                        "debug.constraint",
                        new String[] {
                                OperationConst.LAB_SCHEMA(),
                                schemaDesc});
            }
        } else {

            // The index i runs on from the parent fields into the child groups, so each group gets
            // the next number after the parents. For example, parents Id and Name with Contacts
            // holding LastName log as (0:Id,...), (1:Name,...) and (2,0:Contacts:LastName,...).
            int i = 0;
            for (String schemaName : parentSchemaNameLinkList) {
                String fieldDesc = "(" + i + ":" + schemaName + "," + fieldTypeMap.get(schemaName) +")";
                logWriter.write(
                        "debug.constraint",
                        new String[] {
                                OperationConst.LAB_SCHEMA(),
                                fieldDesc});
                i++;
            }

            for (String childName : childMap.keySet().toArray(new String[0])) {
                int j = 0;
                for (String fieldName : childMap.get(childName)) {
                    // The child type is looked up with the field name followed by the relationship
                    // name, the same order in which checkSchema built the key.
                    String fieldDesc = "(" + i + "," + j + ":" + childName + ":" + fieldName + "," + fieldTypeMap.get(fieldName + childName) +")";
                    logWriter.write(
                            "debug.constraint",
                                    new String[] {
                                            OperationConst.LAB_SCHEMA(),
                                            fieldDesc});
                    j++;
                }
                i++;
            }
        }

        // Runs after the lists are filled and only acts in XML mode, where a parent element and a
        // child group element share a row.
        xmlSchemaCheck();

        if (!isXmlDataModel) {
            // Each Salesforce type name is mapped to the table builder's column type code in the
            // order of schema, so column i of every row takes the type of dataType[i].
            int[] column_type = new int[dataType.length];
            for (int i = 0; i < column_type.length; i++) {
                column_type[i] = WscUtil.getTableDataTypeFromSalesforceDataType(dataType[i]);
            }
            builder = DataBuilderFactory.newTableDataBuilder(column_type, property.isLargeData());
        } else {
            xmlBuilder = DataBuilderFactory.newXmlBuilder(property.isLargeData());
        }
    }

    @Override
    protected void exec() throws Exception {
        logWriter.write("debug.start.document", null);
        logWriter.write("finest.execute.query", new String[] {soql});

        QueryResult queryResult = null;
        // The first page comes from query or queryAll; later pages come from queryMore inside the
        // loops below.
        QueryResult next = doGetData();
        // Never changes, so each paging loop ends only through its break when the current result
        // reports done.
        boolean isLoop = true;

        if (!isXmlDataModel) {

            builder.startConstruction();
            QUERY: do {
                // Checked once per page, before that page's records are written.
                checkInterrupted();
                if (next.getRecords() != null) {

                    for (SObject record : next.getRecords()) {

                        // For an AggregateResult record, when isVersionDeserializeDateInUTC
                        // returns true, the conversion receives false; every other record passes
                        // true.
                        boolean isSetData = true;
                        if ("AggregateResult".equals(record.getType())
                                    && isVersionDeserializeDateInUTC())
                            isSetData = false;

                        // Only the first record that yields a type sets the object name; later
                        // calls return at once.
                        setSobjectName(record);

                        addCount();
                        builder.startRow();
                        for (int i = 0; i < schema.length; i++) {
                            String i_schema = schema[i];
                            String i_type = dataType[i];
                            // Dotted column names are resolved through nested objects; a missing
                            // path gives null, which is still passed to the conversion.
                            Object fieldValue = getFieldValue(record, i_schema);

                            Object value = null;
                            try {
                                // A conversion failure stops the whole query; the message carries
                                // the column, an empty relationship name, the type, the raw value
                                // and the cause's message.
                                value = WscUtil.convertFieldTypeForTableModel(i_type, fieldValue, isSetData);
                            } catch (Exception ce) {
                                final String[] msgs = {
                                        i_schema,
                                        "",
                                        i_type,
                                        ( fieldValue != null ) ? fieldValue.toString() : null,
                                        ce.getMessage()
                                };
                                String errmsg = logWriter.getMessage(
                                        "error.not.convert.data.type",
                                        msgs);
                                    throw new SalesforceAdapterIllegalArgumentException(errmsg);
                            }

                            logWriter.write(
                                    "debug.value",
                                    new String[] {
                                            String.valueOf(count),
                                            String.valueOf(i),
                                            ( value != null ) ? value.toString() : null});

                            // ファイル出力対象
                            if (property.isFileOutput() && property.getDataField().equals(i_schema)) {
                                // When file output is on and this column is the configured data
                                // field, the column receives whatever outputFileFromBase64 returns
                                // instead of the converted value.
                                value = outputFileFromBase64(value, record, property);
                            }

                            builder.column(value);
                        }
                        builder.endRow();
                    }
                }

                // isDone is tested after the page's records are written, so the last page is still
                // processed before the loop breaks.
                if (next.isDone()) {
                    break QUERY;
                }
                else {
                    logWriter.write(
                            "finest.progress.message",
                            new String[] {
                                    String.valueOf(count),
                                    OperationConst.META_GET_DATA_SOQL_LABEL()});
                    // The current page's locator fetches the next page; the progress message
                    // before it reports the running record total.
                    next = sforce.queryMore(next.getQueryLocator());
                }
            } while (isLoop);
            // Runs once, after the loop's break, so the table is closed only when every page has
            // been written.
            builder.endConstruction();
        } else {
            // The document has a fixed table root with one row element per record; parent fields
            // come first, then one element per child record, grouped by relationship.
            xmlBuilder.startDocument();
            xmlBuilder.startElement( "table" /*tableName*/ );
            QUERY: do {
                checkInterrupted();
                if (next.getRecords() != null) {
                    for (SObject record : next.getRecords()) {

                        setSobjectName(record);

                        addCount();
                        xmlBuilder.startElement("row");

                        int i = 0;
                        // Parent fields are written in configured order; afterwards i equals the
                        // number of parent fields.
                        for (String i_schema : parentSchemaNameLinkList) {
                            Object fieldValue = getFieldValue(record, i_schema);

                            String value = null;
                            try {
                                // Parent types are looked up by the bare column name.
                                value = WscUtil.convertFieldTypeForXmlModel(
                                        fieldTypeMap.get(i_schema), fieldValue);
                            } catch (Exception ce) {
                                final String[] msgs = {
                                        i_schema,
                                        "",
                                        fieldTypeMap.get(i_schema),
                                        ( fieldValue != null ) ? fieldValue.toString() : null,
                                        ce.getMessage()
                                };
                                String errmsg = logWriter.getMessage(
                                        "error.not.convert.data.type",
                                        msgs);
                                    throw new SalesforceAdapterIllegalArgumentException(errmsg);
                            }

                            // The element is opened only after the conversion has succeeded, so a
                            // failing value throws before any element for it is started.
                            xmlBuilder.startElement(i_schema);
                            logWriter.write(
                                    "debug.parent.value",
                                    new String[] {
                                            String.valueOf(count),
                                            String.valueOf(i),
                                            value});

                            // ファイル出力対象
                            if (property.isFileOutput() && property.getDataField().equals(i_schema)) {
                                // The file-output replacement applies to parent fields only; child
                                // fields are always written as converted.
                                xmlBuilder.cdata( outputFileFromBase64(value, record, property) );
                            } else {
                                xmlBuilder.cdata( value );
                            }

                            xmlBuilder.endElement(i_schema);

                            i++;
                        }

                        // Child groups follow childMap insertion order, which is the order in
                        // which each relationship name first appeared among the columns.
                        String[] keyChildName = childMap.keySet().toArray(new String[0]);

                        // j continues numbering from the parent field count so that it matches the
                        // indices logged in init; l counts this group's child records from 1
                        // across all its pages, and k is the field index within one child record.
                        int j = i;
                        for (String child : keyChildName) {

                            XmlObject xmlObject = record.getChild(child);
                            String value = "";
                            int l = 1;

                            // The bean wraps this record's relationship subtree; a size of zero
                            // means no child records, and the group then writes nothing.
                            ChildXmlObjectBean childBean = new ChildXmlObjectBean(xmlObject);

                            if (childBean.getSize() != 0) {

                                CHILDLOOP: do {

                                    for (XmlObject xml : childBean.getChildRecoreds()) {

                                        xmlBuilder.startElement(child);

                                        int k = 0;
                                        for (String i_schema :  childMap.get(child)) {
                                            // Child fields are resolved against the child record
                                            // itself, with the same dotted-path rules as parent
                                            // fields.
                                            Object fieldValue = getFieldValue(xml, i_schema);

                                            try {
                                                // The type key is the field name followed by the
                                                // relationship name, matching the key stored by
                                                // checkSchema.
                                                value = WscUtil.convertFieldTypeForXmlModel(
                                                        fieldTypeMap.get(i_schema + child), fieldValue);

                                                xmlBuilder.startElement(i_schema);

                                            } catch (Exception ce) {
                                                final String[] msgs = {
                                                        i_schema,
                                                        child,
                                                        fieldTypeMap.get(i_schema + child),
                                                        ( fieldValue != null ) ? fieldValue.toString() : null,
                                                        ce.getMessage()
                                                };
                                                String errmsg = logWriter.getMessage(
                                                        "error.not.convert.data.type",
                                                        msgs);
                                                throw new SalesforceAdapterIllegalArgumentException(errmsg);
                                            }

                                            logWriter.write(
                                                    "debug.child.value.soql",
                                                    new String[] {
                                                            String.valueOf(count),
                                                            String.valueOf(j),
                                                            String.valueOf(l),
                                                            String.valueOf(k),
                                                            value});

                                            xmlBuilder.cdata( value );

                                            xmlBuilder.endElement(i_schema);
                                            k++;
                                        }

                                        xmlBuilder.endElement(child);
                                        l++;
                                    }

                                    // When a relationship has more records than its first batch,
                                    // the bean is not done; its locator fetches the rest through
                                    // queryMore, and those records go into a new bean and are
                                    // written under the same row.
                                    if (childBean.isDone()) {
                                        childBean = null;
                                        break CHILDLOOP;
                                    } else {
                                        logWriter.write(
                                                "finest.p2c.relationship.query.progress.message",
                                                new String[] {
                                                        String.valueOf(i),
                                                        String.valueOf(l),
                                                        OperationConst.META_GET_DATA_SOQL_LABEL()});
                                        queryResult = sforce.queryMore(childBean.getQueryLocator());
                                        childBean = new ChildXmlObjectBean(queryResult);
                                    }
                                } while ( isLoop );
                            }
                            j++;
                        }
                        // The row closes only after every child group, so all child pages of one
                        // record are fetched before the next record is written.
                        xmlBuilder.endElement("row");
                    }
                }

                if (next.isDone()) {
                    break QUERY;
                }
                else {
                    logWriter.write(
                            "finest.progress.message",
                            new String[] {
                                    String.valueOf(count),
                                    OperationConst.META_GET_DATA_SOQL_LABEL()});
                    next = sforce.queryMore(next.getQueryLocator());
                }
            } while (isLoop);
            xmlBuilder.endElement( "table" );
            xmlBuilder.endDocument();
        }
        logWriter.write("debug.end.document", null);
    }

    @Override
    protected void post() throws Exception {
        // count and object_name are stored even when no record was returned, in which case they
        // are 0 and null.
        resultMap.put("count", this.count);
        resultMap.put("object_name", this.object_name);

        if (!isXmlDataModel) {
            // Only the builder created in init holds a result, so the flag decides which one is
            // read.
            resultMap.put("RESULT", builder.getResult());
        } else {
            resultMap.put("RESULT", xmlBuilder.getResult());
        }

        logWriter.write(
            "info.success.query",
                new String[] {
                        String.valueOf(count),
                        OperationConst.META_GET_DATA_SOQL_LABEL()});
    }

    /**
     * query or queryAll for SObject list by SOQL
     * @return QueryResult
     * @throws Exception
     */
    protected QueryResult doGetData() throws Exception {

        // queryAll is chosen by the query-all property; both calls get the same SOQL and batch
        // size.
        if (property.isQueryAllGet()) {
            return sforce.doQueryAll(soql, property.getBatch_size());
        } else {
            return sforce.doQuery(soql, property.getBatch_size());
        }
    }

    /**
     * increment count of executing row
     */
    public void addCount() {
        count++;
    }

    /**
     * check and store each schema data
     */
    private void checkSchema() {

        int i;

        //  検査:スキーマ名（SFDC内のテーブルのカラム名）
        for (i = 0; i < schema.length; i++) {

            // The message reports the 1-based column number, so the first column is reported as 1.
            if (CommonUtil.isNullOrEmptyString(schema[i])) {
                throw new SalesforceAdapterIllegalArgumentException(
                        logWriter.getMessage(
                                "error.invalid.column",
                                new String[] {
                                        String.valueOf(i + 1),
                                        OperationConst.LAB_COLUMN_SCHEMA_NAME()}));
            }
        }

        //  検査:データ型（SFデータ型）
        for (i = 0; i < dataType.length; i++) {

            // Types are checked in a separate pass, so an empty type is reported only after every
            // column name has passed.
            if (CommonUtil.isNullOrEmptyString(dataType[i])) {
                throw new SalesforceAdapterIllegalArgumentException(
                        logWriter.getMessage(
                                "error.invalid.column",
                                new String[] {
                                        String.valueOf(i + 1),
                                        OperationConst.LAB_COLUMN_TYPE()}));
            }
        }

        //  カラムの子リレーション名が入力された場合は子にぶら下げ
        for (i = 0; i < schema.length; i++) {

            String i_schema = schema[i];
            String i_type = dataType[i];
            String i_child = columnChildRelationshipName[i];

            // A column with a relationship name is appended to that relationship's list, which is
            // created at its first appearance; any other column becomes a parent field.
            if (!CommonUtil.isNullOrEmptyString(i_child)) {
                if (!childMap.containsKey(i_child)) {
                    LinkedList<String> link = new LinkedList<String>();
                    link.add(i_schema);
                    childMap.put(i_child, link);
                } else {
                    LinkedList<String> link = childMap.get(i_child);
                    link.add(i_schema);
                    childMap.put(i_child, link);
                }
            } else {
                //  親スキーマ
                parentSchemaNameLinkList.add(i_schema);
            }
            // Rejects the same field name twice under one relationship, or twice as a parent
            // field. Name as a parent field with an empty relationship name and Name under
            // Contacts have the keys Name and NameContacts, so both are allowed.
            if (fieldTypeMap.containsKey(i_schema + i_child)) {
                throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage(
                        "error.duplicate.column.schema.name", new String[] { i_schema, i_child }));
            }
            fieldTypeMap.put(i_schema + i_child, i_type);
        }
    }

    /**
     * @param xmlObj
     * @param itemSchema
     * @return value object for query in Salesforce
     */
    private Object getFieldValue(XmlObject xmlObj, String itemSchema) {

        Object value = null;
        XmlObject paerntXmlObj = xmlObj;
        // Splitting on periods turns Account.Name into the segments Account and Name; a name
        // without a period gives one segment and takes the else branch.
        String[] itemSlot = itemSchema.split(spritPeriod);

        if (itemSlot.length > 1) {
            for (int i = 0; i < itemSlot.length; i++) {
                String itemChildName = itemSlot[i];

                // Each segment is looked up under the object reached so far; a missing segment
                // ends the walk with null.
                XmlObject childXmlObj = paerntXmlObj.getChild(itemChildName);

                if (childXmlObj == null) {
                    // パスが存在しない
                    return value;
                }
                else if (childXmlObj.hasChildren() ) {
                    // 階層が子へ移行している場合
                    paerntXmlObj = paerntXmlObj.getChild(itemChildName);

                } else {
                    // A segment without children is read as a value only when it is the last
                    // segment. For Account.Name, Account has children and becomes the current
                    // object, and Name is then read with getField from it; a leaf reached before
                    // the end, as Name in Name.Foo, gives null.
                    if (i == (itemSlot.length - 1)){
                        // 末端の場合
                        value = paerntXmlObj.getField(itemChildName);

                    } else {
                        // パスが存在しない
                        return value;
                    }
                }
            }
        } else {
            //	ピリオド区切りしていない場合
            if( null == paerntXmlObj.getChild( itemSchema ) ||
                    null == paerntXmlObj.getChild( itemSchema ).getChildren() ||
                    !paerntXmlObj.getChild( itemSchema ).getChildren().hasNext() ){

                // An undotted name is read with getField only when it is absent as a child or has
                // no children; a name that resolves to a nested object yields null.
                value = paerntXmlObj.getField( itemSchema );
            }
            return value;
        }

        return value;
    }

    /**
     * set Sobject name
     * @param record
     */
    private void setSobjectName(SObject record) {
        if (object_name == null) {
            //  SOQLの場合は何度でも上書きされるが同じ値なので一度セットしてあれば以降は処理しない
            Object objectName = ((XmlObject) record.evaluate(keySobjectName).next()).getValue();
            object_name = (objectName != null) ? objectName.toString() : null;
        }
    }

    /**
     * XML schema structure check
     * @throws Exception
     */
    private void xmlSchemaCheck() throws Exception {

        if (isXmlDataModel) {

            // Compares every parent field name with every relationship name and rejects a match,
            // since both would become same-named elements inside one row.
            String[] childList = childMap.keySet().toArray(new String[0]);
            for (String parent : parentSchemaNameLinkList) {
                for (String child : childList) {
                    if (parent.equals(child)) {
                        throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage(
                        "error.xml.schema.definition.is.invalid", new String[] { parent }));
                    }
                }
            }
        }
    }
}
