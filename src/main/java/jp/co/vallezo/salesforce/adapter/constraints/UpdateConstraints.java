/*
 * Builds the put_update operation screen. The constructor first runs setupSforceManager, then adds
 * the resource, table, schema and relationship parameters with their observers and action
 * handlers, then fills an option tab with settings and schema-loading actions. The "create_schema"
 * and "table_info" action constraints are then passed to AdapterUtil with the operation name. Each
 * later request re-runs the relationship setup before returning the configurator. The schema table
 * is overridden to four columns, with only the key column editable.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.common.spi.constraint.Fillin;
import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.Multi;
import com.appresso.ds.common.spi.constraint.NaturalNumberFillin;
import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.constraint.TableConstraint;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableColumn;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.extention.TableExtentionParameter;
import jp.co.vallezo.salesforce.adapter.property.handler.CreateSchemaHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.LoadAllDescribeSObjectHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.SchemaFromFileHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.TableInfoHandler;
import jp.co.vallezo.salesforce.adapter.property.observer.TableNameObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.TestConnectObserver;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

/**
 *  <br>
 *
 *  update処理
 *
 *
 */
@SuppressWarnings("rawtypes")
public class UpdateConstraints extends BaseConstraints {
	
	public UpdateConstraints(OperationConfiguration configuration, OperationContext context)
			throws Exception {
		super(configuration, context);

		// Runs before any parameter is built. Because the constructor declares throws Exception, a
		// failure here stops the screen from being created.
		this.setupSforceManager();

		// The same "put_update" text is also passed literally to the table observer, the handlers
		// and AdapterUtil below, so a rename has to change every occurrence.
		this.operationType = "put_update";

		configurator.addResourceParameter(this.createResourceParameter());

		// The schema table built by the override below is added right after the table selector,
		// followed by its create-schema action and the relationship table.
		configurator.addSimpleParameter(this.createTableParameter());
		configurator.addTableParameter(this.createSchemaParameter());
		configurator.addActionParameter(this.createCreateSchemaParameter());
		configurator.addTableParameter(this.createRelationshipParameter());

		// Observers are attached by parameter key, so they can only act on parameters already
		// added above.
		configurator.setObserver(BaseConstraints.PAR_RESOURCE,new TestConnectObserver(configuration, context));
		configurator.setObserver(BaseConstraints.PAR_TABLE,new TableNameObserver(context,"put_update"));
		// The handler is keyed on PAR_CREATE_SCHEMA, which is the action parameter added earlier
		// in this constructor.
		configurator.setActionHandler(BaseConstraints.PAR_CREATE_SCHEMA,
				new CreateSchemaHandler(context,"put_update"));
		configurator.addGroup(new ParameterGroup(OperationConst.TAB_OPTION_PROPERTIES, OperationConst.LAB_TAB_OPTION_PROPERTIES()));

		configurator.addSimpleParameter(OperationConst.TAB_OPTION_PROPERTIES, this.createElementTypeParameter());
		// The batch size comes from the override below, bounded from 1 to 201.
		configurator.addSimpleParameter(OperationConst.TAB_OPTION_PROPERTIES, this.createBatchSizeParameter());
		configurator.addSimpleParameter(OperationConst.TAB_OPTION_PROPERTIES, this.createOutPutType());
		configurator.addSimpleParameter(OperationConst.TAB_OPTION_PROPERTIES, this.createNullSettingParameter());
		configurator.addSimpleParameter(OperationConst.TAB_OPTION_PROPERTIES, this.createUpdateResultSetting());
		configurator.addSimpleParameter(OperationConst.TAB_OPTION_PROPERTIES, this.createBase64FieldInputFormParameter());

		configurator.addActionParameter(OperationConst.TAB_OPTION_PROPERTIES, this.createTableInfoParameter());
		// Each action parameter on the option tab is paired with its handler right after it is
		// added.
		configurator.setActionHandler(BaseConstraints.PAR_TABLE_INFO,new TableInfoHandler());

		configurator.addActionParameter(OperationConst.TAB_OPTION_PROPERTIES, this.createLoadAllDescribeSObjectActionConstraint());
		configurator.setActionHandler(BaseConstraints.PAR_LOAD_ALL_DESCRIBE_SOBJECT,new LoadAllDescribeSObjectHandler());

		// スキーマファイルから設定
		configurator.addActionParameter(OperationConst.TAB_OPTION_PROPERTIES, this.createSchemaFromFileParameter());
		// The schema-from-file handler is also given "put_update".
		configurator.setActionHandler(BaseConstraints.KEY_SCHEMA_FROM_FILE_LINK,new SchemaFromFileHandler("put_update"));
		// スキーマ取込方法
		configurator.addInformationParameter(OperationConst.TAB_OPTION_PROPERTIES, this.createSchemaFromFileInformation());

		// The XML framework table-data parameter is added after all the tabs and actions.
		XmlFrameworkConstraints.addTableDataParameter(configurator);
		
		// Looks up the create-schema action by its literal key and casts its constraint. This only
		// works because that action parameter was added earlier in this constructor.
		SalesforceConstraint sfconstraint = (SalesforceConstraint)((ActionParameter)configurator.getParameter("create_schema")).getConstraint();
		AdapterUtil.setupSalesforceConstraint(configuration, context, configurator,sfconstraint,"put_update");

		// The table-info action gets the same AdapterUtil setup, using the same operation name.
		SalesforceConstraint sfconstraintTableInfo = (SalesforceConstraint)((ActionParameter)configurator.getParameter("table_info")).getConstraint();
		AdapterUtil.setupSalesforceConstraint(configuration, context, configurator,sfconstraintTableInfo,"put_update");
	}

	@SuppressWarnings("unchecked")
	@Override
	public OperationConfigurator getOperationConfigurator() throws Exception {
		// Rebuilds the relationship parameter on every request, so the returned configurator
		// reflects the current configuration.
		this.setupRelationshipParameter();
		return this.configurator;
	}

	@Override
	protected SimpleParameter createBatchSizeParameter() {
		// Sets a minimum of 1, a maximum of 201 and an initial value of "200", the same bounds as
		// undelete.
		SimpleParameter sp = super.createBatchSizeParameter();
		((NaturalNumberFillin)sp.getConstraint()).setMinValue(1);
		((NaturalNumberFillin)sp.getConstraint()).setMaxValue(201);
		((NaturalNumberFillin)sp.getConstraint()).setInitialValue("200");
		return sp;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected TableParameter createSchemaParameter() {
		// The schema table is required and shows no edit buttons.
		TableConstraint tableConstraint = new TableConstraint();
		tableConstraint.setLabel(OperationConst.LAB_SCHEMA());
		tableConstraint.setRequired(true);
		tableConstraint.setDisplayEditButtons(false);

		// The key column is the only editable one, and it offers the items "false" and "true".
		Multi c1 = new Multi();
		c1.setEditable(true);
		c1.setSelective(false);
		c1.setItems(new Item[] { new Item("false"), new Item("true") });
		c1.setLabel(OperationConst.LAB_COLUMN_KEY());

		// The label, API and type columns are read-only fields filled in by other code, not typed
		// in by the user.
		Fillin c2 = new Fillin();
		c2.setEditable(false);
		c2.setSelective(false);
		c2.setSelective(false);
		c2.setLabel(OperationConst.LAB_COLUMN_LABEL());

		Fillin c3 = new Fillin();
		c3.setEditable(false);
		c3.setSelective(false);
		c3.setLabel("API");

		Fillin c4 = new Fillin();
		c4.setEditable(false);
		c4.setSelective(false);
		c4.setLabel(OperationConst.LAB_COLUMN_TYPE());

		// Each column gets a key string that is separate from its display label.
		TableColumn column_key = new TableColumn("column_key", c1);
		TableColumn column_label = new TableColumn("column_label", c2);
		TableColumn column_api = new TableColumn("column_api", c3);
		TableColumn column_type = new TableColumn("column_type", c4);

		// The extended parameter is registered under "schema" and can also hold the selected table
		// name.
		TableExtentionParameter tableParameter = new TableExtentionParameter("schema", tableConstraint);

		// Stores the table currently chosen in the configuration alongside the schema rows.
		tableParameter.setSelectedTableName(configuration.getValue(PAR_TABLE).toString());

		// Columns appear in the order they are added: key, label, API and type.
		tableParameter.addColumn(column_key);
		tableParameter.addColumn(column_label);
		tableParameter.addColumn(column_api);
		tableParameter.addColumn(column_type);

		return tableParameter;
	}

}
