/*
 * Builds the parameter set for the get_replication operation: a connection resource, a table name,
 * a replication type and a schema, plus a date tab and an option tab. The constructor registers
 * the parameters, binds observers and action handlers to them by key string, and then configures
 * the create_schema and table_info Salesforce constraints through AdapterUtil. Those lookups only
 * work because the matching parameters were added earlier in the same constructor. Each
 * getOperationConfigurator call re-evaluates, from the current table, resource and replication
 * type, whether the create_schema and schema-from-file actions are enabled, and then returns the
 * shared configurator.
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
import jp.co.vallezo.salesforce.adapter.property.observer.ReplicationTypeObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.TableNameObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.TestConnectObserver;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

public class GetReplicationConstraints extends BaseConstraints {

    public GetReplicationConstraints(
            OperationConfiguration configuration, OperationContext context)
            throws Exception {
        super(configuration, context);
        setupSforceManager();
        configurator.addResourceParameter(createResourceParameter());
        configurator.addSimpleParameter(createTableParameter());
        configurator.addSimpleParameter(createReplicationTypeConstraint());
        configurator.addTableParameter(createSchemaParameter());

        // create_schema must be registered here, before its handler is bound and before the
        // getParameter lookup at the end of the constructor casts it to ActionParameter.
        configurator.addActionParameter(createCreateSchemaParameter());
        // Observers and handlers are bound by key string. The same get_replication tag goes to the
        // table observer, the schema handlers and both AdapterUtil calls, so these must stay in
        // step.
        configurator.setObserver("resource", new TestConnectObserver(configuration, context));

        configurator.setObserver("table", new TableNameObserver(context, "get_replication"));
        configurator.setActionHandler("create_schema", new CreateSchemaHandler(context, "get_replication"));
        
        // replication_type is the value setupCustomConstraint reads later to decide whether the
        // schema actions are enabled.
        configurator.setObserver("replication_type",new ReplicationTypeObserver(context));
        
        // Each group is created first and its parameters are then added under the same key string,
        // here tab_date.
        configurator.addGroup(new ParameterGroup("tab_date", OperationConst.LAB_TAB_DATE()));
        configurator.addSimpleParameter("tab_date", createLastUpdateFrom());
        configurator.addSimpleParameter("tab_date", createLastUpdateTo());
        
        configurator.addGroup(new ParameterGroup("tab_option_properties", OperationConst.LAB_TAB_OPTION_PROPERTIES()));
        configurator.addSimpleParameter("tab_option_properties", createElementTypeParameter());
        configurator.addSimpleParameter("tab_option_properties", createBatchSizeParameter());
        configurator.addActionParameter("tab_option_properties", createTableInfoParameter());
        configurator.setActionHandler("table_info", new TableInfoHandler());
        
        configurator.addActionParameter("tab_option_properties", createLoadAllDescribeSObjectActionConstraint());
        configurator.setActionHandler("load_all_describe_sobject", new LoadAllDescribeSObjectHandler());

        configurator.addActionParameter("tab_option_properties", createSchemaFromFileParameter());
        configurator.setActionHandler("KEY_SCHEMA_FROM_FILE_LINK", new SchemaFromFileHandler("get_replication"));
        configurator.addInformationParameter("tab_option_properties", createSchemaFromFileInformation());
        
        XmlFrameworkConstraints.addTableDataParameter(configurator);
        // The two casts mean create_schema must be an ActionParameter whose constraint is a
        // SalesforceConstraint; any other type fails with ClassCastException.
        SalesforceConstraint constraint =
            (SalesforceConstraint) ((ActionParameter) configurator.getParameter("create_schema"))
            .getConstraint();
        AdapterUtil.setupSalesforceConstraint(configuration, context, configurator, constraint, "get_replication");
        
        // table_info gets the same AdapterUtil setup as create_schema, but with its own constraint
        // object.
        SalesforceConstraint tableInfoConstraint =
            (SalesforceConstraint) ((ActionParameter) configurator.getParameter("table_info"))
            .getConstraint();
        AdapterUtil.setupSalesforceConstraint(configuration, context, configurator, tableInfoConstraint, "get_replication");
    }

    @Override
    public OperationConfigurator getOperationConfigurator() throws Exception {
        setupCustomConstraint();
        return configurator;
    }

    /**
     * Narrows the inherited batch size constraint to a minimum of 1.0 and a maximum of 2001.0,
     * with 2000 filled in by default.
     */
    @Override
	protected SimpleParameter createBatchSizeParameter(){
    	SimpleParameter simpleParameter = super.createBatchSizeParameter();
        ((NaturalNumberFillin)simpleParameter.getConstraint()).setMinValue(1.0);
        ((NaturalNumberFillin)simpleParameter.getConstraint()).setMaxValue(2001.0);
        ((NaturalNumberFillin)simpleParameter.getConstraint()).setInitialValue("2000");
        return simpleParameter;
    }

    // The schema actions are only enabled when a table and connection are set and the replication type is insert/update
    private void setupCustomConstraint() {
        // Runs on every getOperationConfigurator call, so the enabled state follows the latest
        // configuration. If no create_schema parameter is registered, this block is skipped.
        ActionParameter parameter = (ActionParameter) configurator.getParameter("create_schema");
        if (parameter != null) {
            OperationConfiguration configuration = configurator.getConfiguration();	
            
            // A null table, a table made only of spaces (trimmed to empty) or a null resource
            // disables the action. replication_type is read only when none of these apply.
            if(configuration.getValue("table") == null || configuration.getValue("table").toString().trim().equals("") || resource == null){
            	parameter.getConstraint().setEnabled(false);
            }else{
            	String replicationType = configurator.getConfiguration().getValue("replication_type").toString();
            	
            	// Only the key USE_REPLICATION_INSERT_UPDATE or the Japanese label string enables
            	// the action. For example, table Account with a resource set and that key gives
            	// enabled; the same setup with any other type gives disabled.
            	if(replicationType.equals("USE_REPLICATION_INSERT_UPDATE")||replicationType.equals("追加・更新データ")){
	            	parameter.getConstraint().setEnabled(true);
            	}else{
            		parameter.getConstraint().setEnabled(false);
            	}
            }
        }
        
        // The schema-from-file link follows the same table, resource and replication-type rule as
        // create_schema.
        ActionParameter parameterSchemaFile = (ActionParameter) configurator.getParameter("KEY_SCHEMA_FROM_FILE_LINK");
        
        OperationConfiguration configuration = configurator.getConfiguration();	
        
        if(configuration.getValue("table") == null || configuration.getValue("table").toString().trim().equals("") || resource == null){
        	parameterSchemaFile.getConstraint().setEnabled(false);
        }else{
        	String replicationType = configurator.getConfiguration().getValue("replication_type").toString();
        	
        	if(replicationType.equals("USE_REPLICATION_INSERT_UPDATE")||replicationType.equals("追加・更新データ")){
        		parameterSchemaFile.getConstraint().setEnabled(true);
        	}else{
        		parameterSchemaFile.getConstraint().setEnabled(false);
	        }
        }

    }
 }
