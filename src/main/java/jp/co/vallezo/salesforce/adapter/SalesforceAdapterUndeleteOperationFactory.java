/*
 * Describes the undelete operation to the host framework: its name, metadata, configurator, input
 * and output contract, and the operation object that runs it. createOperationIO converts
 * element_type through getElementType and uses the result to build a one-column input table. No
 * XML output table is declared, so results appear only as scalar outputs for counts, the server
 * URL and session ID, message fields and error fields.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.spi.constraint.IntegerOutput;
import com.appresso.ds.common.spi.constraint.StringOutput;
import com.appresso.ds.common.spi.constraint.XMLInput;
import com.appresso.ds.dp.share.adapter.common.IOConstraint;
import com.appresso.ds.dp.spi.Operation;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.OperationFactory;
import com.appresso.ds.dp.spi.OperationIO;
import com.appresso.ds.dp.spi.OperationMetaData;
import com.appresso.ds.dp.spi.TableSchemaGenerator;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constraints.UndeleteConstraints;

public class SalesforceAdapterUndeleteOperationFactory implements OperationFactory {

    public String getOperationName() {
        return "undelete";
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(OperationConst.META_UNDELETE_LABEL());
        meta.setBaseName("undelete");
        meta.setDescription("");
        meta.setEditSchemaSupported(false);
        return meta;
    }

    @Override
    public OperationConfigurator createOperationConfigurator(
            OperationConfiguration conf, OperationContext context)
    throws Exception {

        // Configuration rules come from an UndeleteConstraints instance built on each call.
        return new UndeleteConstraints(conf, context).getOperationConfigurator();

    }

    @Override
    public OperationIO createOperationIO(OperationConfiguration conf,
            OperationContext context) throws Exception {
        OperationIO ioConstraint = new OperationIO();

        // Only the input schema depends on the element type; every output declared below is the
        // same in either mode.
        String fidTypeStr = getElementType(conf);

        XMLInput xmlInputConstraint = IOConstraint.createXmlInputConstraint();
        xmlInputConstraint.setSchema(createInputXmlSchema(fidTypeStr));
        ioConstraint.addInput(xmlInputConstraint);

        // Output value settings
        IntegerOutput readCountOutput = new IntegerOutput("read_count");
        IntegerOutput undeleteCountOutput = new IntegerOutput("undelete_count");
        IntegerOutput errorCountOutput = new IntegerOutput("error_count");
        ioConstraint.addOutput(readCountOutput);
        ioConstraint.addOutput(undeleteCountOutput);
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

    private String getElementType(OperationConfiguration conf){
        // Maps "API" to ELEMENT_TYPE_API and the other literal to ELEMENT_TYPE_LABEL. Any other
        // value is returned unchanged and so takes the "id" branch of createInputXmlSchema. The
        // value must be present, because toString is called on it directly.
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
            // Label mode names the single column "ID" and every other mode names it "id". Both
            // names are fixed strings, so no OperationConst lookup or locale switch is needed
            // here.
            generator.addStringColumn("ID");
        } else {
            generator.addStringColumn("id");
        }

        return generator.generateXMLSchema();
    }

    @Override
    public Operation createOperation(OperationConfiguration conf,
            OperationContext context) throws Exception {
        // Running the undelete is left to SalesforceAdapterUndeleteOperation.
        return new SalesforceAdapterUndeleteOperation(conf, context);
    }

}
