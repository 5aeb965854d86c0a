/*
 * Builds the parameter set for loading data from multiple files: a resource, a multi-file path
 * with a file review action, an operation type, a null setting and a commit-data limit, plus an
 * option tab for charset, Base64 input form and an added input-value column. Observers on
 * operation_type, resource, read_multi_file_path and file_charset are bound by key. The null
 * setting is enabled or disabled once, from the configuration's operation_type at construction
 * time.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.xmlfw.XmlFrameworkConstraints;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.property.observer.FileCharsetObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.FilePathObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.OperationTypeObserver;
import jp.co.vallezo.salesforce.adapter.property.observer.TestConnectObserver;

public class PutMultiDataConstraints extends BaseConstraints {

    public PutMultiDataConstraints(
            OperationConfiguration configuration, OperationContext context)
            throws Exception {
        super(configuration, context);
        // Accepts a two-character version beginning with 2 through 9, so
        // salesforce_25_adapter:a_connection matches and salesforce_15_adapter:a_connection does
        // not.
        resourceNameRegex = "salesforce_([2-9].).*_adapter:.*_connection";
        configurator.addResourceParameter(createResourceParameter());
        configurator.addSimpleParameter(createReadMultiFilePathParameter());
        // The review action is given the keys of the path and charset parameters it reads; the
        // charset parameter itself is added later, under the option tab.
        configurator.addActionParameter(createFileReviewActionConstraint("read_multi_file_path", "file_charset"));
        configurator.addSimpleParameter(createOperationTypeParameter());
        configurator.addSimpleParameter(createNullSettingParameter());
        configurator.addSimpleParameter(createCommitDataLimitParameter());

        configurator.setObserver("operation_type", new OperationTypeObserver());
        configurator.setObserver("resource", new TestConnectObserver(configuration, context));
        configurator.setObserver("read_multi_file_path", new FilePathObserver());
        
        configurator.addGroup(new ParameterGroup("tab_option_properties", OperationConst.LAB_TAB_OPTION_PROPERTIES()));
        configurator.addSimpleParameter("tab_option_properties", createFileCharsetParameter());
        configurator.addSimpleParameter("tab_option_properties", createBase64FieldInputFormParameter());
        configurator.addSimpleParameter("tab_option_properties", createAddInputValueColumnParameter());
        
        configurator.setObserver("file_charset", new FileCharsetObserver());
        XmlFrameworkConstraints.addTableDataParameter(configurator);
    }

    @Override
    public OperationConfigurator getOperationConfigurator() throws Exception {
        return configurator;
    }

    // The null setting only applies to the update operation
    @Override
    protected SimpleParameter createNullSettingParameter() {
    	SimpleParameter parameter = super.createNullSettingParameter();

    	// This override runs inside the constructor, so it sees operation_type as it stood when
    	// the configuration was passed in.
    	Configuration.Value operationValue = configuration.getValue("operation_type");
    	
		// Only the exact string update enables the setting. A null value, insert or Update all
		// disable it.
		if (operationValue != null && "update".equals(operationValue.toString())) {
			parameter.getConstraint().setEnabled(true);
		}else{
			parameter.getConstraint().setEnabled(false);
		}
		return parameter;
	}
}
