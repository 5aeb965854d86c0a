/*
 * Builds the property sheet for the generate_multi_data_file operation. The constructor adds the
 * connection, output path, table, schema and relationship parameters, then an options tab with
 * charset, element type, output method, table-info and schema-file actions, plus the transaction
 * option. Observers and action handlers are bound by key strings, so each key must match the name
 * under which its parameter was added. The schema-creation and table-info constraints are wired to
 * Salesforce only after those actions exist. getOperationConfigurator refreshes the relationship
 * parameter on every call before handing back the shared configurator.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.property.handler.CreateSchemaHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.LoadAllDescribeSObjectHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.SchemaFromFileHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.TableInfoHandler;
import jp.co.vallezo.salesforce.adapter.property.observer.FileCharsetObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.FilePathObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.TableNameObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.TestConnectObserver;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

public class GenerateMultiDataFileConstraints extends BaseConstraints {

	public GenerateMultiDataFileConstraints(OperationConfiguration oc, OperationContext context) throws Exception {

		super(oc, context);
		
		setupSforceManager();
		
		// Pattern for accepted connection names: after "salesforce_" it needs a digit 2 to 9 and
		// then one more character. So "salesforce_25_adapter:x_connection" matches and
		// "salesforce_15_adapter:x_connection" does not. It is assigned before
		// createResourceParameter is called below.
		resourceNameRegex			= "salesforce_([2-9].).*_adapter:.*_connection";
		// operationType is passed to CreateSchemaHandler further down, so it has to be assigned
		// before that handler is constructed.
		operationType				= "generate_multi_data_file";
		
		// プロパティ[接続]を定義.
		configurator.addResourceParameter(createResourceParameter());
		
		// プロパティ[マルチデータファイル出力先パス]を定義.
		configurator.addSimpleParameter(createWriteMultiFilePathParameter());
		
		
		// プロパティ[マルチデータファイル出力先パス]のボタンをアクションに設定する
		configurator.addActionParameter(
				createFileReviewActionConstraint(
						"write_multi_file_path", 
						"file_charset"));
		
		// プロパティ[テーブル]を定義.
		configurator.addSimpleParameter(createTableParameter());
		
		// プロパティ[スキーマ]を定義.
		configurator.addTableParameter(createSchemaParameter());
		
		// プロパティ[スキーマ作成]アクションを定義.
		configurator.addActionParameter(createCreateSchemaParameter());
		
		// プロパティ[リレーション] を定義
		configurator.addTableParameter(createRelationshipParameter());
		
		
		
		// オブザーバを登録
		configurator.setObserver("resource",						new TestConnectObserver(oc, context));
		// The table observer and both setupSalesforceConstraint calls at the end are given
		// "put_insert", not operationType.
		configurator.setObserver("table",									new TableNameObserver(context,"put_insert"));
		configurator.setObserver("write_multi_file_path",		new FilePathObserver());
				
		// アクションハンドラを登録
		configurator.setActionHandler("create_schema",			new CreateSchemaHandler(context, operationType));
		
		
		// -------------------------------------------
		// 「オプション」プロパティグループを定義.

		configurator.addGroup(
				new ParameterGroup(
						"tab_option_properties",
						OperationConst.LAB_TAB_OPTION_PROPERTIES()));
		
		configurator.addSimpleParameter(
				"tab_option_properties", 
				createFileCharsetParameter());

		// 要素値
		configurator.addSimpleParameter(
				"tab_option_properties", 
				createElementTypeParameter());
		// 出力形式
		configurator.addSimpleParameter(
				"tab_option_properties",
				createWriteMultiFileMethodParameter());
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
				new SchemaFromFileHandler("generate_multi_data_file"));
		configurator.addInformationParameter(
				"tab_option_properties", 
				createSchemaFromFileInformation());
		
		// Keyed to "file_charset", the same parameter name the file review action above pairs with
		// "write_multi_file_path".
		configurator.setObserver(
				"file_charset",
				new FileCharsetObserver());
		
		
		// [オプション] 書き込み時の同一トランザクション
		SupportsTXConstraint.addSupportsTXParameter(configurator);

		// [スキーマ作成] アクションのSalesforce対応
		SalesforceConstraint createSchemaActionConstraint = 
				(SalesforceConstraint)
					((ActionParameter) configurator.getParameter("create_schema")).getConstraint();
		// The "create_schema" lookup above only finds a parameter because that action was added
		// earlier in this constructor. The same holds for "table_info" below, which was added on
		// the options tab. Each stored constraint is cast to SalesforceConstraint before it is
		// passed on.
		AdapterUtil.setupSalesforceConstraint(
				oc, context, configurator, createSchemaActionConstraint, "put_insert");

		
		
		// [テーブル情報]
		SalesforceConstraint tableInfoActionConstraint = 
				(SalesforceConstraint)
					((ActionParameter) configurator.getParameter("table_info")).getConstraint();
		AdapterUtil.setupSalesforceConstraint(
				oc, context, configurator, tableInfoActionConstraint, "put_insert");
		
	}
	
	@Override
	public OperationConfigurator getOperationConfigurator() 
	throws Exception 
	{
		// Rebuilt on each call so that the relationship parameter reflects the current
		// configuration. The configurator returned is the one filled in by the constructor.
		setupRelationshipParameter();
		return configurator;
	}
	
}
