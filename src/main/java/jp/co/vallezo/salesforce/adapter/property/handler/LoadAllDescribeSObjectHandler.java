/*
 * Clears the resource's temporary describe cache, loads the structures of every object name the
 * resource lists, and puts the resulting map on the "table_info" action's constraint. The map goes
 * there both as an object and as a serialized string. The outcome is reported as a dialog: code 0
 * with a success message, or code 1 with an error message and the failing exception. "table_info"
 * is reported as updated only on success.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.dp.action.DialogResponse;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.util.Map;
import java.util.TreeMap;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

public class LoadAllDescribeSObjectHandler implements ParameterActionHandler {

	public ParameterActionResponse actionPerformed(Object param, ParameterObject paramObj,
			Configurator configurator) throws Exception {
		
		// The casts require the configurator to be an OperationConfigurator; the resource name
		// comes from its configuration, not from paramObj.
		OperationConfiguration opConf = (OperationConfiguration)((OperationConfigurator)configurator).getConfiguration();
		OperationContext opContext = ((OperationConfigurator)configurator).getContext();
		String resource = opConf.getValue("resource").toString();
		
		DialogResponse dialogResponse = null;
		boolean paramIsUpdated = false;
		
		try{
			Resource res = opContext.getResource(resource);
			
			// 一時キャッシュされたDescribe情報をクリア
			AdapterUtil.clearTempDescribeDataFromResource(res);
			
			// 全表のDescribe情報を読み込み
			AdapterUtil.getSObjectStructuresFromResource(res,(String[])AdapterUtil.getSObjectNameMapFromResource(res).keySet().toArray(new String[0]));

			// キャッシュの情報を、オブジェクト情報に入れて返す
			Map<String, SObjectStructure> sObjectsMap = AdapterUtil.getSObjectsMapFromResource(res);
			
			ActionParameter paramTableInfo = (ActionParameter)configurator.getParameter("table_info");
			// Enabled only here, after all structures loaded; a failure leaves its enabled state
			// untouched.
			paramTableInfo.getConstraint().setEnabled(true);
			SalesforceConstraint constraint = (SalesforceConstraint)paramTableInfo.getConstraint();
			constraint.setSObjectsMap(CommonUtil.convert(sObjectsMap));
			// A TreeMap copy is serialized, so the string lists objects in sorted key order
			// regardless of the source map's order.
			constraint.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(new TreeMap<String, SObjectStructure>(sObjectsMap)));
			
			dialogResponse = new DialogResponse(0);
			dialogResponse.setTitle(OperationConst.DIALOG_TITLE_LOAD_ALL_DESCRIBE_SOBJECT());
			StringBuilder sb = new StringBuilder();
			sb.append(OperationConst.DIALOG_MSG_LOAD_ALL_DESCRIBE_SOBJECT_SUCCESS());
			sb.append(System.getProperty("line.separator"));
			sb.append(OperationConst.DIALOG_MSG_LOAD_ALL_DESCRIBE_SOBJECT_RESULT());
			
			dialogResponse.setMessage(sb.toString());
			paramIsUpdated = true;

		}catch (Exception e) {
			dialogResponse = new DialogResponse(1);
			dialogResponse.setTitle(OperationConst.DIALOG_TITLE_LOAD_ALL_DESCRIBE_SOBJECT());
			StringBuilder sb = new StringBuilder();
			sb.append(OperationConst.DIALOG_MSG_LOAD_ALL_DESCRIBE_SOBJECT_ERROR());
			sb.append(System.getProperty("line.separator"));
			
			// Walks the cause chain while a further cause exists, stopping at the first
			// OperationException whose result map is non-null. For exception code "E1" and error
			// message "bad" the message ends "E1:bad"; with a null or empty code only "bad" is
			// appended.
			Exception cause = e;
			while(cause.getCause()!=null){
				if(cause instanceof OperationException){
					Map<String, Object> resultMap = ((OperationException)cause).getResult();
					if(resultMap != null){
						Object exceptionCode = resultMap.get("operation_api_exception_code");
						if(exceptionCode!=null && !"".equals(exceptionCode.toString())){
							sb.append(exceptionCode.toString());
							sb.append(":");
						}	
						sb.append(resultMap.get("operation_error_message").toString());
						break;
					}
				}
				cause=(Exception)cause.getCause();
			}
			// When the walk ends on a non-OperationException, that exception's own message is
			// appended instead.
			if(!(cause instanceof OperationException)){
				sb.append(cause.getMessage());
			}
			dialogResponse.setThrowable(cause);
			dialogResponse.setMessage(sb.toString());
			cause.printStackTrace();
		}
		
		ParameterActionResponse response = new ParameterActionResponse();
		response.setActionResponse(dialogResponse);
		
		// On failure no keys are marked updated, so only the dialog is shown.
		if(paramIsUpdated){
			response.setUpdatedParameterKeys(new String [] {"table_info"});
		}
		
		return response;
	}	
}
