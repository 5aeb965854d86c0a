/*
 * Carries the result of a login or relogin: server URL, session id, user id, a password-expired
 * flag and a nested UserInfoResultBean. All of them are set and read through plain accessors with
 * no checks.
 */
package jp.co.vallezo.salesforce.adapter.util.bean;

/**
 * Login, relogin result return bean.
 *
 */
public class LoginResultBean {
    private String serverUrl;
    private String sessionId;
    /**
     * Defaults to false when the setter is never called.
     */
    private boolean passwordExpired;
    private String userId;
    
    /**
     * The getter returns this same reference, so changes made through it are seen by everyone
     * holding this result.
     */
    private UserInfoResultBean userInfoResult;
    
    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isPasswordExpired() {
        return passwordExpired;
    }

    public void setPasswordExpired(boolean passwordExpired) {
        this.passwordExpired = passwordExpired;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public UserInfoResultBean getUserInfoResult() {
        return userInfoResult;
    }

    public void setUserInfoResult(UserInfoResultBean userInfoResult) {
        this.userInfoResult = userInfoResult;
    }

}
