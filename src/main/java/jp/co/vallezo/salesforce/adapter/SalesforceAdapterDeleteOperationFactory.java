/*
 * Describes the put_delete operation to the platform. It takes its configurator from
 * DeleteConstraints, builds the IO contract, creates SalesforceAdapterDeleteOperation instances
 * and supplies the operation metadata. The input XML schema has one string column per row of the
 * "schema" table. The RESULT output repeats those columns and adds five delete-result columns. The
 * element_type setting chooses label or API names for every column, and both schemas use that same
 * choice. Extra scalar outputs carry the counts, session details, message fields and the three
 * error keys that the base operation writes on failure.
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
import com.appresso.ds.dp.spi.TableSchemaGenerator;

import java.util.Locale;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constraints.DeleteConstraints;

public class SalesforceAdapterDeleteOperationFactory extends PutDataOperationFactory {

    public OperationConfigurator createOperationConfigurator(OperationConfiguration cfg, OperationContext ctx) throws Exception {
        OperationConfigurator conf = new DeleteConstraints(cfg, ctx).getOperationConfigurator();
        return conf;
    }

    public OperationIO createOperationIO(OperationConfiguration cfg, OperationContext ctx) throws Exception {
        OperationIO io = new OperationIO();

        // The key is computed once and passed to both schema builders, so input and output columns
        // are always named the same way.
        String columnKey = getSchemaColumnKey(cfg);

        XMLInput in = IOConstraint.createXmlInputConstraint();
        in.setSchema(createXmlSchema(cfg, columnKey));
        io.addInput(in);

        // The RESULT output holds one record per deleted row, with the result columns appended to
        // the input columns.
        XMLOutput out = new XMLOutput("RESULT");
        out.setSchema(createOutputXmlSchema(cfg, columnKey));
        io.addOutput(out);

        // Four integer outputs carry the delete, error, read and not-exist counts for the run.
        IntegerOutput deleteCountOut = new IntegerOutput("delete_count");
        IntegerOutput errorCountOut = new IntegerOutput("error_count");
        IntegerOutput readCountOut = new IntegerOutput("read_count");
        IntegerOutput notExistCountOut = new IntegerOutput("not_exist_count");
        io.addOutput(deleteCountOut);
        io.addOutput(errorCountOut);
        io.addOutput(readCountOut);
        io.addOutput(notExistCountOut);

        // The server URL and session id are published as separate string outputs.
        StringOutput urlOut = new StringOutput("server_url");
        StringOutput tokenOut = new StringOutput("session_id");
        io.addOutput(urlOut);
        io.addOutput(tokenOut);

        StringOutput messageCategoryOut = IOConstraint.createMessageCategoryConstraint();
        StringOutput messageCodeOut = IOConstraint.createMessageCodeConstraint();
        StringOutput messageLevelOut = IOConstraint.createMessageLevelConstraint();
        io.addOutput(messageCategoryOut);
        io.addOutput(messageCodeOut);
        io.addOutput(messageLevelOut);

        // These three names match the keys SalesforceAdapterBaseOperation puts in its error result
        // map, so the values it sets on failure appear as outputs.
        StringOutput errorCodeOut = new StringOutput("operation_api_exception_code");
        StringOutput errorMessageOut = new StringOutput("operation_error_message");
        StringOutput errorTraceOut = new StringOutput("operation_error_trace");
        io.addOutput(errorCodeOut);
        io.addOutput(errorMessageOut);
        io.addOutput(errorTraceOut);

        return io;
    }

    public Operation createOperation(OperationConfiguration cfg, OperationContext ctx) throws Exception {
        return new SalesforceAdapterDeleteOperation(cfg, ctx);
    }

    public OperationMetaData getOperationMetaData(OperationContext ctx) throws Exception {
        OperationMetaData meta = new OperationMetaData(this, ctx);
        meta.setLabel(OperationConst.META_PUT_DELETE_LABEL());
        meta.setBaseName("put_delete");
        meta.setDescription("");
        meta.setEditSchemaSupported(false);
        return meta;
    }

    public String getOperationName() {
        return "put_delete";
    }

    /**
     * element_type must be set, since toString is called on it. The label constant or its escaped
     * alternative value selects column_label, and any other value selects column_api.
     */
    private String getSchemaColumnKey(OperationConfiguration cfg) {
        String elementType = cfg.getValue("element_type").toString();
        if ("ELEMENT_TYPE_LABEL".equals(elementType)
                || "\u30e9\u30d9\u30eb".equals(elementType)) {
            return "column_label";
        } else {
            return "column_api";
        }
    }

    /**
     * Adds one string column per schema row, in table order, taking each name from the chosen key
     * column. An empty schema table yields a schema with no columns.
     */
    private String createXmlSchema(OperationConfiguration cfg, String columnKey) {
        TableSchemaGenerator gen = new TableSchemaGenerator();

        Configuration.Table tbl = cfg.getTable("schema");
        for (int i = 0; i < tbl.getRowCount(); i++) {
            String columnName = tbl.getValue(i, columnKey).toString();
            gen.addStringColumn(columnName);
        }

        return gen.generateXMLSchema();
    }

    private String createOutputXmlSchema(OperationConfiguration cfg, String columnKey) {

        TableSchemaGenerator gen = new TableSchemaGenerator();

        Configuration.Table tbl = cfg.getTable("schema");
        for (int i = 0; i < tbl.getRowCount(); i++) {
            String columnName = tbl.getValue(i, columnKey).toString();
            gen.addStringColumn(columnName);
        }

        // In label mode the five result-column labels are built while the thread locale is
        // temporarily switched to the JVM default. The finally block restores the previous thread
        // locale even if adding a column throws. In API mode, schema rows Id and Name give Id,
        // Name, delete_result_id, delete_result_is_success, delete_result_error_status_code,
        // delete_result_error_message and delete_result_row_number, with types string, string,
        // string, boolean, string, string and int.
        if ("column_label".equals(columnKey)) {
            Locale bakupLocale = ThreadLocaleManager.get();
            try {
                ThreadLocaleManager.set(Locale.getDefault());
                gen.addStringColumn(OperationConst.LAB_COLUMN_DELETE_RESULT_ID());
                gen.addBooleanColumn(OperationConst.LAB_COLUMN_DELETE_RESULT_IS_SUCCESS());
                gen.addStringColumn(OperationConst.LAB_COLUMN_DELETE_RESULT_ERROR_STATUS_CODE());
                gen.addStringColumn(OperationConst.LAB_COLUMN_DELETE_RESULT_ERROR_MESSAGE());
                gen.addIntColumn(OperationConst.LAB_COLUMN_DELETE_RESULT_ROW_NUMBER());
            } finally {
                ThreadLocaleManager.set(bakupLocale);
            }
        } else {
            gen.addStringColumn("delete_result_id");
            gen.addBooleanColumn("delete_result_is_success");
            gen.addStringColumn("delete_result_error_status_code");
            gen.addStringColumn("delete_result_error_message");
            gen.addIntColumn("delete_result_row_number");
        }
        return gen.generateXMLSchema();
    }
}
