/*
 * Handles the table-information action by returning a new empty response, ignoring the value,
 * parameter and configurator it receives.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;

/**
 * 
 * テーブル情報取得Handler.
 * 
 *
 */
public class TableInfoHandler implements ParameterActionHandler {

	/**
	 * Nothing is set on the returned response.
	 */
	public ParameterActionResponse actionPerformed(Object arg0, ParameterObject arg1, Configurator arg2) throws Exception {
		return new ParameterActionResponse();
	}
}
