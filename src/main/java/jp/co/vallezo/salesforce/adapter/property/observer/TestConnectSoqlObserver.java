/*
 * Decides whether the SOQL-related settings can be used, based on whether the resource named in
 * the changed parameter's configuration can be loaded. The resource is looked up in the operation
 * context and a Salesforce manager is set up from it; if either step throws, the resource counts
 * as absent. With a resource, five dependent parameters are enabled and the table_info constraint
 * gets the resource's sObject map in converted and serialized form. Without one, they are disabled
 * and both values are cleared. Either way the keys of all five parameters are returned.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

public class TestConnectSoqlObserver implements ParameterObserver {
	OperationConfiguration configuration;
	/**
	 * Used only to look up the resource by the id taken from the changed parameter's
	 * configuration.
	 */
	OperationContext context;
	
	public TestConnectSoqlObserver(OperationConfiguration configuration, OperationContext context) {
		this.configuration = configuration;
		this.context = context;
	}

	@Override
	public String[] valueChanged(ParameterObject param, Configurator conf) throws Exception {
		List<String> list = new ArrayList<String>();
		// Assumes the configurator is an OperationConfigurator; any other type throws
		// ClassCastException out of this method.
		OperationConfigurator configurator = (OperationConfigurator)conf;
		
		ActionParameter selectTestParameter = (ActionParameter)configurator.getParameter("KEY_SELECTTEST");
		ActionParameter schemaForSoqlParameter = (ActionParameter)configurator.getParameter("KEY_SCHEMA_FOR_SOQL");
		SimpleParameter queryAllGetParameter = (SimpleParameter)configurator.getParameter("query_all_get");
		ActionParameter tableInfoParameter = (ActionParameter)configurator.getParameter("table_info");
		ActionParameter loadAllDescribeSobjectParameter = (ActionParameter)configurator.getParameter("load_all_describe_sobject");
		
		// Runs outside the try below, so a missing resource value fails here with
		// NullPointerException instead of taking the disabled branch.
		String resourceNameId = param.getConfiguration().getValue("resource").toString();
		
		Resource resource = null;
		// A failure in manager setup after a successful lookup also resets the resource to null
		// and disables everything.
		try {
			resource = context.getResource(resourceNameId);
			AdapterUtil.setupSforceManagerFromResource(resource, false); 
		} catch (Exception e) {
			resource = null;
		}

		if (resource != null) { 
			// Read after setup, so the map reflects the resource just loaded.
			Map sobjects = AdapterUtil.getSObjectsMapFromResource(resource);
			selectTestParameter.getConstraint().setEnabled(true);
			list.add("KEY_SELECTTEST");
			schemaForSoqlParameter.getConstraint().setEnabled(true);
			list.add("KEY_SCHEMA_FOR_SOQL");
			queryAllGetParameter.getConstraint().setEnabled(true);
			list.add("query_all_get");
			
			// テーブル設定
			tableInfoParameter.getConstraint().setEnabled(true);
			SalesforceConstraint tableinfoConstraint = (SalesforceConstraint)tableInfoParameter.getConstraint();
			tableinfoConstraint.setSObjectsMap(CommonUtil.convert(sobjects));
			tableinfoConstraint.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(sobjects));
			list.add("table_info");
			
			loadAllDescribeSobjectParameter.getConstraint().setEnabled(true);
			list.add("load_all_describe_sobject");
		} else {
			selectTestParameter.getConstraint().setEnabled(false);
			list.add("KEY_SELECTTEST");
			schemaForSoqlParameter.getConstraint().setEnabled(false);
			list.add("KEY_SCHEMA_FOR_SOQL");
			queryAllGetParameter.getConstraint().setEnabled(false);
			list.add("query_all_get");
		
			
			// テーブル設定
			tableInfoParameter.getConstraint().setEnabled(false);
			SalesforceConstraint tableinfoConstraint = (SalesforceConstraint)tableInfoParameter.getConstraint();
			// Clearing both values keeps an sObject list from an earlier resource from staying on
			// the disabled constraint.
			tableinfoConstraint.setSObjectsMap(null);
			tableinfoConstraint.setSObjectsMapSerializeString(null);
			list.add("table_info");
			
			loadAllDescribeSobjectParameter.getConstraint().setEnabled(false);
			list.add("load_all_describe_sobject");
		}

		
		// Both branches add the same five keys in the same order.
		return list.toArray(new String[0]);
	}

}
