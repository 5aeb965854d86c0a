/*
 * Copies a SQL string passed as the action's value into the "sql" parameter and reports that key
 * as updated so the screen shows it.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.SimpleParameter;

public class CreateSQLHandler implements ParameterActionHandler {
	public ParameterActionResponse actionPerformed(
			Object param, ParameterObject paramObj,
			Configurator configurator) throws Exception {
		
		String sql = (String) param;
		// With no SQL there is nothing to copy, so null is returned and "sql" keeps its current
		// value.
		if(sql == null) {
			return null;
		}		
		
		// 画面項目更新
		ParameterActionResponse response = new ParameterActionResponse();
		
		SimpleParameter param2 = (SimpleParameter) configurator.getParameter("sql");
		
		// Assumes a SimpleParameter keyed "sql" exists; a missing one throws here.
		param2.setNewValue(sql);
		response.setUpdatedParameterKeys(new String[]{"sql"});
		
		return response;
	}
}
