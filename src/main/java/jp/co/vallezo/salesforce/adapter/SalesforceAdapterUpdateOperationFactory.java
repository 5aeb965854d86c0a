/*
 * Builds the put_update operation for the host framework; its input columns come from the "schema"
 * table in the configuration rather than a fixed list. createOperationIO first uses
 * getSchemaColumnKey to choose which column of that table supplies names (column_label or
 * column_api). It then builds the input schema, whose column types depend on the resource's API
 * version. Next it builds the RESULT output schema, which repeats every configured column as a
 * string and appends six result columns. Scalar outputs for counts, the server URL and session ID,
 * message fields and error fields are declared after that.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.locale.ThreadLocaleManager;
import com.appresso.ds.common.spi.constraint.IntegerOutput;
import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.XMLInput;
import com.appresso.ds.common.spi.constraint.XMLOutput;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.share.adapter.common.IOConstraint;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.OperationMetaData;
import com.appresso.ds.dp.spi.PutDataOperationFactory;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.TableSchemaGenerator;

import java.util.Locale;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constraints.UpdateConstraints;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

public class SalesforceAdapterUpdateOperationFactory extends PutDataOperationFactory {

    public OperationConfigurator createOperationConfigurator(
            OperationConfiguration conf, OperationContext context)
    throws Exception {

        // Configuration rules come from an UpdateConstraints instance built on each call.
        return new UpdateConstraints(conf, context).getOperationConfigurator();
    }

    public OperationIO createOperationIO(
            OperationConfiguration conf, OperationContext context)
            throws Exception {

        OperationIO ioConstraint = new OperationIO();

        // Chosen once so the input and output schemas read names from the same column of the
        // schema table.
        String selectSchemaColumnName = getSchemaColumnKey(conf);
        XMLInput xmlInputConstraint = IOConstraint.createXmlInputConstraint();
        xmlInputConstraint.setSchema(createXmlSchema(conf, context, selectSchemaColumnName));
        ioConstraint.addInput(xmlInputConstraint);

        XMLOutput xmlOutputSchema = new XMLOutput("RESULT");
        // Uses the same name column, so each RESULT row begins with the input fields under
        // identical names.
        xmlOutputSchema.setSchema(createOutputXmlSchema(conf, selectSchemaColumnName));
        ioConstraint.addOutput(xmlOutputSchema);

        // Output value settings
        IntegerOutput insertCountOutput = new IntegerOutput("insert_count");
        IntegerOutput updateCountOutput = new IntegerOutput("update_count");
        IntegerOutput errorCountOutput = new IntegerOutput("error_count");
        IntegerOutput notupdateCountOutput = new IntegerOutput("not_exist_count");
        IntegerOutput readCountOutput = new IntegerOutput("read_count");
        ioConstraint.addOutput(insertCountOutput);
        ioConstraint.addOutput(updateCountOutput);
        ioConstraint.addOutput(errorCountOutput);
        ioConstraint.addOutput(notupdateCountOutput);
        ioConstraint.addOutput(readCountOutput);

        // Server URL and session ID
        StringOutput outputEndPoint = new StringOutput("server_url");
        StringOutput sessionOutput  = new StringOutput("session_id");
        ioConstraint.addOutput(outputEndPoint);
        ioConstraint.addOutput(sessionOutput);

        // Default Constraint addition
        StringOutput category = IOConstraint.createMessageCategoryConstraint();
        StringOutput messageCodeOutput = IOConstraint.createMessageCodeConstraint();
        StringOutput messageLevelOutput = IOConstraint.createMessageLevelConstraint();
        ioConstraint.addOutput(category);
        ioConstraint.addOutput(messageCodeOutput);
        ioConstraint.addOutput(messageLevelOutput);

        // Exception information
        StringOutput exOutput  = new StringOutput("operation_api_exception_code");
        StringOutput errorMessageOutput  = new StringOutput("operation_error_message");
        StringOutput parameterErrorTraceOutput = new StringOutput("operation_error_trace");
        ioConstraint.addOutput(exOutput);
        ioConstraint.addOutput(errorMessageOutput);
        ioConstraint.addOutput(parameterErrorTraceOutput);

        return ioConstraint;
    }

    @Override
    public Operation createOperation(OperationConfiguration conf,
            OperationContext context) throws Exception {
        // Execution is delegated to SalesforceAdapterUpdateOperation; this factory only declares
        // the contract.
        return new SalesforceAdapterUpdateOperation(conf,context);
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context)
            throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(OperationConst.META_PUT_UPDATE_LABEL());
        // The base name matches the operation name returned by getOperationName.
        meta.setBaseName("put_update");
        meta.setDescription("");
        meta.setEditSchemaSupported(false);
        return meta;
    }

    @Override
    public String getOperationName() {
        return "put_update";
    }

    /**
     * Determine the XML schema type from the element type.
     *
     * @param operationConfiguration configuration
     * @return scheme column type
     */
    private String getSchemaColumnKey(OperationConfiguration operationConfiguration){
        // Both the key ELEMENT_TYPE_LABEL and the raw label literal select column_label. Any other
        // value, for example "API", selects column_api. toString is called directly, so
        // element_type must be set.
        String type = operationConfiguration.getValue("element_type").toString();
        if("ELEMENT_TYPE_LABEL".equals(type) || "ラベル".equals(type)){
            return "column_label";
        }else{
            return "column_api";
        }
    }

    /**
     * Create a table scheme to set for the input scheme.
     *
     * @param configuration configuration
     * @param context context
     * @return Table schema
     */
    private String createXmlSchema(OperationConfiguration configuration, OperationContext context,String selectSchemaColumnName ) {

        // Table generator
        TableSchemaGenerator generator = new TableSchemaGenerator();

        // If the resource lookup throws, the exception is discarded and resource stays null. In
        // that case the version read below is skipped and every input column becomes a string.
        String resourceName = configuration.getValue("resource").toString();
        Resource resource = null;
        try{
            resource = context.getResource(resourceName);
        }catch(Exception e){
        }

        // Get the API version of the resource
        String apiVer = null;

        // The version is read only when a resource was found; a failure here also leaves apiVer
        // null.
        try{
            if(resource != null){
                apiVer = (String) AdapterUtil.getApiVersion(resource);
            }
        }catch(Exception e){
        }

        // Each row of the schema table becomes one column, in row order.
        Configuration.Table table = configuration.getTable("schema");
        // Typed columns are built only for API versions 7.0, 14.0, 18.0 and 23.0; any other or
        // null version takes the else branch. For example, a resource reporting "30.0" gets every
        // column as a string.
        if ("7.0".equals(apiVer) || "14.0".equals(apiVer)||"18.0".equals(apiVer)||"23.0".equals(apiVer)) {
            int columnCount = table.getRowCount();
            for (int iCnt = 0; iCnt < columnCount; iCnt++) {
                // column types for table values
                int columnType = CommonUtil.getTableDataType(table.getValue(iCnt, "column_type").toString());

                // The code returned by CommonUtil.getTableDataType selects the generator call: 2
                // adds an int column, 5 a double, 7 a boolean, 10 a date, and any other code a
                // string. The column name always comes from the row's selectSchemaColumnName
                // entry.
                switch(columnType){
                case 2:
                    generator.addIntColumn(table.getValue(iCnt, selectSchemaColumnName).toString());
                    break;
                case 5:
                    generator.addDoubleColumn(table.getValue(iCnt, selectSchemaColumnName).toString());
                    break;
                case 7:
                    generator.addBooleanColumn(table.getValue(iCnt, selectSchemaColumnName).toString());
                    break;
                case 10:
                    generator.addDateColumn(table.getValue(iCnt, selectSchemaColumnName).toString());
                    break;
                default:
                    generator.addStringColumn(table.getValue(iCnt, selectSchemaColumnName).toString());
                    break;
                }
            }
        }else{
            // table addition
            int columnCount = table.getRowCount();
            for (int iCnt = 0; iCnt < columnCount; iCnt++) {
                // One string column per schema row, in table order, named from the selected name
                // column.
                generator.addStringColumn(table.getValue(iCnt, selectSchemaColumnName).toString());
            }
        }

        return generator.generateXMLSchema();
    }

    /**
     * Creates a schema definition XML character string for output data.
     *
     * @param configuration configuration
     * @return Schema definition XML character string
     */
    private String createOutputXmlSchema(OperationConfiguration configuration,String selectSchemaColumnName ) {

        // Table generator
        TableSchemaGenerator generator = new TableSchemaGenerator();

        // Get from the settings table
        Configuration.Table table = configuration.getTable("schema");

        // Table settings
        int columnCount = table.getRowCount();
        // Configured columns are repeated as strings whatever their column_type, so the output
        // table is not typed like the input schema.
        for (int iCnt = 0; iCnt < columnCount; iCnt++) {
            generator.addStringColumn(table.getValue(iCnt, selectSchemaColumnName).toString());
        }
        // Label mode appends the six result columns under OperationConst names, fetched while the
        // JVM default locale is in effect. The thread's own locale is restored in finally, even if
        // a lookup throws.
        if("column_label".equals(selectSchemaColumnName)){
            Locale currentLocale = ThreadLocaleManager.get();
            try {
                ThreadLocaleManager.set(Locale.getDefault());
                generator.addStringColumn(OperationConst.LAB_COLUMN_UPDATE_RESULT_ID());
                generator.addBooleanColumn(OperationConst.LAB_COLUMN_UPDATE_RESULT_IS_SUCCESS());
                generator.addBooleanColumn(OperationConst.LAB_COLUMN_UPDATE_RESULT_IS_CREATED());
                generator.addStringColumn(OperationConst.LAB_COLUMN_UPDATE_RESULT_ERROR_STATUS_CODE());
                generator.addStringColumn(OperationConst.LAB_COLUMN_UPDATE_RESULT_ERROR_MESSAGE());
                generator.addIntColumn(OperationConst.LAB_COLUMN_UPDATE_RESULT_ROW_NUMBER());
            } finally {
                ThreadLocaleManager.set(currentLocale);
            }
        }else{
            // API mode appends the same six result columns, in the same order and with the same
            // types, under fixed names. For example, with a three-row schema table each output row
            // has nine columns.
            generator.addStringColumn("update_result_id");
            generator.addBooleanColumn("update_result_is_success");
            generator.addBooleanColumn("update_result_is_created");
            generator.addStringColumn("update_result_error_status_code");
            generator.addStringColumn("update_result_error_message");
            generator.addIntColumn("update_result_row_number");
        }

        return generator.generateXMLSchema();
    }

}
