/*
 * Holds one relationship row as four strings: baseColumnApiName, externalKeyApi, relationshipName
 * and objectApiName. Each is stored and returned unchanged through its getter and setter.
 */
package jp.co.vallezo.salesforce.adapter.util.bean;

/**
 * Relationship row element.
 *
 */
public class RelationshipRowBean {
    private String baseColumnApiName;
    private String externalKeyApi;
    private String relationshipName;
    private String objectApiName;
    
    /**
     * Leaves all four fields null, so each getter returns null until its matching setter has been
     * called.
     */
    public RelationshipRowBean() {}

    public String getBaseColumnApiName() {
        return baseColumnApiName;
    }

    public void setBaseColumnApiName(String baseColumnApiName) {
        this.baseColumnApiName = baseColumnApiName;
    }

    public String getExternalKeyApi() {
        return externalKeyApi;
    }

    public void setExternalKeyApi(String externalKeyApi) {
        this.externalKeyApi = externalKeyApi;
    }

    public String getRelationshipName() {
        return relationshipName;
    }

    public void setRelationshipName(String relationshipName) {
        this.relationshipName = relationshipName;
    }

    public String getObjectApiName() {
        return objectApiName;
    }

    public void setObjectApiName(String objectApiName) {
        this.objectApiName = objectApiName;
    }

}
