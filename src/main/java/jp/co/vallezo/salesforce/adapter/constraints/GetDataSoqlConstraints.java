/*
 * Builds the settings screen for a SOQL data-retrieval operation on a Salesforce connection. The
 * constructor registers, in order, the resource, SOQL text, test and schema buttons, an option
 * tab, base64 file-output fields and table-data settings on the shared configurator, and binds
 * handlers under the same keys as their buttons. Enabled, visible and required flags are read from
 * the current configuration values when each parameter is created. getOperationConfigurator
 * returns that one configurator after refreshing the query-all setting.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.common.spi.constraint.ActionConstraint;
import com.appresso.ds.common.spi.constraint.Fillin;
import com.appresso.ds.common.spi.constraint.NaturalNumberFillin;
import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.property.handler.LoadAllDescribeSObjectHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.SchemaForSoqlHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.SelectTestHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.TableInfoHandler;
import jp.co.vallezo.salesforce.adapter.property.observer.TestConnectSoqlObserver;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

/**
 * SQLイベントのOperationConfiguratorに対する設定をします。
 */
public class GetDataSoqlConstraints extends BaseConstraints {

	/**
	 * コンストラクタ
	 *
	 * @param oc
	 *            OperationConfiguration
	 * @param ctx
	 *            OperationContext
	 */
	public GetDataSoqlConstraints(OperationConfiguration oc, OperationContext ctx) throws Exception {
		// The base class supplies the configuration, resource and configurator fields that every
		// later step reads.
		super(oc, ctx);

		setupSforceManager();
		
		// Resource names fit this pattern when "salesforce_" is followed by 25 to 29 or by a digit
		// 3 to 9 plus one more character, then any text, "_adapter:", any text and "_connection".
		// For example, "salesforce_30_adapter:main_connection" fits.
		resourceNameRegex = "salesforce_(2[5-9]|[3-9].).*_adapter:.*_connection";

		configurator.addResourceParameter(createResourceParameter());
		configurator.addSimpleParameter(createSOQLParameter());
		configurator.addActionParameter(createSelectTestActionConstraint());
		configurator.addTableParameter(createSchemaSoqlParameter());
		configurator.addActionParameter(createSchemaForSoqlActionConstraint());
		// The observer is attached to the "resource" parameter, so it reacts when the selected
		// connection changes.
		configurator.setObserver("resource",
				new TestConnectSoqlObserver(oc, ctx));
		// Each handler key must equal the name of an ActionParameter added above. "KEY_SELECTTEST"
		// matches the name built in createSelectTestActionConstraint.
		configurator
				.setActionHandler("KEY_SELECTTEST", new SelectTestHandler("get_data_soql"));
		configurator.setActionHandler("KEY_SCHEMA_FOR_SOQL", new SchemaForSoqlHandler());
		configurator.addGroup(new ParameterGroup("tab_option_properties", OperationConst.LAB_TAB_OPTION_PROPERTIES()));
		configurator.addSimpleParameter("tab_option_properties", createQueryAllParameter());
		configurator.addSimpleParameter("tab_option_properties", createBatchSizeParameter());
		configurator.addActionParameter("tab_option_properties", createTableInfoParameter());	
		configurator.setActionHandler("table_info", new TableInfoHandler());
		configurator.addActionParameter("tab_option_properties", createLoadAllDescribeSObjectActionConstraint());
		configurator.setActionHandler("load_all_describe_sobject", new LoadAllDescribeSObjectHandler());
		// The file-output helpers call the overridden create methods below, which set their flags
		// from the base64 output settings.
		addFileOutputProperties("schema");
		XmlFrameworkConstraints.addTableDataParameter(configurator);

		SalesforceConstraint constraintsTableInfo = (SalesforceConstraint)((ActionParameter)configurator.getParameter("table_info")).getConstraint();

		// The table-info constraint is passed on together with the operation key "get_data_soql",
		// the same key given to SelectTestHandler.
		AdapterUtil.setupSalesforceConstraint(oc, ctx, configurator, constraintsTableInfo, "get_data_soql");
	}

	/**
	 * Connection testボタンの設定を保持する<code>KEY_SELECTTEST</code>を作成します。<br>
	 *
	 * @return KEY_SELECTTEST構成オブジェクト
	 */
	@Override
	protected ActionParameter createSelectTestActionConstraint() {
		ActionConstraint constraints = new ActionConstraint();

		constraints.setLabel(OperationConst.LAB_SELECT_TEST());
		constraints.setShortcut("S");

		// The button is enabled only when the stored resource name is non-empty and a resource
		// object is also loaded.
		String resourceName = (String) configuration.getValue("resource").toString();
		if (CommonUtil.isNullOrEmptyString(resourceName) || resource == null) {
			constraints.setEnabled(false);
		} else {
			constraints.setEnabled(true);
		}

		constraints.setButtonType(1);
		return new ActionParameter("KEY_SELECTTEST", constraints);
	}

	/**
	 * ConstraintsにSimpleParameter(バッチサイズ)を追加します。
	 *
	 * @return SimpleParameter インスタンス
	 */
	@Override
	protected SimpleParameter createBatchSizeParameter() {
		// The base parameter is reused, and only its range and default change. The casts assume
		// the base constraint is a NaturalNumberFillin. The result allows 1 to 2001 and starts at
		// 2000.
		SimpleParameter pBatchSize = super.createBatchSizeParameter();
		((NaturalNumberFillin) pBatchSize.getConstraint()).setMinValue(1);
		((NaturalNumberFillin) pBatchSize.getConstraint()).setMaxValue(2001);
		((NaturalNumberFillin) pBatchSize.getConstraint()).setInitialValue("2000");
		return pBatchSize;
	}
	
	/**
	 * ConstraintsにSimpleParameter(データ項目名)を追加します。
	 *
	 * @param name パラメータ名
	 * @return SimpleParameter インスタンス
	 */
	@Override
	protected SimpleParameter createDataFieldParameter(String name) {
		Fillin dataField = new Fillin();
		dataField.setLabel(OperationConst.LAB_DATA_FIELD());
		dataField.setShortcut("H");
		dataField.setRequired(true);

		// オプション有効性チェック
		Object base64FieldOutputForm = configuration.getValue("base64_field_output_form");
		// The field is required only when base64 values are written to files. For any other output
		// form it is both optional and disabled, which overrides the required flag set above.
		if ("file_output".equals(base64FieldOutputForm.toString())) {
			// base64 field 出力形式で、ファイル出力を選択している場合
			dataField.setRequired(true);
			dataField.setEnabled(true);
		} else {
			dataField.setRequired(false);
			dataField.setEnabled(false);
		}

		// The key is always "data_field", whatever name is passed in.
		return new SimpleParameter("data_field", dataField);
	}

	@Override
	protected SimpleParameter createFileNameSelectParameter(String name) {
		Fillin fileNameSelect = new Fillin();
		fileNameSelect.setLabel(OperationConst.LAB_FILE_NAME_SELECT());
		fileNameSelect.setShortcut("Q");

		// オプション有効性チェック
		String base64FieldOutputForm = configuration.getValue("base64_field_output_form").toString();
		String specifyFileName = configuration.getValue("specify_file_name").toString();

		// The defaults are disabled, optional and visible. The checks below only loosen or hide
		// from this starting point.
		fileNameSelect.setEnabled(false);
		fileNameSelect.setRequired(false);
		fileNameSelect.setVisible(true);
		// Unlike the append and extension fields, enabling here depends only on file output, not
		// on the file-name mode.
		if ("file_output".equals(base64FieldOutputForm)) {
			fileNameSelect.setEnabled(true);
		}

		// 固定値の場合は、入力項目の表示を消す
		if ("direct_enter".equals(specifyFileName)) {
			fileNameSelect.setVisible(false);
		}

		// 動的変数の場合は、必須チェックをかける
		if ("file_output".equals(base64FieldOutputForm)
				&& "select_field".equals(specifyFileName)) {
			fileNameSelect.setRequired(true);
		}

		return new SimpleParameter("file_name_select", fileNameSelect);
	}

	@Override
	protected SimpleParameter createFileAppendCharSelectParameter(String name) {
		Fillin appendCharSelect = new Fillin();
		appendCharSelect.setLabel(OperationConst.LAB_FILE_APPEND_CHAR_SELECT());
		appendCharSelect.setShortcut("C");
		appendCharSelect.setIndentDepth(1);

		// オプション有効性チェック
		String base64FieldOutputForm = configuration.getValue("base64_field_output_form").toString();
		String specifyFileNameAppend = configuration.getValue("specify_file_name_append").toString();

		// This follows the same defaults-then-override pattern as the file-name field.
		appendCharSelect.setEnabled(false);
		appendCharSelect.setRequired(false);
		appendCharSelect.setVisible(true);

		// 固定値の場合は、入力項目の表示を消す
		if ("direct_enter".equals(specifyFileNameAppend)) {
			appendCharSelect.setVisible(false);
		}

		// 動的変数の場合は、必須チェックをかける
		if ("file_output".equals(base64FieldOutputForm)
				&& "select_field".equals(specifyFileNameAppend)) {
			appendCharSelect.setEnabled(true);
			appendCharSelect.setRequired(true);
		}

		return new SimpleParameter("append_char_select", appendCharSelect);
	}

	@Override
	protected SimpleParameter createFileExtentionSelectParameter(String name) {
		Fillin fileExtentionSelect = new Fillin();
		fileExtentionSelect.setLabel(OperationConst.LAB_FILE_EXTENTION_SELECT());
		fileExtentionSelect.setShortcut("X");
		fileExtentionSelect.setIndentDepth(1);

		// オプション有効性チェック
		String base64FieldOutputForm = configuration.getValue("base64_field_output_form").toString();
		String specifyFileExtention = configuration.getValue("specify_file_extention").toString();
		// The flags are reset the same way as the append-character field.
		fileExtentionSelect.setEnabled(false);
		fileExtentionSelect.setRequired(false);
		fileExtentionSelect.setVisible(true);

		// 固定値の場合は、入力項目の表示を消す
		if ("direct_enter".equals(specifyFileExtention)) {
			fileExtentionSelect.setVisible(false);
		}

		// 動的変数の場合は、必須チェックをかける
		if ("file_output".equals(base64FieldOutputForm)
				&& "select_field".equals(specifyFileExtention)) {
			fileExtentionSelect.setEnabled(true);
			fileExtentionSelect.setRequired(true);
		}

		return new SimpleParameter("file_extention_select", fileExtentionSelect);
	}

	@Override
	public OperationConfigurator getOperationConfigurator() throws Exception {

	    // The query-all parameter is refreshed on every call, before the configurator built in the
	    // constructor is returned.
	    setupQueryAllParameter();
	    return configurator;
	}
}
