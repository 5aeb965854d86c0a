package jp.co.vallezo.salesforce.api.commons;

import java.util.Map;

import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

/**
 * Interface class for SobjectStructure databases. Root interface.
 *
 */
public interface IBaseSforceManager {
    
    /**
     * Get SobjectStructure from sObjectName.
     * @param sObjectName String
     * @return SObjectStructure SObjectStructure
     * @throws Exception while some API errors
     */
    public SObjectStructure getSObjectStructure(String sObjectName) throws Exception;
    
    /**
     * Get SobjectStructure from tableList.
     * @param tableList String[]
     * @return SObjectStructure[] SObjectStructure[]
     * @throws Exception while some API errors
     */
    public SObjectStructure[] getSObjectStructures(String[] tableList) throws Exception;
    
    /**
     * Get Sobject structure cached map.
     * @return Map<String, SObjectStructure> Sobject structure cached map
     */
    public Map<String, SObjectStructure> getSObjectsMap();
    
    /**
     * Check login.
     * @throws Exception while some API errors
     */
    public void checkLoginTime() throws Exception;
    
    /**
     * Check login status.
     * @return boolean true:login false:not login
     */
    public boolean isLogedIn();
    
    /**
     * Check login method. True, sessionId is priority.
     * @return boolean true:sessionId, false:username,password(default)
     */
    public boolean isSessionIdLoginPriority();
    
    /**
     * Prepare Api Object.
     * @param sessionIdLoginPriority boolean
     * @throws Exception while some API errors
     */
    public void setupSforceManager(boolean sessionIdLoginPriority) throws Exception;

    /**
     * Set operation request log enable.
     * @param operationsRequest boolean Whether to allow directly obtaining OperationRequest.
     */
    public void setOperationsRequest(boolean operationsRequest);
    
    /**
     * Get Logined SessionId.
     * @return String logined sessionId
     */
    public String getSessionId();

    /**
     * Get Server EndPoint Url.
     * @return String Server end point Url
     */
    public String getServerUrl();

    /**
     * Get object map from sObject label name.
     * @return Map<String, String>
     */
    public Map<String, String> getSObjectNameMap();
    
    /**
     * Set relogin period(sec).0 : no relogin
     * @param reloginPeriodSec int value
     */
    public void setReloginPeriodSec(int reloginPeriodSec);

    /**
     * SOAP message log file enable. If set log father path.
     * @param filePath log father path
     */
    public void setTraceMessageLoggingFile(String filePath);
    
    /**
     * Data cleanup.
     */
    public void clearSObjectNameMap();

    /**
     * Data cleanup.
     */
    public void clearSObjectsMap();
    
}
