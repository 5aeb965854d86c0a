/*
 * Builds one SOQL statement that selects parent fields together with a subquery over one child
 * relationship, then writes the results as XML in which each parent element holds its own fields
 * followed by one element per child record. init reads the parent and child column arrays, logs
 * them and assembles the query through createSQLCondition and makeSOQL. exec pages through the
 * parent result and, inside each parent, through that parent's child records, both via queryMore.
 * post stores the two record counts and the XML builder's result, so it depends on exec having
 * run.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.xmlfw.xml.XmlBuilder;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.sobject.SObject;
import com.sforce.ws.bind.XmlObject;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.property.bean.GetP2CRelationshipQueryProperty;
import jp.co.vallezo.salesforce.adapter.util.WscUtil;
import jp.co.vallezo.salesforce.api.commons.ChildXmlObjectBean;

/**
 * P2C relationship Query adapter
 *
 */
public abstract class AbstractGetP2CRelationshipQueryExecuter extends AbstractFileOutputExecuter {
    /**
     * property  in define Document
     */
    private GetP2CRelationshipQueryProperty property;

    /**
     * Parallel arrays read by index: parentSchema[i], parentLabel[i] and parentDataType[i]
     * describe the same parent column, and the three child arrays do the same for child columns.
     */
    private String[] parentSchema = null;
    private String[] parentLabel = null;
    private String[] parentDataType = null;
    private String[] childSchema = null;
    private String[] childLabel = null;
    private String[] childDataType = null;

    private XmlBuilder xmlBuilder = null;
    private String soql = null;

    //  result
    private int parentRecordCount = 0;
    /**
     * parentRecordCount counts only the parents actually written; childRecordCount is a running
     * total over all parents and is never reset per parent.
     */
    private int childRecordCount = 0;

/**
     * コンストラクタ
     * @param config
     * @param context
     * @param cciResource
     * @throws Exception
     */
    public AbstractGetP2CRelationshipQueryExecuter(
            OperationConfiguration config,
            OperationContext context,
            Resource cciResource) throws Exception {
        super(config, context, cciResource);
    }

    @Override
    protected void init() throws Exception {

        property = new GetP2CRelationshipQueryProperty(config, context, resource);
        parentSchema    = property.getParentApiNames();
        parentLabel     = property.getParentLabelNames();
        parentDataType  = property.getParentDataTypes();
        childSchema     = property.getChildApiNames();
        childLabel      = property.getChildLabelNames();
        childDataType   = property.getChildDataTypes();

    	logWriter.write(
                "finfo.start.operation",
                new String[] {
                        property.getParentTableName(),
                        OperationConst.META_GET_P2C_RELATIONSHIP_QUERY_LABEL()});
        logWriter.write(
            "debug.constraint",
                new String[] {
                		OperationConst.LAB_PARENT_TABLE(),
                        property.getParentTableName()});
        logWriter.write(
            "debug.constraint",
                new String[] {
                		OperationConst.LAB_CHILD_TABLE(),
                        property.getChildTableName()});
        logWriter.write(
                "debug.constraint",
                    new String[] {
                            OperationConst.LAB_BATCH_SIZE(),
                            String.valueOf(property.getBatchSize())});

        // parentLabel is indexed up to the length of parentSchema, so it must be at least as long;
        // the child loop below has the same rule for childLabel.
        for (int i = 0; i < parentSchema.length; i++) {
            String schemaDesc = "(" + i + ":" + parentLabel[i] + "," + parentSchema[i] +")";
            logWriter.write(
                    "debug.constraint",
                    new String[] {
                            OperationConst.LAB_PARENT_SCHEMA(),
                            schemaDesc});
        }

        for (int j = 0; j < childSchema.length; j++) {
            String schemaDesc = "(" + j + ":" + childLabel[j] + "," + childSchema[j] + ")";
            logWriter.write(
                    "debug.constraint",
                    new String[] {
                            OperationConst.LAB_CHILD_SCHEMA(),
                            schemaDesc});
        }

        //  XML固定構成
        xmlBuilder = DataBuilderFactory.newXmlBuilder(property.isLargeData());

        // make SOQL
        soql = makeSOQL(
        		createSQLCondition(property.getParentSql()),
        		createSQLCondition(property.getChildSql()));
    }

    @Override
    protected void exec() throws Exception {

        logWriter.write("debug.start.document", null);
       	logWriter.write("finest.execute.query",new String[] { soql });

        xmlBuilder.startDocument();
        // The root element is the parent table name with List appended, for example AccountList;
        // each written parent becomes an element named after the table.
        xmlBuilder.startElement( property.getParentTableName()+"List" );

        // The SOQL was built once in init; query or queryAll is chosen by the query-all property,
        // with the configured batch size.
        QueryResult next = doGetData();
        QueryResult queryResult = null;
        // Never changes, so both paging loops end only through their breaks.
        boolean isLoop = true;

        QUERY: do {
            checkInterrupted();
            if (next.getRecords() != null) {

                //  set parent
                for (SObject parent : next.getRecords()) {
                    //  set child
                    XmlObject e = parent.getChild( property.getChildTableRelationshipName() );
                    // The bean wraps this parent's relationship subtree; its size is the number of
                    // child records it reports.
                    ChildXmlObjectBean childBean = new ChildXmlObjectBean(e);

                    // A parent without child records is skipped unless the parent-only option is
                    // set, in which case it is written with its fields and no child elements.
                    if (childBean.getSize() != 0 || property.isGetParentDataOnly()) {

                    	addParentRecordCount();
                        xmlBuilder.startElement( property.getParentTableName() );

                        for (int i = 0; i < parentSchema.length; i++) {

                        	String parentApiName = parentSchema[i];
                            // Conversion exceptions are not caught here, so a value that cannot be
                            // converted ends the whole query with the original exception.
                            String pValue = WscUtil.convertFieldTypeForXmlModel(
                            		parentDataType[i], parent.getField(parentApiName));

                            xmlBuilder.startElement( parentApiName );
                            logWriter.write(
                            		"debug.parent.value",
                            		new String[] {
                            				String.valueOf(parentRecordCount),
                            				String.valueOf(i),
                            				pValue});

                            // ファイル出力対象
                            if (property.isFileOutput() && property.getDataField().equals(parentApiName)) {
                                // When file output is on and this parent field is the configured
                                // data field, the written value is whatever outputFileFromBase64
                                // returns instead of the converted text; child fields never get
                                // this treatment.
                                xmlBuilder.cdata( outputFileFromBase64(pValue, parent, property) );
                            } else {
                                xmlBuilder.cdata( pValue );
                            }

                            xmlBuilder.endElement( parentApiName );
                        }

                        // Tested again because a parent with no children can reach this point
                        // through the parent-only option.
                        if (childBean.getSize() != 0) {

                            CHILDLOOP: do {

                                for (XmlObject xml : childBean.getChildRecoreds()) {

                                	addChildRecordCount();
                                    // Each child record becomes an element named after the child
                                    // object, holding one element per child column in configured
                                    // order.
                                    xmlBuilder.startElement( property.getChildSObjectName() );

                                    for (int j = 0; j < childSchema.length; j++) {

                                    	String childApiName = childSchema[j];
                                        String cValue = WscUtil.convertFieldTypeForXmlModel(
                                        		childDataType[j], xml.getField(childApiName));

                                        xmlBuilder.startElement( childApiName );
                                        logWriter.write(
                                        		"debug.child.value",
                                        		new String[] {
                                        				String.valueOf(parentRecordCount),
                                        				String.valueOf(childRecordCount),
                                        				String.valueOf(j),
                                        				cValue});

                                        xmlBuilder.cdata( cValue );
                                        xmlBuilder.endElement( childApiName );

                                    }

                                	xmlBuilder.endElement( property.getChildSObjectName() );
                                }

                                // A relationship with more child records than its first batch is
                                // not done; its locator fetches the rest through queryMore, and
                                // those records are written into the same parent element.
                                if (childBean.isDone()) {
                                    childBean = null;
                                    break CHILDLOOP;
                                } else {
                                	logWriter.write(
                                            "finest.p2c.relationship.query.progress.message",
                                            new String[] {
                                                    String.valueOf(parentRecordCount),
                                                    String.valueOf(childRecordCount),
                                                    OperationConst.META_GET_P2C_RELATIONSHIP_QUERY_LABEL()});
                                    queryResult = sforce.queryMore(childBean.getQueryLocator());
                                    childBean = new ChildXmlObjectBean(queryResult);
                                }
                            } while ( isLoop );

                        }

                        xmlBuilder.endElement( property.getParentTableName() );

                    }
                }
            }

            // The page's records are written before this test, so the final page is processed
            // before the loop breaks.
            if (next.isDone()) {
                break QUERY;
            }
            else {
            	logWriter.write(
                        "finest.p2c.relationship.query.progress.message",
                        new String[] {
        		                String.valueOf(parentRecordCount),
        		                String.valueOf(childRecordCount),
        		                OperationConst.META_GET_P2C_RELATIONSHIP_QUERY_LABEL()});

                next = sforce.queryMore(next.getQueryLocator());
            }

        } while ( isLoop );

        // Closes the root element opened before the loop; this is reached only after every page
        // has been written.
        xmlBuilder.endElement( property.getParentTableName()+"List" );
        xmlBuilder.endDocument();

        logWriter.write("debug.end.document", null);
    }

    /**
     * query or queryAll for SObject list by SOQL
     * @return QueryResult
     * @throws Exception
     */
    private QueryResult doGetData() throws Exception {

    	if (property.isQueryAllGet()) {
    		return sforce.doQueryAll(soql, property.getBatchSize());
    	} else {
    		return sforce.doQuery(soql, property.getBatchSize());
    	}
    }

    @Override
    protected void post() throws Exception {
        // Both counters come from exec, so both are 0 when the query returned no written parents.
        resultMap.put("parent_record_count", parentRecordCount);
        resultMap.put("child_record_count", childRecordCount);
        resultMap.put("RESULT", xmlBuilder.getResult());

    	logWriter.write(
                "finfo.end.operation",
                new String[] {
                        property.getParentTableName(),
                        OperationConst.META_GET_P2C_RELATIONSHIP_QUERY_LABEL()});
        logWriter.write(
            "info.success.p2c.relationship.query",
                new String[] {
                        String.valueOf(property.getParentTableName()),
                        String.valueOf(parentRecordCount),
                        String.valueOf(property.getChildTableName()),
                        String.valueOf(childRecordCount),
                        OperationConst.META_GET_P2C_RELATIONSHIP_QUERY_LABEL()});
        logWriter.write(
                "debug.constraint",
                    new String[] {
                            OperationConst.LAB_QUERY_ALL_GET(),
                            String.valueOf(property.isQueryAllGet())});
    }

    
    /**
     * @return null or SOQL condition
     */
    public String createSQLCondition(String sqlCond) {
    	String result = null;
    	
    	// Returns null for null, empty or whitespace-only input; otherwise each carriage return
    	// and newline pair becomes a space and the text is trimmed.
    	if( ( null != sqlCond ) && ( !"".equals(sqlCond) ) ){
    		sqlCond = sqlCond.replaceAll("\r\n", " ");
    		sqlCond = sqlCond.trim();
    		
        	if( ( null != sqlCond ) && ( !"".equals(sqlCond) ) ){
        		result = "";
            	// The first six characters, uppercased, are compared with WHERE followed by a
            	// space, so a leading keyword in any letter case is removed. For where Name = 'x'
            	// the result is the text from index 5, " Name = 'x'", with its leading space; text
            	// shorter than six characters, or a keyword followed by a tab or bare newline, is
            	// returned as it is.
            	String key = ( 6 <= sqlCond.length() ) ? (sqlCond.toUpperCase().trim()).substring(0, 6) : sqlCond;
            	if( "WHERE ".equals(key) ){
                	result = sqlCond.substring( 5, sqlCond.length() );
            	}else{
            		result = sqlCond;	
            	}
        	}
    	}

    	return result;
    }
    
    /**
     * @return SOQL
     */
    public String makeSOQL(String post, String child) {

    	// Produces SELECT p1, p2, (SELECT c1 FROM Rel WHERE childCond) FROM Parent WHERE
    	// parentCond; post holds the parent condition and child the child condition, and each
    	// WHERE is added only for a non-empty condition.
    	StringBuilder soql = new StringBuilder();
    	
    	soql.append( "SELECT " );
    	
        //  set parent SOQL
        for (int i = 0; i < parentSchema.length - 1; i++) {
        	soql.append( parentSchema[i] + ", " );
        }
        // The last parent field is appended without a trailing comma, so parentSchema needs at
        // least one entry; an empty array throws ArrayIndexOutOfBoundsException here.
        soql.append( parentSchema[parentSchema.length-1] );

        // With no child columns the subquery, including its child condition, is left out entirely.
        if(  childSchema.length > 0 ){
            soql.append( ", (SELECT " );
            //  set child SOQL
            for (int i = 0; i < childSchema.length - 1; i++) {
            	soql.append( childSchema[i] + ", " );
            }
            soql.append( childSchema[childSchema.length-1] );
            soql.append( " FROM " );
            // The subquery selects from the relationship name, not the child object name; the
            // child object name is used only for element names in exec.
            soql.append( property.getChildTableRelationshipName() );

        	if( ( null != child ) && ( !"".equals(child) ) ){
        		soql.append( " WHERE " );
        		soql.append( child );
        	}

            soql.append( ")" );
        }

        soql.append( " FROM " );
        soql.append( property.getParentTableName() );

    	if( ( null != post ) && ( !"".equals(post) ) ){
    		soql.append( " WHERE " );
    		soql.append( post );
    	}

        return soql.toString();
    }

    /**
     * 親データ取得件数を足し込みます。
     */
    private void addParentRecordCount() {
    	// Called once per parent element, before its fields are written, so that parent's debug
    	// messages show its 1-based number.
    	parentRecordCount++;
    }

    /**
     * 子データ取得件数を足し込みます。
     */
    private void addChildRecordCount() {
    	// Called before each child element is written, so the child number in debug messages is
    	// its position among all children written so far.
    	childRecordCount++;
    }
}
