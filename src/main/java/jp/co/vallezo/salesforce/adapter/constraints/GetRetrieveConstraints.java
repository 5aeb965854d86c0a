/*
 * Builds the parameter set for the get_retrieve operation: a connection resource, a table name, an
 * input schema and an output schema, and an option tab with element type, batch size, table info,
 * load-all-describe and schema-from-file actions. The constructor adds the parameters, binds
 * observers and handlers by key, adds file output properties, and finally configures the
 * create_schema and table_info Salesforce constraints through AdapterUtil.
 * getOperationConfigurator does no per-call work, so every enabled state is fixed when the
 * constructor runs.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.common.spi.constraint.NaturalNumberFillin;
import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.property.handler.CreateSchemaHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.LoadAllDescribeSObjectHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.SchemaFromFileHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.TableInfoHandler;
import jp.co.vallezo.salesforce.adapter.property.observer.TableNameObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.TestConnectObserver;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

public class GetRetrieveConstraints extends BaseConstraints {

    public GetRetrieveConstraints(
            OperationConfiguration configuration, OperationContext context)
            throws Exception {
        super(configuration, context);
        setupSforceManager();
        configurator.addResourceParameter(createResourceParameter());
        configurator.addSimpleParameter(createTableParameter());
        // Two separate schema tables are registered, one for input and one for output.
        configurator.addTableParameter(createInputSchemaParameter());
        configurator.addTableParameter(createOutputSchemaParameter());

        configurator.addActionParameter(createCreateSchemaParameter());
        configurator.setObserver("resource", new TestConnectObserver(configuration, context));

        configurator.setObserver("table", new TableNameObserver(context, "get_retrieve"));
        // The get_retrieve tag passed here also goes to the table observer, the schema-from-file
        // handler and both AdapterUtil calls.
        configurator.setActionHandler("create_schema", new CreateSchemaHandler(context, "get_retrieve"));
        
        configurator.addGroup(new ParameterGroup("tab_option_properties", OperationConst.LAB_TAB_OPTION_PROPERTIES()));
        configurator.addSimpleParameter("tab_option_properties", createElementTypeParameter());
        configurator.addSimpleParameter("tab_option_properties", createBatchSizeParameter());
        configurator.addActionParameter("tab_option_properties", createTableInfoParameter());
        configurator.setActionHandler("table_info", new TableInfoHandler());
        
        configurator.addActionParameter("tab_option_properties", createLoadAllDescribeSObjectActionConstraint());
        configurator.setActionHandler("load_all_describe_sobject", new LoadAllDescribeSObjectHandler());

        configurator.addActionParameter("tab_option_properties", createSchemaFromFileParameter());
        configurator.setActionHandler("KEY_SCHEMA_FROM_FILE_LINK", new SchemaFromFileHandler("get_retrieve"));
        configurator.addInformationParameter("tab_option_properties", createSchemaFromFileInformation());
        
        // Called after the option tab is built, with the key schema.
        addFileOutputProperties("schema");
        
        XmlFrameworkConstraints.addTableDataParameter(configurator);
        // The casts require create_schema to be an ActionParameter holding a SalesforceConstraint,
        // as added above.
        SalesforceConstraint constraint =
            (SalesforceConstraint) ((ActionParameter) configurator.getParameter("create_schema"))
            .getConstraint();
        AdapterUtil.setupSalesforceConstraint(configuration, context, configurator, constraint, "get_retrieve");
        
        // table_info is configured the same way, with its own constraint.
        SalesforceConstraint tableInfoConstraint =
            (SalesforceConstraint) ((ActionParameter) configurator.getParameter("table_info"))
            .getConstraint();
        AdapterUtil.setupSalesforceConstraint(configuration, context, configurator, tableInfoConstraint, "get_retrieve");
    }

    /**
     * Returns the configurator as the constructor left it, with no enabled-state recalculation.
     */
    @Override
    public OperationConfigurator getOperationConfigurator() {
    	return configurator;
    }

    /**
     * The batch size range is 1.0 to 2001.0 with 2000 prefilled, the same as the replication
     * operation.
     */
    @Override
    protected SimpleParameter createBatchSizeParameter(){
    	SimpleParameter simpleParameter = super.createBatchSizeParameter();
        ((NaturalNumberFillin)simpleParameter.getConstraint()).setMinValue(1.0);
        ((NaturalNumberFillin)simpleParameter.getConstraint()).setMaxValue(2001.0);
        ((NaturalNumberFillin)simpleParameter.getConstraint()).setInitialValue("2000");
        return simpleParameter;
    }
}
