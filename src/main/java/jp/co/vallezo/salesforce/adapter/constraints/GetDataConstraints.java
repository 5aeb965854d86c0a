/*
 * Builds the property sheet for the get_data operation. It adds the connection, table, schema and
 * SOQL parameters with schema-creation, SOQL-creation and test actions. An options tab holds
 * element type, query-all, batch size, table-info and schema-file actions, followed by the
 * output-file properties and the table data parameter. Observers and handlers are bound by key
 * strings that must match the parameter names. The three action constraints are looked up only
 * after their parameters are added, and getOperationConfigurator refreshes the query-all parameter
 * before returning the shared configurator.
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
import jp.co.vallezo.salesforce.adapter.property.handler.CreateSQLHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.CreateSchemaHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.LoadAllDescribeSObjectHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.SchemaFromFileHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.SelectTestHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.TableInfoHandler;
import jp.co.vallezo.salesforce.adapter.property.observer.TableNameObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.TestConnectObserver;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

public class GetDataConstraints extends BaseConstraints {
	
	public GetDataConstraints(OperationConfiguration oc, OperationContext context) throws Exception {
		// Unlike the other two constraint classes, this constructor assigns no resourceNameRegex,
		// so the connection parameter is built with the inherited value.
		super(oc, context);
		
		setupSforceManager();
		
		// プロパティ[接続]を定義。
		configurator.addResourceParameter(createResourceParameter());
		// テーブル
		configurator.addSimpleParameter(createTableParameter());
		// スキーマ
		configurator.addTableParameter(createSchemaParameter());
		// スキーマ作成
		configurator.addActionParameter(createCreateSchemaParameter());
		// SOQL
		configurator.addSimpleParameter(createSQLParameter());
		// SOQL作成
		configurator.addActionParameter(createCreateSQLParameter());
		// 実行テスト
		configurator.addActionParameter(createSelectTestActionConstraint());
		
		// オブザーバを登録。
		configurator.setObserver("resource"	, new TestConnectObserver(oc, context));
		// The same "get_data" string goes to this observer, to the schema, test and schema-file
		// handlers, and to the three setupSalesforceConstraint calls below.
		configurator.setObserver("table"			, new TableNameObserver(context, "get_data"));

		// アクションハンドラを登録。
		configurator.setActionHandler("create_schema"		,new CreateSchemaHandler(context, "get_data"));
		// CreateSQLHandler takes no operation name, unlike the schema and test handlers registered
		// beside it.
		configurator.setActionHandler("create_sql"			,new CreateSQLHandler());
		configurator.setActionHandler("KEY_SELECTTEST",		
				new SelectTestHandler("get_data"));
		
		// 「オプション」プロパティグループを定義。
		configurator.addGroup(new ParameterGroup(
				"tab_option_properties",OperationConst.LAB_TAB_OPTION_PROPERTIES()));
		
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
				new SchemaFromFileHandler("get_data"));
		configurator.addInformationParameter(
				"tab_option_properties", 
				createSchemaFromFileInformation());
		
		// 出力ファイルのプロパティ
		addFileOutputProperties("schema");
		// データテーブル
		XmlFrameworkConstraints.addTableDataParameter(configurator);

		// [SOQL作成] アクションのSalesforce対応
		SalesforceConstraint createSqlConstraint =
				(SalesforceConstraint)((ActionParameter)configurator.getParameter(
						"create_sql")).getConstraint();
		// Each lookup casts the stored constraint to SalesforceConstraint and depends on the
		// action having been added above. Moving these calls ahead of the add calls would leave
		// getParameter nothing to find.
		AdapterUtil.setupSalesforceConstraint(
				oc, context, configurator, createSqlConstraint, "get_data");
		
		// [スキーマ作成] アクションのSalesforce対応
		SalesforceConstraint createSchemaConstraint =
				(SalesforceConstraint)((ActionParameter)configurator.getParameter(
						"create_schema")).getConstraint();
		AdapterUtil.setupSalesforceConstraint(
				oc, context, configurator, createSchemaConstraint, "get_data");
		
		// [テーブル情報] のSalesforce対応
		SalesforceConstraint tableInfoConstraint = 
				(SalesforceConstraint)((ActionParameter)configurator.getParameter(
						"table_info")).getConstraint();
		AdapterUtil.setupSalesforceConstraint(
				oc, context, configurator, tableInfoConstraint, "get_data");
	}
	
	@Override
	public OperationConfigurator getOperationConfigurator() 
	throws Exception 
	{
		// Called on every request so that the query-all option reflects the current configuration
		// before the configurator built in the constructor is returned.
		setupQueryAllParameter();
		return configurator;
	}
	
	@Override
	protected SimpleParameter createBatchSizeParameter() 
	{
		// Same narrowing as in the relationship-query class: the parent's constraint is cast to
		// NaturalNumberFillin, the bounds become 1.0 and 2001.0, and the field starts at "2000".
		SimpleParameter parameter = super.createBatchSizeParameter();
		((NaturalNumberFillin)parameter.getConstraint()).setMinValue(1.0);
		((NaturalNumberFillin)parameter.getConstraint()).setMaxValue(2001.0);
		((NaturalNumberFillin)parameter.getConstraint()).setInitialValue("2000");
		return parameter;
	}
}
