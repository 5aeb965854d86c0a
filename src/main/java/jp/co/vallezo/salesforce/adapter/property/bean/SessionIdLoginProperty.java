/*
 * Reads the server URL and session id used to log in with an existing session; both are required.
 * Both values are read first and then checked in order, so when both are empty the server URL
 * error is the one reported.
 */
package jp.co.vallezo.salesforce.adapter.property.bean;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;

public class SessionIdLoginProperty {
	private String serverUrl;
	private String sessionId;

	public SessionIdLoginProperty(OperationConfiguration config, OperationContext ctx, Resource resource) {
		serverUrl = config.getValue("login_server_url").toString();
		sessionId = config.getValue("login_session_id").toString();
		// Only the empty string counts as missing; the URL format is not checked.
		if(serverUrl == null || "".equals(serverUrl)){
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{OperationConst.LAB_LOGIN_SERVER_URL()}));
		}
		if(sessionId == null || "".equals(sessionId)){
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{OperationConst.LAB_LOGIN_SESSION_ID()}));
		}
	}

	public String getServerUrl() {
		return serverUrl;
	}

	public String getSessionId() {
		return sessionId;
	}

}
