/*
 * Runs a connection test for the Salesforce adapter when the user triggers it from the settings
 * screen, and returns the result as a dialog. actionPerformed first runs propertyCheck on the
 * configuration held by the parameter object. Only if that finds no problems does it ask the
 * subclass for an adapter resource and call check() to log in. The login result, a validation
 * message or a caught exception is turned into a success or fault dialog. The resource is
 * destroyed in every case, and subclasses supply only resource creation and error-message text.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.common.dp.action.DialogResponse;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.vallezo.salesforce.adapter.AbstractBaseSalesforceAdapterResource;
import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.constant.ResourceConst;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;
import jp.co.vallezo.salesforce.adapter.util.bean.LoginResultBean;
import jp.co.vallezo.salesforce.adapter.util.bean.UserInfoResultBean;

/**
 * Abstract base class for Connection Test Handlers
 *
 */
public abstract class AbstractBaseConnectionTestHandler implements ParameterActionHandler {
	/** Configuration information */
	ResourceConfiguration config;
    /**
     * Common property file read by propertyCheck to decide whether the session-ID-login and
     * name-space options may be enabled at all.
     */
    PropertyFile salesforceCommonProperties;
    /**
     * Constructor
     * @param salesforceCommonProperties property values
     */
    public AbstractBaseConnectionTestHandler(PropertyFile salesforceCommonProperties) {
        // The property file is stored as given; propertyCheck later calls getBooleanValue on it
        // whenever those options are set, so it must not be null.
        this.salesforceCommonProperties = salesforceCommonProperties;
    }


    /**
     * Subclass hook that builds the resource used for the login check; actionPerformed always
     * passes false for isSchemaImport and destroys the returned resource in its finally block.
     */
    protected abstract AbstractBaseSalesforceAdapterResource createSalesforceAdapterResource(ResourceConfiguration config,boolean isSchemaImport) throws OperationException, IOException;
    /**
     * Subclass hook that turns the cause of an OperationException into dialog text; a null result
     * makes the fault dialog show only the generic fault line.
     */
    protected abstract String getErrorMessage(Exception e);
    /**
     * Actions performed Salesforce connection test.
     *
     * @param source source of action
     * @param conText parameter object holding the configuration
     * @param conf configurator
     * @return response holding the result dialog
     * @throws Exception exception
     */
    public ParameterActionResponse actionPerformed(Object source,
            ParameterObject conText, Configurator conf) throws Exception {
		// Dialog type 0 is used for success dialogs and type 1 for fault dialogs throughout this
		// class.
		DialogResponse dialogResponse = null;

		AbstractBaseSalesforceAdapterResource salesforceAdapterResource = null;

		try {
            ResourceConfiguration config;
            boolean isSchemaImport = false;
            config = (ResourceConfiguration) conText.getConfiguration();
            // Validation comes before any network work, so invalid settings never cause a login
            // attempt; propertyCheck returns null when all settings pass.
            String errMessage = propertyCheck(config);
            if (errMessage == null || "".equals(errMessage)) {
                // The resource is assigned before check() is called, so the finally block can
                // destroy it even if check() throws.
                salesforceAdapterResource = createSalesforceAdapterResource(config, isSchemaImport);
				LoginResultBean loginResultBean = salesforceAdapterResource
						.check();

				// A login with an expired password still counts as a fault and shows no session
				// details.
				if (loginResultBean.isPasswordExpired()) {
					dialogResponse = new DialogResponse(1);
					dialogResponse
							.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
					StringBuilder sb = new StringBuilder();
					sb.append(ResourceConst.DIALOG_MSG_CONNECTION_FAULT());
					sb.append("\n");
					sb.append("\n");
					sb.append(ResourceConst.DIALOG_MSG_EXPIRED_PASSWORD());
					dialogResponse.setMessage(sb.toString());
				} else {
					UserInfoResultBean userInfo = loginResultBean.getUserInfoResult();

					// The success text lists, each after its label, the organization name and ID,
					// the user name and ID, the server URL and the session ID, for example "Acme
					// (00Dxx)".
					dialogResponse = new DialogResponse(0);
					StringBuilder sb = new StringBuilder();
					sb.append(ResourceConst.DIALOG_MSG_CONNECTION_SUCCESS());
					sb.append("\n");
					sb.append("\n");
					sb.append(ResourceConst.DIALOG_MSG_ORGANIZATION());
					sb.append("\n");
					sb.append(userInfo.getOrganizationName() + " ("
							+ userInfo.getOrganizationId() + ")"
							+ "\n");
					sb.append(ResourceConst.DIALOG_MSG_USER());
					sb.append("\n");
					sb.append(userInfo.getUserFullName() + " ("
							+ userInfo.getUserId() + ")"
							+ "\n"
							+ "\n");
					sb.append(ResourceConst.DIALOG_MSG_SOAP_ENDPOINT_ADDRESS());
					sb.append("\n");
					sb.append(loginResultBean.getServerUrl()
							+ "\n");
					sb.append(ResourceConst.DIALOG_MSG_SESSION_ID());
					sb.append("\n");
					sb.append(loginResultBean.getSessionId());

					dialogResponse
							.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
					dialogResponse.setMessage(sb.toString());
				}
			} else {
				// The validation text already starts with the generic fault line, so it is used as
				// the whole message.
				dialogResponse = new DialogResponse(1);
				dialogResponse.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
				dialogResponse.setMessage(errMessage);
			}
		} catch (OperationException oe) {
			oe.printStackTrace();
			// The cause is cast to Exception, so the subclass formats the underlying error rather
			// than the OperationException wrapper.
			String errorMessage = getErrorMessage((Exception)oe.getCause());
			dialogResponse = new DialogResponse(1);
			dialogResponse.setThrowable(oe.getCause());
			dialogResponse.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
			StringBuilder sb = new StringBuilder();
			sb.append(ResourceConst.DIALOG_MSG_CONNECTION_FAULT());
			if (errorMessage != null) {
				sb.append("\n");
				sb.append("\n");
				sb.append(errorMessage);
			}
			dialogResponse.setMessage(sb.toString());
		} catch (Exception e) {
			// Any other exception is shown with its own message after the fault line; the message
			// is left out when it is null.
			e.printStackTrace();
			dialogResponse = new DialogResponse(1);
			dialogResponse.setThrowable(e.getCause());
			dialogResponse
					.setTitle(ResourceConst.DIALOG_TITLE_CONNECTION_TEST());
			StringBuilder sb = new StringBuilder();
			sb.append(ResourceConst.DIALOG_MSG_CONNECTION_FAULT());
			if (e.getMessage() != null) {
				sb.append("\n");
				sb.append("\n");
				sb.append(e.getMessage());
			}
			dialogResponse.setMessage(sb.toString());
		} finally {
			// Runs after success, after a validation failure and after either catch, so a created
			// resource is always released before the response is built.
			if (salesforceAdapterResource != null) {
				salesforceAdapterResource.destroy();
				salesforceAdapterResource = null;
			}
		}

		ParameterActionResponse response = new ParameterActionResponse();
		response.setActionResponse(dialogResponse);
		return response;
	}

	/**
     * Check for required or invalid Salesforce connection settings.
     *
	 * @param config configuration
	 * @return error message, or null when there is no error
	 */
    protected String propertyCheck(ResourceConfiguration config) {
		// Every failed check appends a blank line and one message, so all problems are reported
		// together rather than only the first.
		boolean error = false;
		StringBuilder sb = new StringBuilder();
		sb.append(ResourceConst.DIALOG_MSG_CONNECTION_FAULT());
		sb.append("\n");
		// A key that is missing from the configuration (null value) is skipped; only a present but
		// empty value is reported as missing.
		if (config.getValue("user_id") != null &&
				"".equals(config.getValue("user_id").toString())) {
			error = true;
			sb.append("\n");
			sb.append(
					CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(),
					new String[]{
							ResourceConst.LAB_USER_ID()
					}));
		}
        // An encrypted password is decrypted before the emptiness test, because the stored form of
        // an empty password need not be an empty string.
        Configuration.Value passwordValue = config.getValue("password");
        if (passwordValue != null) {
            String password = "";
            if(passwordValue.isEncrypted()){
                password = passwordValue.decryptPassword();
            }else{
                password = passwordValue.toString();
            }
            if ("".equals(password)) {
                error = true;
                sb.append("\n");
                sb.append(
                        CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(),
                        new String[]{
                                ResourceConst.LAB_PASSWORD()
                        }));
            }
        }
		// The login URL is required only when the login type is "other".
		if (config.getValue("login_type") != null &&
				"other".equals(config.getValue("login_type").toString())) {
			if (config.getValue("login_url") != null &&
					"".equals(config.getValue("login_url").toString())) {
				error = true;
				sb.append("\n");
				sb.append(
						CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(),
						new String[]{
								ResourceConst.LAB_LOGIN_URL()
						}));
			}
		}
		// This and the next three checks accept blank values only if CommonUtil.checkIntegerType
		// does; an empty value is not skipped here.
		if (config.getValue("timeout") != null &&
				!CommonUtil.checkIntegerType(config.getValue("timeout").toString())) {
			error = true;
			sb.append("\n");
			sb.append(
					CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_INTEGER_VALUE(),
					new String[]{
							ResourceConst.LAB_TIMEOUT()
					}));
		}
		if (config.getValue("connection_timeout") != null &&
				!CommonUtil.checkIntegerType(config.getValue("connection_timeout").toString())) {
			error = true;
			sb.append("\n");
			sb.append(
					CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_INTEGER_VALUE(),
					new String[]{
							ResourceConst.LAB_CONNECTION_TIMEOUT()
					}));
		}

		if (config.getValue("connect_retry_limit_count") != null &&
				!CommonUtil.checkIntegerType(config.getValue("connect_retry_limit_count").toString())) {
			error = true;
			sb.append("\n");
			sb.append(
					CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_INTEGER_VALUE(),
					new String[]{
							ResourceConst.LAB_CONNECT_RETRY_LIMIT_COUNT()
					}));
		}

		if (config.getValue("connect_retry_wait_time") != null &&
				!CommonUtil.checkIntegerType(config.getValue("connect_retry_wait_time").toString())) {
			error = true;
			sb.append("\n");
			sb.append(
					CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_INTEGER_VALUE(),
					new String[]{
							ResourceConst.LAB_CONNECT_RETRY_WAIT_TIME()
					}));
		}

		if (config.getValue("use_proxy") != null) {
			// The proxy is treated as enabled when use_proxy holds either of two accepted string
			// forms; otherwise no proxy fields are checked.
			if ("USE_PROXY_TRUE".equals(config.getValue("use_proxy").toString())
					|| "使用する".equals(config.getValue("use_proxy").toString())) {
				if (config.getValue("proxy_host") != null &&
						"".equals(config.getValue("proxy_host").toString())){
					error = true;
					sb.append("\n");
					sb.append(
							CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(),
							new String[]{
									ResourceConst.LAB_PROXY_HOST()
							}));
				}
				// Port checks run in order: empty, then not an integer, then out of range, so at
				// most one port message is added.
				if (config.getValue("proxy_port") != null &&
						"".equals(config.getValue("proxy_port").toString())){
					error = true;
					sb.append("\n");
					sb.append(
							CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(),
							new String[]{
									ResourceConst.LAB_PROXY_PORT()
							}));
				} else if (config.getValue("proxy_port") != null &&
						!CommonUtil.checkIntegerType(config.getValue("proxy_port").toString())) {
					error = true;
					sb.append("\n");
					sb.append(
							CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_INTEGER_VALUE(),
							new String[]{
									ResourceConst.LAB_PROXY_PORT()
							}));
				} else {
					// Reached only after the integer check passed, so the parse is expected to
					// succeed; for example "70000" parses and then fails the range check.
					int setValue = Integer.valueOf(config.getValue("proxy_port").toString()).intValue();
					// Valid ports are 0 to 65535 inclusive; the message carries the label and both
					// bounds.
					if (setValue < 0
							|| 65535 < setValue) {
						error = true;
						sb.append("\n");
						sb.append(
								CommonUtil.getCreateMessage(OperationConst.MSG_RANGE_VALUE_IS(),
								new String[] {
									ResourceConst.LAB_PROXY_PORT(),
									String.valueOf(0),
									String.valueOf(65535)
								}));
					}
				}
			}
		}

		// Session ID login priority can only be set when the function is enabled in the common properties file.
        if (config.getValue("session_id_login_priority") != null && !"".equals(config.getValue("session_id_login_priority").toString()) &&
                ("SESSION_ID_LOGIN_PRIORITY_TRUE".equals(config.getValue("session_id_login_priority").toString()) ||
                 "サーバURLとセッションIDによる接続を優先".equals(config.getValue("session_id_login_priority").toString()))
            ) {

            // The option itself is accepted, but it is reported as conflicting with the common
            // property file when the file does not enable the function.
            if (salesforceCommonProperties.getBooleanValue("sfdc.sessionid.login.function") == false) {
                error = true;
                sb.append("\n");
                sb.append(
                        CommonUtil.getCreateMessage(OperationConst.MSG_DISCORD_PARAM_WITH_FILE(),
                        new String[]{
                                ResourceConst.LAB_SESSION_ID_LOGIN_PRIORITY()
                        }));
            }
        }

		// The name space can only be specified when the function is enabled in the common properties file.
        if (config.getValue("specify_name_space") != null && !"".equals(config.getValue("specify_name_space").toString())) {
            // Only a value that converts to true needs the function flag and a name-space string.
            if (config.getValue("specify_name_space").toBoolean()) {
                if (salesforceCommonProperties.getBooleanValue("sfdc.specify.name.space.function") == false) {
                    error = true;
                    sb.append("\n");
                    sb.append(
                            CommonUtil.getCreateMessage(OperationConst.MSG_DISCORD_PARAM_WITH_FILE(),
                            new String[]{
                                    ResourceConst.LAB_SPECIFY_NAME_SPACE()
                            }));
                } else {
                    // The name-space string is required only when the file allows the feature, so
                    // the conflict message and the missing-string message are never both added.
                    if (config.getValue("name_space_string") != null &&
                            "".equals(config.getValue("name_space_string").toString())) {
                        error = true;
                        sb.append("\n");
                        sb.append(
                                CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(),
                                new String[]{
                                        ResourceConst.LAB_NAME_SPACE_STRING()
                                }));
                    }
                }
            }
        }

		// The built text is returned only when some check failed; the header alone is never
		// returned.
		if (error) {
			return sb.toString();
		} else {
			return null;
		}
	}
}
