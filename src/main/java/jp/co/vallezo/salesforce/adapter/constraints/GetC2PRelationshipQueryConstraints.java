/*
 * Builds the property sheet for the get_c2p_relationship_query operation. It reuses the inherited
 * helpers but overrides the table, schema, SOQL-creation, schema-creation and batch-size
 * parameters. The constructor adds the connection, table, schema and SOQL parameters with their
 * actions, binds observers and handlers by key, and fills an options tab and the output-file
 * properties. It then wires the SOQL, schema and table-info constraints through the C2P-specific
 * AdapterUtil setup. The overrides read the saved "table" value and the resource, so the two
 * assistant actions are enabled only for a chosen table that exists in the resource's SObject map.
 * getOperationConfigurator refreshes the query-all parameter before each return.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.common.spi.constraint.Fillin;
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

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.extention.TableExtentionParameter;
import jp.co.vallezo.salesforce.adapter.property.handler.C2PRelationshipQueryCreateSchemaHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.CreateSQLHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.LoadAllDescribeSObjectHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.SchemaFromFileHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.SelectTestHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.TableInfoHandler;
import jp.co.vallezo.salesforce.adapter.property.observer.C2PRelationshipQueryTableNameObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.TestConnectObserver;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

public class GetC2PRelationshipQueryConstraints extends BaseConstraints {
	public GetC2PRelationshipQueryConstraints(OperationConfiguration oc, OperationContext context) throws Exception {
		super(oc, context);
		
		setupSforceManager();
		
		// Wider than the multi-data-file pattern: after "salesforce_" it accepts "15" to "19", or
		// a digit 2 to 9 followed by any character. So "salesforce_17_adapter:x_connection" and
		// "salesforce_30_adapter:x_connection" both match.
		resourceNameRegex = "salesforce_(1[5-9]|[2-9].).*_adapter:.*_connection";

		// プロパティ[接続]を定義。
		configurator.addResourceParameter(createResourceParameter());
		// Query表示テーブル名
		configurator.addSimpleParameter(createTableParameter());
		// Queyスキーマ
		configurator.addTableParameter(createSchemaParameter());
		// Queyスキーマ作成
		configurator.addActionParameter(createCreateSchemaParameter());
		// SOQL
		configurator.addSimpleParameter(createSQLParameter());
		// SOQL作成
		configurator.addActionParameter(createCreateSQLParameter());
		// 実行テスト
		configurator.addActionParameter(createSelectTestActionConstraint());
		
		// オブザーバを登録。
		configurator.setObserver("resource", new TestConnectObserver(oc, context));
		configurator.setObserver("table", new C2PRelationshipQueryTableNameObserver(context));

		// アクションハンドラを登録。
		configurator.setActionHandler("create_sql", new CreateSQLHandler());
		configurator.setActionHandler("KEY_SELECTTEST",
			new SelectTestHandler("get_c2p_relationship_query"));
		// create_schema is handled by the C2P schema handler, which pairs with the overridden
		// createCreateSchemaParameter that opens SchemaCreateC2PAssistant.
		configurator.setActionHandler("create_schema",
			new C2PRelationshipQueryCreateSchemaHandler(context, "get_c2p_relationship_query"));
		
		// 「オプション」プロパティグループを定義。
		configurator.addGroup(new ParameterGroup(
			"tab_option_properties",
			OperationConst.LAB_TAB_OPTION_PROPERTIES()));

		// 集約関数
		configurator.addSimpleParameter(
			"tab_option_properties",
			createFuncConstraint());
		// 要素値
		configurator.addSimpleParameter(
			"tab_option_properties",
			createElementTypeParameter());
		// 廃棄項目を含めるか否か
		configurator.addSimpleParameter(
			"tab_option_properties",
			createQueryAllParameter());
		// 取得範囲サイズ
		configurator.addSimpleParameter(
			"tab_option_properties",
			createBatchSizeParameter());
		// テーブル情報
		configurator.addActionParameter(
			"tab_option_properties",
			createTableInfoParameter());
		// table_info uses the shared TableInfoHandler. Its constraint is later wired through the
		// C2P setup at the end of this constructor.
		configurator.setActionHandler(
			"table_info",
			new TableInfoHandler());
		// テーブル情報一括取得
		configurator.addActionParameter(
			"tab_option_properties",
			createLoadAllDescribeSObjectActionConstraint());
		configurator.setActionHandler(
			"load_all_describe_sobject",
			new LoadAllDescribeSObjectHandler());
		// CSVスキーマファイル読み込み
		configurator.addActionParameter(
			"tab_option_properties",
			createSchemaFromFileParameter());
		configurator.setActionHandler(
			"KEY_SCHEMA_FROM_FILE_LINK",
			new SchemaFromFileHandler("get_c2p_relationship_query"));
		configurator.addInformationParameter(
			"tab_option_properties",
			createSchemaFromFileInformation());
		
		// 出力ファイル
		addFileOutputProperties("schema");
		
		// Queryデータ
		XmlFrameworkConstraints.addTableDataParameter(configurator);
		
		// [SOQL作成] アクションのSalesforce対応
		SalesforceConstraint createSqlConstraint = 
			(SalesforceConstraint)((ActionParameter)configurator.getParameter("create_sql")).getConstraint();
		// Each of the three constraints is fetched by key and cast to SalesforceConstraint. For
		// create_sql and create_schema the cast holds because the overrides in this class build
		// exactly that type. All three go through the C2P variant of the setup, which takes no
		// operation name.
		AdapterUtil.setupC2PRelationshipQuerySalesforceConstraint(
				oc, context, configurator, createSqlConstraint);
		
		// [Queryスキーマ作成] アクションのSalesforce対応
		SalesforceConstraint createSchemaConstraint = 
			(SalesforceConstraint)((ActionParameter)configurator.getParameter("create_schema")).getConstraint();
		AdapterUtil.setupC2PRelationshipQuerySalesforceConstraint(
				oc, context, configurator, createSchemaConstraint);
		
		// [テーブル情報] のSalesforce対応
		SalesforceConstraint tableInfoConstraint = 
			(SalesforceConstraint)((ActionParameter)configurator.getParameter(
					"table_info")).getConstraint();
		AdapterUtil.setupC2PRelationshipQuerySalesforceConstraint(
				oc, context, configurator, tableInfoConstraint);
	}
	
	@Override
	public OperationConfigurator getOperationConfigurator() throws Exception {
		// Refreshed on every call so that the query-all option follows the current configuration
		// before the shared configurator is returned.
		setupQueryAllParameter();
		return configurator;
	}
	
	@Override
	protected SimpleParameter createTableParameter()
	throws Exception {
		// プロパティ[テーブル]を生成する
		Multi multi = new Multi();
		multi.setLabel(OperationConst.LAB_TABLE());
		multi.setShortcut("T");
		// Marked required even when resource is null; in that case setItems is never called.
		multi.setRequired(true);
		if (resource != null) {
			multi.setItems(
				CommonUtil.createValueAndLabelComboBoxItems(
					AdapterUtil.getSObjectNameMapFromResource(resource)));
			
			// 保存済みの選択値があるかをチェックし、存在する場合
			// 選択値に対応するSObjectを読み込み、作成済みリストに追加
			if (configuration.getValue("table") != null
				&& !configuration.getValue("table").toString().equals(""))
			{
				// Reads the saved table's structure and passes it to
				// loadParentSObjectStructureForResource. Any exception from either call is
				// swallowed, so a failed lookup still leaves the combo items set and the parameter
				// returned.
				try {
					SObjectStructure sObjectStruct =
						(SObjectStructure)AdapterUtil.getSObjectStructureFromResource(
							resource, configuration.getValue("table").toString());
					AdapterUtil.loadParentSObjectStructureForResource(resource, sObjectStruct);
				}
				catch (Exception e) {
					// 読み込みに失敗しても選択肢の生成は続行する
				}
			}
		}
		return new SimpleParameter("table", multi);
	}
	
	@Override
	protected ActionParameter createCreateSQLParameter() 
	throws Exception {
		// The second argument names the C2P SOQL assistant class. The label and the shortcut W are
		// set on this same constraint.
		SalesforceConstraint constraint = new SalesforceConstraint(
			OperationConst.LAB_CREATE_SQL(),
			"jp.co.vallezo.salesforce.adapter.ui.SQLCreateC2PAssistant");
		constraint.setLabel(OperationConst.LAB_CREATE_SQL());
		constraint.setShortcut("W");
		// プロパティ[テーブル]の値が有効な場合のみ活性化する
		if (configuration.getValue("table") != null
			&& !configuration.getValue("table").toString().equals("")
			&& resource != null)
		{
			// Map keys are compared in upper case, so a saved "Account" enables the action only if
			// "ACCOUNT" is a key. A null or empty value, a missing resource or an unknown name
			// each leave the action disabled.
			if (AdapterUtil.getSObjectsMapFromResource(resource)
				.containsKey(configuration.getValue("table").toString().toUpperCase()))
			{
				constraint.setEnabled(true);
			}
			else {
				constraint.setEnabled(false);
			}
		}
		else {
			constraint.setEnabled(false);
		}
		return new ActionParameter("create_sql", constraint);
	}
	
	@Override
	protected SimpleParameter createBatchSizeParameter() {
		// Narrows the inherited batch-size field. The cast assumes the parent builds a
		// NaturalNumberFillin; the bounds become 1.0 and 2001.0, with "2000" as the initial value.
		SimpleParameter parameter = super.createBatchSizeParameter();
		((NaturalNumberFillin)parameter.getConstraint()).setMinValue(1.0);
		((NaturalNumberFillin)parameter.getConstraint()).setMaxValue(2001.0);
		((NaturalNumberFillin)parameter.getConstraint()).setInitialValue("2000");
		return parameter;
	}
	
	@Override
	protected TableParameter createSchemaParameter() {
		// プロパティ[スキーマ]を生成する
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(OperationConst.LAB_SCHEMA());
		// Hides the row edit buttons and sets the row limit to 3.
		constraint.setDisplayEditButtons(false);
		constraint.setMaxRows(3);
		
		// カラムのFillinを定義
		Fillin column_labelFillin = new Fillin();
		// The label, API and type columns are read-only; only the function column below is
		// editable.
		column_labelFillin.setEditable(false);
		column_labelFillin.setSelective(false);
		column_labelFillin.setSelective(false);
		column_labelFillin.setLabel(OperationConst.LAB_COLUMN_LABEL());
		
		Fillin column_apiFillin = new Fillin();
		column_apiFillin.setEditable(false);
		column_apiFillin.setSelective(false);
		column_apiFillin.setLabel("API");
		
		Fillin column_typeFillin = new Fillin();
		column_typeFillin.setEditable(false);
		column_typeFillin.setSelective(false);
		column_typeFillin.setLabel(OperationConst.LAB_COLUMN_TYPE());
		
		Fillin column_functionFillin = new Fillin();
		column_functionFillin.setEditable(true);
		column_functionFillin.setSelective(false);
		column_functionFillin.setLabel(OperationConst.LAB_COLUMN_FUNCTION());
		
		// カラムを生成する
		TableColumn column_label = new TableColumn(
				"column_label", column_labelFillin);
		TableColumn column_api = new TableColumn(
				"column_api", column_apiFillin);
		TableColumn column_type = new TableColumn(
				"column_type", column_typeFillin);
		TableColumn column_function = new TableColumn(
				"column_function", column_functionFillin);
		
		// SOQL文からスキーマを読み込む機能をサポートしたTableParameterのインスタンスを生成
		TableExtentionParameter tParam = new TableExtentionParameter("schema", constraint);
		
		// SOQL文から読み込み機能が参照するテーブル名を決定
		if (configuration.getValue("table") != null) {
			// Only null is excluded here, so an empty saved value is still passed on as the
			// selected table name.
			tParam.setSelectedTableName(configuration.getValue("table").toString());
		}
		
		// Columns are added in display order: label, API, type, function.
		tParam.addColumn(column_label);
		tParam.addColumn(column_api);
		tParam.addColumn(column_type);
		tParam.addColumn(column_function);
		
		return tParam;
	}

	@Override
	protected ActionParameter createCreateSchemaParameter() 
	throws Exception {
		// Mirrors createCreateSQLParameter, but opens SchemaCreateC2PAssistant under shortcut E
		// and is registered as "create_schema".
		SalesforceConstraint constraint = new SalesforceConstraint(
			OperationConst.LAB_CREATE_SCHEMA(),
			"jp.co.vallezo.salesforce.adapter.ui.SchemaCreateC2PAssistant");
		constraint.setLabel(OperationConst.LAB_CREATE_SCHEMA());
		constraint.setShortcut("E");
		// プロパティ[テーブル]の値が有効な場合のみ活性化する
		if (configuration.getValue("table") != null
			&& !configuration.getValue("table").toString().equals("")
			&& resource != null)
		{
			// Uses the same upper-case lookup as the SOQL action. For a saved "Opportunity", the
			// key "OPPORTUNITY" must exist in the resource's SObject map for the action to be
			// enabled.
			if (AdapterUtil.getSObjectsMapFromResource(resource)
				.containsKey(configuration.getValue("table").toString().toUpperCase()))
			{
				constraint.setEnabled(true);
			}
			else {
				constraint.setEnabled(false);
			}
		}
		else {
			constraint.setEnabled(false);
		}
		return new ActionParameter("create_schema", constraint);
	}
}
