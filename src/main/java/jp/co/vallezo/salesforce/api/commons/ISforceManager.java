/*
 * Declares the operations the adapter uses against Salesforce. These are SOAP login, query,
 * create, update, delete, password, email and recycle bin calls, plus the REST base address and
 * REST execution. AbstractSforceRestManager supplies the two REST methods.
 * CreateSchemaForSOQLHelper combines doQuery, doQueryAll and queryMore with the metadata methods
 * it reaches through IBaseSforceManager.
 */
package jp.co.vallezo.salesforce.api.commons;

import com.sforce.soap.partner.DeleteResult;
import com.sforce.soap.partner.Email;
import com.sforce.soap.partner.EmptyRecycleBinResult;
import com.sforce.soap.partner.GetDeletedResult;
import com.sforce.soap.partner.GetServerTimestampResult;
import com.sforce.soap.partner.GetUpdatedResult;
import com.sforce.soap.partner.GetUserInfoResult;
import com.sforce.soap.partner.LimitInfo;
import com.sforce.soap.partner.LoginResult;
import com.sforce.soap.partner.QueryResult;
import com.sforce.soap.partner.ResetPasswordResult;
import com.sforce.soap.partner.SaveResult;
import com.sforce.soap.partner.SendEmailResult;
import com.sforce.soap.partner.SetPasswordResult;
import com.sforce.soap.partner.UndeleteResult;
import com.sforce.soap.partner.UpsertResult;
import com.sforce.soap.partner.sobject.SObject;

import java.util.Calendar;

import org.apache.http.HttpResponse;

/*
 * a-HubからSalesforceへアクセスするAPIのインターフェース
 */
public interface ISforceManager extends IBaseSforceManager {
		
	//
	//	SOAPAPIのコールに使用するメソッドを公開する　SalesForceのSOAPAPIを参照
	//
	public LoginResult doLogin() throws Exception;
	
	/**
	 * Uses an existing server URL and session id in place of a credential login.
	 */
	public void doSessionIdLogin(String server_url, String session_id) throws Exception;
	
	public LoginResult doConnectionTest() throws Exception;

	public QueryResult doQuery(String query, int retry_connection_count) throws Exception;
	
	public QueryResult doQueryAll(String query, int retry_connection_count) throws Exception;
	
	/**
	 * Takes the locator of a result whose done flag is false and returns the next page;
	 * CreateSchemaForSOQLHelper calls it for both top-level and child-relationship pages.
	 */
	public QueryResult queryMore(String queryLocator) throws Exception;
	
	public SaveResult[] doInsert(SObject[] sobjects) throws Exception;
	
	public UpsertResult[] doUpsert(String externalIDFieldName, SObject[] sObjects) throws Exception;
	
	public DeleteResult[] doDelete(String[] ids) throws Exception;
	
	/**
	 * The start and end Calendar values bound the time window for changed or deleted records of
	 * the named object.
	 */
	public GetUpdatedResult getUpdated(String sobjectName, Calendar startTimeCal, Calendar endTimeCal) throws Exception;
	
	public GetDeletedResult getDeleted(String sobjectName, Calendar startTimeCal, Calendar endTimeCal) throws Exception;
	
	/**
	 * fieldList is passed as a single string, while the record ids are passed as an array.
	 */
	public SObject[] getRetrieve(String fieldList, String sobjectName, String[] replicatedRecordsIDs) throws Exception;
	
	public SaveResult[] doUpdate(SObject[] updatedRecords) throws Exception;
	
	public ResetPasswordResult doResetPassword(String userId) throws Exception;
	
	public SetPasswordResult doSetPassword(String userId, String password) throws Exception;
	
	public EmptyRecycleBinResult[] doEmptyRecycleBin(String[] ids) throws Exception;
	
	public UndeleteResult[] doUndelete(String[] ids) throws Exception;
	
	public SendEmailResult[] doSendSingleEmail(Email[] messages) throws Exception;
	
	public GetServerTimestampResult getServerTimestamp() throws Exception;
	
	public GetUserInfoResult getUserInfo() throws Exception;

	
	//ユーティリティ系メソッド
	
	//取得済のheaderの内容を出力　ｘｘｘｘｘのヘッダ*→Sforce-xxxx
	public LimitInfo[] getLimitInfoHeader();
	
	//
	//	RestAPIのコールに使用するメソッドを公開する　SalesForceのRestAPIを参照
	//
	
	
	/*
	 * SalesforceapiのRestAPIの基本URLを返す　パターン→(serverUrlの"Soap/"より前の部分)+"data/vxx.x"
	 */
	public String getRestApiBaseUri();

	/*
	 * 	RestAPIをHttpClientを使用して　Jsonデータを転送する
	 */
	public HttpResponse doHttpclientExecute(String method, String restUrlStr, HttpEntityBean httpEntityBean) throws Exception;
	
}
