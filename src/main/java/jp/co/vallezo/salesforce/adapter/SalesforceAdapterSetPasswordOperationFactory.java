/*
 * Describes the set_password operation to the host framework: its name and metadata, its
 * configurator, its input and output contract, and the operation object that runs it.
 * createOperationIO reads element_type once through getElementType and passes the result to both
 * schema builders, so the input and output XML tables use the same column-naming style. In label
 * mode the column names come from OperationConst while the JVM default locale is in effect;
 * otherwise fixed lowercase names are used. Besides the RESULT table, the IO declares scalar
 * outputs for counters, the server URL and session ID, message fields and error fields.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.locale.ThreadLocaleManager;
import com.appresso.ds.common.spi.constraint.IntegerOutput;
import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.XMLInput;
import com.appresso.ds.common.spi.constraint.XMLOutput;
import com.appresso.ds.dp.share.adapter.common.IOConstraint;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.OperationFactory;
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.OperationMetaData;
import com.appresso.ds.dp.spi.TableSchemaGenerator;

import java.util.Locale;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constraints.SetPasswordConstraints;

public class SalesforceAdapterSetPasswordOperationFactory implements OperationFactory {

    @Override
    public String getOperationName() {
        return "set_password";
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        // Schema editing is switched off, so the column sets come only from createInputXmlSchema
        // and createOutputXmlSchema.
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(OperationConst.META_SET_PASSWORD_LABEL());
        meta.setBaseName("set_password");
        meta.setDescription("");
        meta.setEditSchemaSupported(false);
        return meta;
    }

    @Override
    public OperationConfigurator createOperationConfigurator(
            OperationConfiguration conf, OperationContext context)
            throws Exception {
        // The configurator is delegated to a SetPasswordConstraints instance built fresh on each
        // call from the same conf and context.
        return new SetPasswordConstraints(conf, context).getOperationConfigurator();
    }

    @Override
    public OperationIO createOperationIO(
            OperationConfiguration conf, OperationContext context)
            throws Exception {

        OperationIO ioConstraint = new OperationIO();
        // Computed once so the input and output schemas below branch on the same key; an
        // element_type other than the two recognised values passes through unchanged and so gets
        // the API-style columns.
        String fidTypeStr = getElementType(conf);

        XMLInput xmlInputConstraint = IOConstraint.createXmlInputConstraint();
        xmlInputConstraint.setSchema(createInputXmlSchema(fidTypeStr));
        ioConstraint.addInput(xmlInputConstraint);

        // The output table repeats the two input columns and adds three result columns per row:
        // success flag, error status code and error message.
        XMLOutput xmlOutputSchema = new XMLOutput("RESULT");
        xmlOutputSchema.setSchema(createOutputXmlSchema(fidTypeStr));
        ioConstraint.addOutput(xmlOutputSchema);

        // Output value settings
        IntegerOutput readCountOutput = new IntegerOutput("read_count");
        IntegerOutput setCountOutput = new IntegerOutput("set_count");
        IntegerOutput errorCountOutput = new IntegerOutput("error_count");
        ioConstraint.addOutput(readCountOutput);
        ioConstraint.addOutput(setCountOutput);
        ioConstraint.addOutput(errorCountOutput);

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
    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        // Execution is delegated entirely to SalesforceAdapterSetPasswordOperation; this factory
        // only declares the contract.
        return new SalesforceAdapterSetPasswordOperation(conf, context);
    }

    private String getElementType(OperationConfiguration conf){
        // Converts the configured value into the internal key: "API" becomes ELEMENT_TYPE_API and
        // the other literal becomes ELEMENT_TYPE_LABEL. Any other string, including one already in
        // key form, is returned as it is. toString is called directly, so element_type must be
        // set.
        String fidTypeStr = conf.getValue("element_type").toString();
        if("API".equals(fidTypeStr)){
            fidTypeStr = "ELEMENT_TYPE_API";
        }else if("ラベル".equals(fidTypeStr)){
            fidTypeStr = "ELEMENT_TYPE_LABEL";
        }
        return fidTypeStr;
    }

    private String createInputXmlSchema(String fidTypeStr) {

        TableSchemaGenerator generator = new TableSchemaGenerator();

        // Determine the FID type
        if ("ELEMENT_TYPE_LABEL".equals(fidTypeStr)) {
            // The thread's locale is saved and then replaced with the JVM default while the label
            // names are fetched. It is restored in finally, so the caller's locale is put back
            // even if a lookup throws.
            Locale currentLocale = ThreadLocaleManager.get();
            try {
                ThreadLocaleManager.set(Locale.getDefault());

                generator.addStringColumn(OperationConst.LAB_COLUMN_PASSWORDSET_USER_ID());
                generator.addStringColumn(OperationConst.LAB_COLUMN_PASSWORDSET_PASSWORD());

            } finally {
                ThreadLocaleManager.set(currentLocale);
            }
        } else {
            // API mode and any unrecognised element type both take this branch and get the fixed
            // lowercase names.
            generator.addStringColumn("id");
            generator.addStringColumn("password");
        }

        return generator.generateXMLSchema();
    }

    private String createOutputXmlSchema(String fidTypeStr) {

        TableSchemaGenerator generator = new TableSchemaGenerator();

        // Determine the FID type
        if ("ELEMENT_TYPE_LABEL".equals(fidTypeStr)) {
            Locale currentLocale = ThreadLocaleManager.get();
            try {
                ThreadLocaleManager.set(Locale.getDefault());

                generator.addStringColumn(OperationConst.LAB_COLUMN_PASSWORDSET_USER_ID());
                generator.addStringColumn(OperationConst.LAB_COLUMN_PASSWORDSET_PASSWORD());
                // The three result columns follow the two repeated input columns, and all five are
                // string columns, including the success flag.
                generator.addStringColumn(OperationConst.LAB_COLUMN_PASSWORDSET_RESULT_ISSUCCES());
                generator.addStringColumn(OperationConst.LAB_COLUMN_PASSWORDSET_RESULT_ERROR_STATUS_CODE());
                generator.addStringColumn(OperationConst.LAB_COLUMN_PASSWORDSET_RESULT_ERROR_MESSAGE());

            } finally {
                ThreadLocaleManager.set(currentLocale);
            }
        } else {
            // Same column order as the label branch, so a row has five string columns in either
            // mode.
            generator.addStringColumn("id");
            generator.addStringColumn("password");
            generator.addStringColumn("setpassword_result_is_succes");
            generator.addStringColumn("setpassword_result_error_status_code");
            generator.addStringColumn("setpassword_result_error_message");
        }

        return generator.generateXMLSchema();
    }

}
