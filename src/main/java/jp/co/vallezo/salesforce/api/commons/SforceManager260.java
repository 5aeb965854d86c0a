/*
 * Logs in to Salesforce through the partner API, either by the common login routine with retries
 * or by reusing a known session ID and server URL.
 */
package jp.co.vallezo.salesforce.api.commons;

import com.sforce.soap.partner.LoginResult;
import com.sforce.soap.partner.PartnerConnection;
import com.sforce.ws.ConnectorConfig;

import jp.co.vallezo.salesforce.adapter.logging.LogWriter;
import jp.co.vallezo.salesforce.adapter.property.bean.ResourceProperty;

/**
 * Salesforce API を利用する際の共通処理。<br>
 */
public class SforceManager260 extends AbstractSforceManager {

    public SforceManager260(final ResourceProperty resourceProperty, final LogWriter log){
        super(resourceProperty, log);
    }

    /**
     * ログイン処理を行う。
     */
    public LoginResult doLogin() throws Exception {
        loggedIn = false;
        try {
            loginCommonProcess();

        } catch (Exception e) {
            // After each failure this waits through awaitConnectRetryInterval and then calls
            // itself again, so it repeats until a login succeeds or an exception escapes the wait
            // or a nested call.
            awaitConnectRetryInterval(e, connect_retry_login);
            loginResult = doLogin();
        } finally {
            // Runs in every nested call as it unwinds, so attempts is 0 after doLogin returns or
            // throws.
            attempts = 0;
        }
        return loginResult;
    }

    /**
     * セッションID を使ってログインする。
     */
    public void doSessionIdLogin(final String serverUrl, final String sessionId) throws Exception {
        sessionIdLoggedIn = false;

        final ConnectorConfig config = this.createConnectorConfig(serverUrl);
        partnerConn = new PartnerConnection(config);

        // セッションIDを設定
        partnerConn.setSessionHeader(sessionId);

        createSObjectNameMap();

        this.sessionId = sessionId;
        this.serverUrl = serverUrl;

        // Set last so that sessionIdLoggedIn, cleared at the start, stays false if any earlier
        // step throws.
        sessionIdLoggedIn = true;
    }
}
