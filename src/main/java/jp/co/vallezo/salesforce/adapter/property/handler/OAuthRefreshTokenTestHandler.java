/*
 * Tests an OAuth refresh token by sending a refresh request with the configuration given at
 * construction, and shows the outcome as a dialog. actionPerformed validates that configuration
 * with propertyCheck and joins any errors into a fault dialog. Otherwise it builds an
 * OAuthClientConfig from the timeout, compression and proxy settings and calls
 * OAuthClientHelper.requestRefreshToken. The fields of the returned token response are listed in a
 * success dialog. Exceptions are caught and turned into fault dialogs.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import com.appresso.ds.common.dp.action.DialogResponse;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.util.ArrayList;
import java.util.List;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constant.ResourceConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterOAuthRequestException;
import jp.co.vallezo.salesforce.adapter.oauth.OAuthClientConfig;
import jp.co.vallezo.salesforce.adapter.oauth.OAuthClientHelper;
import jp.co.vallezo.salesforce.adapter.oauth.RefreshTokenResponse;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

/**
 * Handler for testing refresh token of OAuth authentication
 *
 */
public class OAuthRefreshTokenTestHandler implements ParameterActionHandler {
	/** New line code */
	private final String NEW_LINE_CODE = "\n";
	/** Configuration */
	private final ResourceConfiguration conf;
	/** OAuth properties */
	private final PropertyFile oauthProps;

	/**
	 * Constructor
	 *
	 * @param conf configuration
	 * @param oauthProps oauth properties
	 */
	public OAuthRefreshTokenTestHandler(ResourceConfiguration conf, PropertyFile oauthProps) {
		// The configuration kept here, not the one reachable through the parameter object passed
		// to actionPerformed, is what the handler validates and sends.
		this.conf = conf;
		this.oauthProps = oauthProps;
	}

	/**
	 * Refresh Token of OAuth provider
	 *
	 * @param source source of action
	 * @param conText execution environment
	 * @param conf configuration
	 * @return response of action
	 * @throws Exception exception
	 */
	public ParameterActionResponse actionPerformed(Object source,
            ParameterObject conText, Configurator conf) throws Exception {

		// Every path below assigns a dialog, so the response is never built with a null dialog.
		DialogResponse dialogResponse = null;
		try {
			// A non-empty list stops the handler before any request; all messages are shown one
			// per line.
			List<String> errorList = propertyCheck(this.conf);
			if(errorList.size() != 0){
				dialogResponse = makeFaultDialog(arrayToStringWithSeparator(errorList.toArray(new String[]{})
						, NEW_LINE_CODE), null);

			} else {
				// The destination "sandbox" selects the sandbox endpoint inside the helper; any
				// other value selects the other one.
				boolean isSandbox = "sandbox".equals(this.conf.getValue("oauth_destination").toString());
				OAuthClientConfig config = new OAuthClientConfig();
				// Compression is turned on only for the exact value DATA_COMPRESSION_TRUE.
				config.setCompression(this.conf.getValue("data_compression").toString()
						.equals("DATA_COMPRESSION_TRUE"));
				// Seconds are converted to milliseconds after clamping, and a blank value defaults
				// to 600 s; for example 30 gives 30000 ms, while 3000000 is clamped to 2147483 and
				// gives 2147483000 ms.
				config.setReadTimeout(this.conf.getValue("timeout").toString().length() != 0
						? preventOrverflowTimeoutValue(this.conf.getValue("timeout").toInt())
								* 1000
						: 600 * 1000);

				// The same conversion applies to the connect timeout, with a default of 60 s
				// (60000 ms) when blank.
				config.setConnectTimeout(this.conf.getValue("connection_timeout").toString().length() != 0
						? preventOrverflowTimeoutValue(
								this.conf.getValue("connection_timeout").toInt())*1000
						: 60 * 1000);

				// Unlike the connection test handler, only the exact value USE_PROXY_TRUE enables
				// the proxy here.
				if ("USE_PROXY_TRUE".equals(this.conf.getValue("use_proxy")
                    .toString())) {
					config.setProxy(this.conf.getValue("proxy_host").toString() , this.conf.getValue("proxy_port").toInt());
					// Proxy credentials are set only when both user and password are non-empty;
					// the password is always decrypted.
					if(this.conf.getValue("proxy_user").toString().length() != 0
                        && this.conf.getValue("proxy_password").toString().length() != 0){
						config.setProxyUsername(this.conf.getValue("proxy_user").toString());
                        config.setProxyPassword(this.conf.getValue("proxy_password").decryptPassword());
					}
				}
                String decriptedRefreshToken = "";
                // The refresh token may be stored encrypted or as plain text, so both forms are
                // read the same way as in propertyCheck.
                if (this.conf.getValue("oauth_refresh_token").isEncrypted()) {
                    decriptedRefreshToken = this.conf.getValue("oauth_refresh_token").decryptPassword();
                } else {
                    decriptedRefreshToken = this.conf.getValue("oauth_refresh_token").toString();
                }
				// Request failures arrive as exceptions and are handled by the catch blocks below.
				RefreshTokenResponse response = new OAuthClientHelper(config, oauthProps)
					.requestRefreshToken(decriptedRefreshToken, isSandbox);
				StringBuilder sb = new StringBuilder();
				// Each field is written as a bracketed label, a line break and its value; the
				// access token comes last, with no trailing line break.
				sb.append("<id>" + NEW_LINE_CODE + response.getId()+ NEW_LINE_CODE);
				sb.append("<issued_at>" + NEW_LINE_CODE + response.getIssued_at()+ NEW_LINE_CODE);
				sb.append("<scope>" + NEW_LINE_CODE + response.getScope()+ NEW_LINE_CODE);
				sb.append("<instance_url>" + NEW_LINE_CODE + response.getInstance_url()+ NEW_LINE_CODE);
				sb.append("<signature>" + NEW_LINE_CODE + response.getSignature()+ NEW_LINE_CODE);
				sb.append("<access_token>" + NEW_LINE_CODE + response.getAccess_token());
				dialogResponse = makeSuccessDialog(sb.toString());
			}
		} catch (SalesforceAdapterOAuthRequestException e) {
			e.printStackTrace();
			// OAuth request failures show only their message, which is assumed to be readable to
			// the user.
			dialogResponse = makeFaultDialog(e.getMessage(), e);
		} catch (Exception e){
			e.printStackTrace();
			// Other failures add the exception class name, so an unexpected error such as a
			// number-format problem is still identifiable.
			dialogResponse = makeFaultDialog(e.getClass().getName() + " : " + e.getMessage(), e);
		}

		ParameterActionResponse response = new ParameterActionResponse();
		response.setActionResponse(dialogResponse);
			return response;
	}

	/**
	 * Validation check of input value
	 *
	 * @param conf configuration
	 * @return list of error messages
	 */
	private List<String> propertyCheck(ResourceConfiguration conf){
		// Errors are collected in the order the checks run, which is the order they appear in the
		// dialog.
		List<String> errorList = new ArrayList<String>();

		String targetString = "";

        // The token is decrypted when needed, so an encrypted empty token is still caught as
        // missing.
        if (conf.getValue("oauth_refresh_token").isEncrypted()) {
            targetString = conf.getValue("oauth_refresh_token").decryptPassword();
        } else {
            targetString = conf.getValue("oauth_refresh_token").toString();
        }

		// Check whether specified or non specific in required item
		if(targetString.length() == 0){
			errorList.add(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(),
			new String[]{ ResourceConst.LAB_OAUTH_REFRESH_TOKEN()}));
		}

		// Check setting value of numeric type
		if(conf.getValue("timeout").toString().length() != 0
				&& !CommonUtil.checkIntegerType(conf.getValue("timeout").toString())){
			errorList.add(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_INTEGER_VALUE(),
					new String[]{ResourceConst.LAB_TIMEOUT()}));
		}
		if(conf.getValue("connection_timeout").toString().length() != 0
				&& !CommonUtil.checkIntegerType(conf.getValue("connection_timeout").toString())){
			errorList.add(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_INTEGER_VALUE(),
					new String[]{ResourceConst.LAB_CONNECTION_TIMEOUT()}));
		}
		if(conf.getValue("connect_retry_limit_count").toString().length() != 0 &&
 !CommonUtil.checkIntegerType(conf.getValue("connect_retry_limit_count")
					.toString())){
			errorList.add(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_INTEGER_VALUE(),
					new String[]{ResourceConst.LAB_CONNECT_RETRY_LIMIT_COUNT()}));
		}
		if(conf.getValue("connect_retry_wait_time").toString().length() != 0 &&
 !CommonUtil.checkIntegerType(conf.getValue("connect_retry_wait_time")
					.toString())){
			errorList.add(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_INTEGER_VALUE(),
					new String[]{ResourceConst.LAB_CONNECT_RETRY_WAIT_TIME()}));
		}
		// Proxy fields are checked only when the proxy is enabled, mirroring the condition used
		// when building the request.
		if ("USE_PROXY_TRUE".equals(conf.getValue("use_proxy")
                .toString()) ){
			if(conf.getValue("proxy_host").toString().length() == 0){
				errorList.add(
						CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(),
						new String[]{ResourceConst.LAB_PROXY_HOST()}));
			}
			if(conf.getValue("proxy_port").toString().length() == 0){
				errorList.add(
						CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(),
						new String[]{ResourceConst.LAB_PROXY_PORT()}));
			} else if(!CommonUtil.checkIntegerType(conf.getValue("proxy_port").toString())){
				errorList.add(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_INTEGER_VALUE(),
						new String[]{ResourceConst.LAB_PROXY_PORT()}));
			} else {
				// Reached only after the integer check passed; the port must lie between 0 and
				// 65535 inclusive.
				int setValue = conf.getValue("proxy_port").toInt();
				if(setValue < 0 || 65535 < setValue){
					errorList.add(CommonUtil.getCreateMessage(OperationConst.MSG_RANGE_VALUE_IS(),
							new String[]{ResourceConst.LAB_PROXY_PORT(),
								String.valueOf(0),
								String.valueOf(65535)}));
				}
			}
		}
		return errorList;
	}


	/**
	 * Create character values which are separated by the specified delimiter
	 * for a character array.
	 *
	 * @param array character array
	 * @param separator delimiter
	 * @return character values which are separated by the specified delimiter
	 */
	private String arrayToStringWithSeparator(String[] array, String separator){
		StringBuilder sb = new StringBuilder();
		int length = array.length;
		// Callers must pass a non-empty array; actionPerformed calls this only when the error list
		// is not empty. For ["a","b"] the loop adds "a\n", and the last element is then added
		// without a separator, giving "a\nb".
		for(int i = 0; i < length -1; i++){
			sb.append(array[i]).append(separator);
		}
		sb.append(array[length -1]);
		return sb.toString();
	}

	/**
	 * Create the response dialog of success
	 *
	 * @param responseData response data
	 * @return response dialog
	 */
	private DialogResponse makeSuccessDialog(String responseData){
		// The success header is followed by a blank line and then the response fields.
		DialogResponse dialog = new DialogResponse(0);
		dialog.setTitle(ResourceConst.DIALOG_MSG_OAUTH_TITLE());
		StringBuilder sb = new StringBuilder();
		sb.append(ResourceConst.DIALOG_MSG_OAUTH_SUCCESS());
		sb.append(NEW_LINE_CODE);
		sb.append(NEW_LINE_CODE);
		sb.append(responseData);
		dialog.setMessage(sb.toString());
		return dialog;
	}

	/**
	 * Create the response dialog of fault
	 *
	 * @param responseData response data
	 * @param throwable Throwable that represents the cause of this error dialog.
	 * @return response dialog of fault
	 */
	private DialogResponse makeFaultDialog(String responseData, Exception throwable){
		// Used for both validation errors (no throwable) and request failures (with the caught
		// exception).
		DialogResponse dialog = new DialogResponse(1);
		dialog.setTitle(ResourceConst.DIALOG_MSG_OAUTH_TITLE());
		StringBuilder sb = new StringBuilder();
		sb.append(ResourceConst.DIALOG_MSG_OAUTH_FAULT());
		sb.append(NEW_LINE_CODE);
		sb.append(NEW_LINE_CODE);
		sb.append(responseData);
		dialog.setMessage(sb.toString());
		// A null throwable is passed for validation failures, since no exception occurred.
		dialog.setThrowable(throwable);
		return dialog;
	}

	/**
	 * Timeout value is limited to avoid overflowing the upper int value
	 * that is checked to 'No Limit(huge)' specifying (second)
	 *
	 * @param timeout timeout in seconds
	 * @return int value
	 */
	private int preventOrverflowTimeoutValue(int timeout) {
		// 2147483 is the largest number of seconds whose product with 1000 still fits in an int;
		// larger inputs such as an effectively unlimited setting are clamped to it.
		if (timeout > (Integer.MAX_VALUE / 1000)) {
			return (Integer.MAX_VALUE / 1000 );
		}
		return timeout;
	}
}
