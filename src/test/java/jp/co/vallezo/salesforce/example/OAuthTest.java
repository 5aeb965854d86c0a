/*
 * Logs in over OAuth: connectionLines gives a refresh token, and settingsFolder writes
 * salesforceoauth.properties so the token endpoint points at the server's instance URL. Both run
 * inside the inherited setup before the example connects. The tests then read User rows, check the
 * message for an unknown token, and read again after the server expires its sessions.
 */
package jp.co.vallezo.salesforce.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.appresso.ds.common.dp.OperationException;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The OAuth connection: logs in with a refresh token at the token endpoint of salesforceoauth.properties,
 * then calls SOAP under the returned instance_url.
 */
public class OAuthTest extends ExampleTestSupport {

	static final String[] GET_USERS = { "factory=SalesforceAdapterGetDataOperationFactory", "table=User",
			"batch_size=200", "element_type=ELEMENT_TYPE_API",
			"schema.columns=column_label,column_api,column_type", "schema.0=Username,Username,string" };

	@Override
	protected String[] connectionLines() {
		// This token logs in successfully. unknownRefreshTokenGivesTheOAuthMessage swaps in one
		// that fails.
		return oauthLines("stub-refresh-token-admin");
	}

	private static String[] oauthLines(String refreshToken) {
		return new String[] { "oauth_enabled=true", "oauth_destination=login", "oauth_refresh_token=" + refreshToken };
	}

	@Override
	protected File settingsFolder() throws Exception {
		// Called from connect during startServer, after the server has started, so getInstanceUrl
		// already has a value.
		File folder = new File(tmp.getRoot(), "settings");
		folder.mkdir();
		// the token endpoint of the stand-in server
		file("settings/salesforceoauth.properties", "sfdc.oauth.login.url=" + server.getInstanceUrl(),
				"sfdc.oauth.client.id=stub-client", "sfdc.oauth.client.secret=stub-secret");
		return folder;
	}

	@Test
	public void refreshTokenLogsInAndGetDataReturnsRows() throws Exception {
		Map<String, Object> read = run(GET_USERS);
		List<String[]> rows = rows(read.get("RESULT"));
		assertEquals(3, rows.size());
		assertEquals("admin@stub.example.com", rows.get(0)[0]);
		// server_url is the SOAP endpoint under the instance URL the token endpoint returned.
		assertEquals(server.getInstanceUrl() + "/services/Soap/u/43.0", read.get("server_url"));
	}

	@Test
	public void unknownRefreshTokenGivesTheOAuthMessage() throws Exception {
		// The default example is closed first, because stopServer only closes the one left in the
		// field.
		example.close();
		example = connect(oauthLines("no-such-token"));
		try {
			run(GET_USERS);
			fail("an unknown refresh token must not log in");
		} catch (OperationException e) {
			assertEquals("expired access/refresh token", e.getResult().get("operation_error_message"));
		}
	}

	@Test
	public void expiredAccessTokenIsRenewed() throws Exception {
		run(GET_USERS);
		// The second run passes only if the connection gets a new session from the refresh token.
		server.expireSessions();
		Map<String, Object> read = run(GET_USERS);
		assertEquals(3, rows(read.get("RESULT")).size());
	}
}
