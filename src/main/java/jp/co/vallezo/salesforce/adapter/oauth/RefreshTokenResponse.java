/*
 * Plain holder for the token response, filled by OAuthClientHelper.requestRefreshToken from the
 * XML elements of the same names. Each value is the element text as a raw string, issued_at
 * included, or null when that element was absent.
 */
package jp.co.vallezo.salesforce.adapter.oauth;

/**
 * リフレッシュトークンによるアクセストークン要求の応答.
 */
public class RefreshTokenResponse {

	private String id;
	private String issued_at;
	private String scope;
	private String instance_url;
	private String signature;
	private String access_token;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIssued_at() {
		return issued_at;
	}

	public void setIssued_at(String issued_at) {
		this.issued_at = issued_at;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getInstance_url() {
		return instance_url;
	}

	public void setInstance_url(String instance_url) {
		this.instance_url = instance_url;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}
}
