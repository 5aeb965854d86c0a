/*
 * Builds the parameter screen for the put_delete operation on top of BaseConstraints. The
 * constructor calls setupSforceManager and then registers the connection resource, table name,
 * schema table and create-schema action. It binds observers and action handlers to those parameter
 * keys and fills an option tab with element type, batch size, delete result setting and schema
 * helper actions. At the end it looks up the create_schema and table_info action parameters it
 * added and passes their SalesforceConstraint objects, with the operation name, to AdapterUtil.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.common.spi.constraint.NaturalNumberFillin;
import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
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

public class DeleteConstraints extends BaseConstraints {

	public DeleteConstraints(OperationConfiguration opConfig, OperationContext operationContext) throws Exception {
		super(opConfig, operationContext);
		setupSforceManager();
		configurator.addResourceParameter(createResourceParameter());
		configurator.addSimpleParameter(createTableParameter());
		configurator.addTableParameter(createSchemaParameter());

		configurator.addActionParameter(createCreateSchemaParameter());
    	// Observers and handlers are bound by key string, so each key must equal the key of a
    	// parameter registered above.
    	configurator.setObserver("resource", new TestConnectObserver(opConfig, operationContext));
    	// The operation name put_delete is passed to the table observer, the create-schema handler
    	// and the schema-from-file handler so they act for this operation type.
    	configurator.setObserver("table", new TableNameObserver(operationContext, "put_delete"));

    	configurator.setActionHandler("create_schema", new CreateSchemaHandler(operationContext, "put_delete"));

		configurator.addGroup(new ParameterGroup("tab_option_properties", OperationConst.LAB_TAB_OPTION_PROPERTIES()));
		configurator.addSimpleParameter("tab_option_properties", createElementTypeParameter());
		configurator.addSimpleParameter("tab_option_properties", createBatchSizeParameter());
		configurator.addSimpleParameter("tab_option_properties", createDeleteResultSetting());

    	// The table_info and load_all_describe_sobject buttons sit on the option tab, and each
    	// handler is bound to its button's key right after the button is added.
    	configurator.addActionParameter("tab_option_properties", createTableInfoParameter());
    	configurator.setActionHandler("table_info", new TableInfoHandler());
    	configurator.addActionParameter("tab_option_properties",
				createLoadAllDescribeSObjectActionConstraint());
    	configurator.setActionHandler("load_all_describe_sobject",
				new LoadAllDescribeSObjectHandler());

		configurator.addActionParameter("tab_option_properties",
				createSchemaFromFileParameter());
		// The schema-from-file link gets its handler under KEY_SCHEMA_FROM_FILE_LINK, and its
		// information text is added after it on the same tab.
		configurator.setActionHandler("KEY_SCHEMA_FROM_FILE_LINK", new SchemaFromFileHandler("put_delete"));
		configurator.addInformationParameter("tab_option_properties",
				createSchemaFromFileInformation());

        // The framework's table data parameter is added only after all adapter parameters are
        // registered.
        XmlFrameworkConstraints.addTableDataParameter(configurator);

        // This lookup has to follow the add calls above. The casts assume create_schema is an
        // ActionParameter whose constraint is a SalesforceConstraint; any other type throws
        // ClassCastException.
        ActionParameter actionParameter = (ActionParameter)configurator.getParameter("create_schema");
        SalesforceConstraint sc = (SalesforceConstraint) actionParameter.getConstraint();
        AdapterUtil.setupSalesforceConstraint(opConfig, operationContext, configurator,
        		sc, "put_delete");

        // The table_info button gets the same SalesforceConstraint setup with the same operation
        // name.
        ActionParameter tableInfoButton = (ActionParameter)configurator.getParameter("table_info");
        SalesforceConstraint scti = (SalesforceConstraint) tableInfoButton.getConstraint();
        AdapterUtil.setupSalesforceConstraint(opConfig, operationContext, configurator,
        		scti, "put_delete");

	}

	/**
	 * Create parameter "Batch Size".
	 * @return SimpleParameter
	 */
	protected SimpleParameter createBatchSizeParameter() {
		// Narrows the inherited batch size constraint to the range 1 to 201, prefilled with 200.
		// The cast assumes the constraint is a NaturalNumberFillin.
		SimpleParameter param = super.createBatchSizeParameter();
		((NaturalNumberFillin)param.getConstraint()).setMinValue(1);
		((NaturalNumberFillin)param.getConstraint()).setMaxValue(201);
    	((NaturalNumberFillin)param.getConstraint()).setInitialValue("200");
		return param;
	}

}
