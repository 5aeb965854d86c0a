/*
 * Assembles the property screen for the Salesforce upsert operation on a configurator inherited
 * from BaseConstraints. The constructor adds the main parameters, binds observers and action
 * handlers to them by parameter name, fills an options tab, and then hands the create_schema and
 * table_info action constraints to AdapterUtil for Salesforce setup. That last step looks
 * parameters up by name, so it must come after they are registered. getOperationConfigurator sets
 * up the relationship parameter on each call and returns the same configurator instance.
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

import java.util.Map;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.extention.TableExtentionParameter;
import jp.co.vallezo.salesforce.adapter.property.handler.CreateSchemaHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.LoadAllDescribeSObjectHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.SchemaFromFileHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.TableInfoHandler;
import jp.co.vallezo.salesforce.adapter.property.observer.TableNameObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.TestConnectObserver;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

public class UpsertConstraints extends BaseConstraints {

	public UpsertConstraints(OperationConfiguration configuration, OperationContext context) throws Exception {
		super(configuration, context);

		setupSforceManager();

		// The same "put_upsert" key is also passed to the table observer, the schema handlers and
		// AdapterUtil below, so they all act on the upsert operation.
		operationType = "put_upsert";

		this.configurator.addResourceParameter(createResourceParameter());
		this.configurator.addSimpleParameter(createTableParameter());
		this.configurator.addTableParameter(createSchemaParameter());
		this.configurator.addActionParameter(createCreateSchemaParameter());
		this.configurator.addTableParameter(createRelationshipParameter());

		// Observers and handlers are bound by parameter name, so "resource", "table" and
		// "create_schema" must match the names of the parameters registered above.
		this.configurator.setObserver("resource", new TestConnectObserver(configuration, context));
		this.configurator.setObserver("table", new TableNameObserver(context, "put_upsert"));
		this.configurator.setActionHandler("create_schema", new CreateSchemaHandler(context, "put_upsert"));

		// The group has to exist before the following calls place parameters into it under the
		// "tab_option_properties" key.
		this.configurator.addGroup(new ParameterGroup("tab_option_properties", OperationConst.LAB_TAB_OPTION_PROPERTIES()));
		this.configurator.addSimpleParameter("tab_option_properties", createElementTypeConstraint());
		this.configurator.addSimpleParameter("tab_option_properties", createBatchSizeParameter());
		this.configurator.addSimpleParameter("tab_option_properties", createNullSettingParameter());
		this.configurator.addSimpleParameter("tab_option_properties", createUpsertResultSetting());
		this.configurator.addSimpleParameter("tab_option_properties", createBase64FieldInputFormParameter());
		this.configurator.addActionParameter("tab_option_properties", createTableInfoParameter());
		this.configurator.setActionHandler("table_info", new TableInfoHandler());

		this.configurator.addActionParameter("tab_option_properties", createLoadAllDescribeSObjectActionConstraint());
		this.configurator.setActionHandler("load_all_describe_sobject", new LoadAllDescribeSObjectHandler());

		this.configurator.addActionParameter("tab_option_properties", createSchemaFromFileParameter());
		this.configurator.setActionHandler("KEY_SCHEMA_FROM_FILE_LINK", new SchemaFromFileHandler("put_upsert"));
		this.configurator.addInformationParameter("tab_option_properties", createSchemaFromFileInformation());

		XmlFrameworkConstraints.addTableDataParameter(this.configurator);

		// The lookup by name only works because create_schema was added above; if its constraint
		// is not a SalesforceConstraint, the cast throws ClassCastException.
		SalesforceConstraint con_cas = (SalesforceConstraint)((ActionParameter)this.configurator.getParameter("create_schema")).getConstraint();
		AdapterUtil.setupSalesforceConstraint(configuration, context, this.configurator, con_cas, "put_upsert");

		// table_info is fetched the same way, so it depends on the action parameter added to the
		// options tab.
		SalesforceConstraint con_tai = (SalesforceConstraint)((ActionParameter)this.configurator.getParameter("table_info")).getConstraint();
		AdapterUtil.setupSalesforceConstraint(configuration, context, this.configurator, con_tai, "put_upsert");
	}

	@Override
	public OperationConfigurator getOperationConfigurator() throws Exception {
		// Runs on every request, so the relationship parameter is set up again before the shared
		// configurator is returned.
		setupRelationshipParameter();
		return this.configurator;
	}

	// ------------------------------------------------------
	// ConstraintMethod
	@Override
	protected SimpleParameter createBatchSizeParameter() {
		// Narrows the inherited batch size to the range 1 to 201, with 200 preselected; each cast
		// assumes the base method built a NaturalNumberFillin.
		SimpleParameter sp = super.createBatchSizeParameter();
		((NaturalNumberFillin)sp.getConstraint()).setMinValue(1);
		((NaturalNumberFillin)sp.getConstraint()).setMaxValue(201);
		((NaturalNumberFillin)sp.getConstraint()).setInitialValue("200");
		return sp;
	}

	// 要素型が選べるマルチセレクトボックス
	private SimpleParameter createElementTypeConstraint() {
		// A required two-choice selector whose initial choice follows the element_type value
		// already saved in the configuration.
		Multi multi = new Multi();
		multi.setLabel(OperationConst.LAB_ELEMENT_TYPE());
		multi.setShortcut("C");
		multi.setRequired(true);
		Map map = OperationConst.MAP_ELEMENT_TYPE();
		// Items come from the first two keys in the map's iteration order, so that order sets the
		// item order. A map with fewer than two keys throws ArrayIndexOutOfBoundsException.
		String[] values = (String[])map.keySet().toArray(new String[0]);
		multi.setItems(new Item[] {
				new Item(values[0].toString(), map.get(values[0]).toString())
				,new Item(values[1].toString(), map.get(values[1]).toString())
			});
		// Only an exact match with the escaped literal preselects the label type; any other saved
		// value falls to the API type. A null value throws NullPointerException on toString.
		if(this.configurator.getConfiguration().getValue("element_type").toString().equals("\u30e9\u30d9\u30eb")) {
			multi.setInitialValue("ELEMENT_TYPE_LABEL");//ラベルタイプ
		}else {
			multi.setInitialValue("ELEMENT_TYPE_API");//API名タイプ
		}
		return new SimpleParameter("element_type", multi);
	}

	// 選択中のテーブル名を保持するTableExtentionParameterとしてスキーマ表を作る
	@Override
	protected TableParameter createSchemaParameter() {
		// Row edit buttons are hidden, and only the external-key column accepts input; the label,
		// API name and type columns are read-only.
		TableConstraint tc = new TableConstraint();
		tc.setLabel(OperationConst.LAB_SCHEMA());
		tc.setDisplayEditButtons(false);
		tc.setRequired(true);

		Multi col1 = new Multi();
		col1.setEditable(true);
		col1.setLabel(OperationConst.LAB_COLUMN_EXTERNAL_KEY());
		// Both value and label are the literal strings "true" and "false", so a selection yields
		// one of those two strings.
		col1.setItems(new Item[]
				{
					new Item("true","true"),
					new Item("false","false")
				});

		Fillin col2 = new Fillin();
		col2.setEditable(false);
		col2.setLabel(OperationConst.LAB_COLUMN_LABEL());

		Fillin col3 = new Fillin();
		col3.setEditable(false);
		col3.setLabel("API");

		Fillin col4 = new Fillin();
		col4.setEditable(false);
		col4.setLabel(OperationConst.LAB_COLUMN_TYPE());

		TableColumn tcol1 = new TableColumn("column_external_key", col1);
		TableColumn tcol2 = new TableColumn("column_label", col2);
		TableColumn tcol3 = new TableColumn("column_api", col3);
		TableColumn tcol4 = new TableColumn("column_type", col4);

		TableExtentionParameter tp = new TableExtentionParameter("schema", tc);
		// Captures the table value as it is when the schema is built; a missing value throws
		// NullPointerException on toString.
		tp.setSelectedTableName(configuration.getValue("table").toString());
		tp.addColumn(tcol1);
		tp.addColumn(tcol2);
		tp.addColumn(tcol3);
		tp.addColumn(tcol4);

		return tp;
	}
}
