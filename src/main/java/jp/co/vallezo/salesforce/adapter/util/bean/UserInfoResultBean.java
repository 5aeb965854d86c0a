/*
 * Plain holder for the organization name and ID and the user's full name and ID; the fields start
 * null, and nothing here validates or derives them.
 */
package jp.co.vallezo.salesforce.adapter.util.bean;

/**
 * Login result user info bean.
 *
 */
public class UserInfoResultBean {
    private String organizationName;
    private String organizationId;
    private String userFullName;
    private String userId;

    public String getOrganizationName() {
        return organizationName;
    }

    public void setOrganizationName(String organizationName) {
        this.organizationName = organizationName;
    }

    public String getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(String organizationId) {
        this.organizationId = organizationId;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
