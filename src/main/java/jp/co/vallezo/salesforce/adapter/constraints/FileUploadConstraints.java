/*
 * Builds the parameter screen for the file_upload operation. The constructor filters connection
 * resources by a name pattern and registers the content-version table, the schema table, the
 * create-schema action and a relationship table. It then adds an option tab with HTTP method,
 * external id, null setting and a content-document-id flag. External id and null setting start
 * enabled and required only when the stored http_method_setting is ELEMENT_PATCH, and an observer
 * is bound to http_method_setting. getOperationConfigurator runs setupRelationshipParameter each
 * time before it returns the configurator.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.property.handler.CreateSchemaHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.SchemaFromFileHandler;
import jp.co.vallezo.salesforce.adapter.property.observer.HttpMethodTypeObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.TableNameObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.TestConnectObserver;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

public class FileUploadConstraints extends BaseConstraints {

	public FileUploadConstraints(OperationConfiguration opConfig, OperationContext operationContext) throws Exception {
		super(opConfig, operationContext);
		setupSforceManager();
		// Matches salesforce_43 through salesforce_49, or any two characters starting with 5 to 9.
		// For example, salesforce_45_adapter:main_connection passes and
		// salesforce_42_adapter:main_connection does not.
		this.resourceNameRegex = "salesforce_(4[3-9]|[5-9].).*_adapter:.*_connection";
		this.operationType = "file_upload";
		configurator.addResourceParameter(createResourceParameter());
		// This screen uses the content-version table parameter in place of createTableParameter.
		configurator.addSimpleParameter(createTableParameterContentVersion());
		configurator.addTableParameter(createSchemaParameter());

        configurator.addActionParameter(createCreateSchemaParameter());
        configurator.addTableParameter(createRelationshipParameter());


    	configurator.setObserver("resource", new TestConnectObserver(opConfig, operationContext));
    	configurator.setObserver("table", new TableNameObserver(operationContext, "file_upload"));

        configurator.setActionHandler("create_schema", new CreateSchemaHandler(operationContext, "file_upload"));

        configurator.addGroup(new ParameterGroup("tab_option_properties", OperationConst.LAB_TAB_OPTION_PROPERTIES()));
		configurator.addSimpleParameter("tab_option_properties", createHttpMethod());
		configurator.addSimpleParameter("tab_option_properties", createExternalIdParameter());
    	configurator.addSimpleParameter("tab_option_properties", createNullSettingParameter());
    	// The observer is bound by the http_method_setting key. The initial enabled and required
    	// state of the dependent fields comes from the two overridden create methods below.
    	configurator.setObserver("http_method_setting", new HttpMethodTypeObserver(operationContext));

    	configurator.addSimpleParameter("tab_option_properties", createIsGetContentDocumentIdParameter());

    	configurator.addActionParameter("tab_option_properties",
				createSchemaFromFileParameter());
		configurator.setActionHandler("KEY_SCHEMA_FROM_FILE_LINK", new SchemaFromFileHandler("file_upload"));
		configurator.addInformationParameter("tab_option_properties",
				createSchemaFromFileInformation());

    	XmlFrameworkConstraints.addTableDataParameter(configurator);

        // The casts assume create_schema is an ActionParameter with a SalesforceConstraint. Only
        // this button gets AdapterUtil setup here, because this screen adds no table_info button.
        ActionParameter actionParameter = (ActionParameter)configurator.getParameter("create_schema");
        SalesforceConstraint sc = (SalesforceConstraint) actionParameter.getConstraint();
        AdapterUtil.setupSalesforceConstraint(opConfig, operationContext, configurator,
        		sc, "file_upload");
	}

	@Override
	public OperationConfigurator getOperationConfigurator() throws Exception {
		// This runs on every retrieval, after the constructor has registered the relationship
		// table parameter.
		setupRelationshipParameter();
		return configurator;
	}

	/**
	 * createNullSettingParameter.
	 * @return parameter
	 */
	@Override
	protected SimpleParameter createNullSettingParameter() {
		SimpleParameter param = super.createNullSettingParameter();
		// Indent depth 1 places the field one level under the HTTP method choice on the option
		// tab.
		param.getConstraint().setIndentDepth(1);
		Configuration.Value value = configuration.getValue("http_method_setting");
		// value is null if http_method_setting was never stored. That case and any non-PATCH value
		// give a disabled, optional field, while ELEMENT_PATCH gives an enabled, required one.
		if (value != null && "ELEMENT_PATCH".equals(value.toString())) {
			param.getConstraint().setEnabled(true);
			param.getConstraint().setRequired(true);
		} else {
			param.getConstraint().setEnabled(false);
			param.getConstraint().setRequired(false);
		}
		return param;
	}

	/**
	 * createExternalIdParameter.
	 * @return parameter
	 * @throws Exception e
	 */
	@Override
	protected SimpleParameter createExternalIdParameter() throws Exception {
		SimpleParameter param = super.createExternalIdParameter();
		param.getConstraint().setIndentDepth(1);
		Configuration.Value value = configuration.getValue("http_method_setting");
		// Same rule as for the null setting, so external id and null setting always switch
		// together on ELEMENT_PATCH.
		if (value != null && "ELEMENT_PATCH".equals(value.toString())) {
			param.getConstraint().setEnabled(true);
			param.getConstraint().setRequired(true);
		} else {
			param.getConstraint().setEnabled(false);
			param.getConstraint().setRequired(false);
		}
		return param;
	}

}
