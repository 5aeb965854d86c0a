/*
 * Builds the parameter screen for the form_query_parameter operation. The main area holds
 * connection, table, parameter type, return limit and field-name method, with observers on four of
 * them plus table_info and describe-all actions. An input-parameter tab offers the target field as
 * combo or text, plus enclosing, escaping and null-ignoring flags. An AND/OR tab holds condition
 * tables in combo and text form, a loop logical operation and a review-form action. Finally the
 * table_info button's SalesforceConstraint is configured through AdapterUtil.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.property.handler.LoadAllDescribeSObjectHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.ReviewFormHandler;
import jp.co.vallezo.salesforce.adapter.property.handler.TableInfoHandler;
import jp.co.vallezo.salesforce.adapter.property.observer.FieldNameSpecifyMethodObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.ParameterTypeObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.TableNameObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.TestConnectObserver;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

public class FormQueryParameterConstraints extends BaseConstraints {

	public FormQueryParameterConstraints(OperationConfiguration opConfig, OperationContext operationContext) throws Exception {
		super(opConfig, operationContext);
		setupSforceManager();
		configurator.addResourceParameter(createResourceParameter());
		configurator.addSimpleParameter(createTableParameter());
		configurator.addSimpleParameter(createParameterTypeParameter());
		configurator.addSimpleParameter(createReturnLimitParameter());
		configurator.addSimpleParameter(createFieldNameSpecifyMethodParameter());
		configurator.addActionParameter(createTableInfoParameter());
    	configurator.setObserver("resource", new TestConnectObserver(opConfig, operationContext));
    	configurator.setObserver("table", new TableNameObserver(operationContext, "form_query_parameter"));
    	// The parameter_type and field_name_specify_method observers are bound by key, so these
    	// strings must match the keys of the parameters added above.
    	configurator.setObserver("parameter_type", new ParameterTypeObserver());
    	configurator.setObserver("field_name_specify_method", new FieldNameSpecifyMethodObserver());

		configurator.setActionHandler("table_info", new TableInfoHandler());
		// Unlike on the delete screen, the table_info and describe-all actions sit in the main
		// area rather than on an option tab.
		configurator.addActionParameter(createLoadAllDescribeSObjectActionConstraint());
		configurator.setActionHandler("load_all_describe_sobject", new LoadAllDescribeSObjectHandler());

        // In Paramater
        configurator.addGroup(new ParameterGroup("tab_in_parameter_properties", OperationConst.LAB_TAB_IN_PARAMETER_PROPERTIES()));
    	// Both the combo and the text form of the target field are registered, and later in the
    	// constructor both forms of the condition tables are too.
    	configurator.addSimpleParameter("tab_in_parameter_properties", createTargetFieldComboParameter());
    	configurator.addSimpleParameter("tab_in_parameter_properties", createTargetFieldTextParameter());
        configurator.addSimpleParameter("tab_in_parameter_properties", createIsEncloseCharParameter());
        configurator.addSimpleParameter("tab_in_parameter_properties", createIsEscapeCharParameter());
        configurator.addSimpleParameter("tab_in_parameter_properties", createIsIgnoreNullParameter());

        // AndOr Paramater
        configurator.addGroup(new ParameterGroup("tab_and_or_parameter_properties", OperationConst.LAB_TAB_AND_OR_PARAMETER_PROPERTIES()));
        configurator.addTableParameter("tab_and_or_parameter_properties", createConditiosComboParameter());
        configurator.addTableParameter("tab_and_or_parameter_properties", createConditiosTextParameter());
        configurator.addSimpleParameter("tab_and_or_parameter_properties", createLoopLogicalOperationParameter());
		configurator.addActionParameter("tab_and_or_parameter_properties", createReviewFormActionConstraint());
		// The handler key must match the key of the review-form action added just above, or the
		// button has no handler.
		configurator.setActionHandler("KEY_REVIEW_FORM", new ReviewFormHandler());


    	// The framework's table data parameter is added after every adapter parameter and group.
    	XmlFrameworkConstraints.addTableDataParameter(configurator);

        // Only table_info gets Salesforce constraint setup here, because this screen has no
        // create_schema action. The casts assume an ActionParameter holding a
        // SalesforceConstraint.
        ActionParameter actionParameter = (ActionParameter)configurator.getParameter("table_info");
        SalesforceConstraint sc = (SalesforceConstraint) actionParameter.getConstraint();
        AdapterUtil.setupSalesforceConstraint(opConfig, operationContext, configurator,
        		sc, "form_query_parameter");

	}

}
