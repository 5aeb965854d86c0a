/*
 * Provides a Salesforce adapter resource that works through the inherited `sforce` manager, cast
 * to `ISforceManager`. `setup` copies the relogin period and the trace-logging file from the
 * common connection properties into that manager. `check` runs a connection test and copies the
 * login and user details into adapter beans. `getQueryResultSize` and `getSchemaForSoql` run SOQL
 * through the same manager. Subclasses must implement `createSforceManager`, and `sforce` has to
 * exist before any of these methods is called.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;
import com.sforce.soap.partner.LoginResult;
import com.sforce.soap.partner.QueryResult;

import java.io.IOException;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;
import jp.co.vallezo.salesforce.adapter.util.bean.LoginResultBean;
import jp.co.vallezo.salesforce.adapter.util.bean.UserInfoResultBean;
import jp.co.vallezo.salesforce.api.commons.CreateSchemaForSOQLHelper;
import jp.co.vallezo.salesforce.api.commons.ISforceManager;

abstract public class AbstractSalesforceAdapterResource extends AbstractBaseSalesforceAdapterResource {
	/**
	 * コンストラクタ
	 * 
	 * @param config リソースコンフィグレーション
	 * @param impl
	 * @param context リソースコンテキスト
	 * @param propertyfile プロパティファイル
	 * @throws OperationException, IOException 
	 */
	public AbstractSalesforceAdapterResource(ResourceConfiguration config, boolean impl, ResourceContext context,PropertyFile propertyfile) throws OperationException, IOException {
		super(config,impl,context,propertyfile);
	}
	
	/**
	 * SforceManagerを生成する.
	 * 
	 * @throws OperationException, IOException
	 */
	abstract protected void createSforceManager(ResourceContext context) throws OperationException, IOException;
	/**
	 * Only applies the common-property settings, so it relies on `sforce` having already been
	 * created.
	 */
	public void setup() throws Exception {
		setupSalesforceCommonPropertiesParam();
	}
	/**
	 * 接続情報共通プロパティファイルのパラメータをリソースインスタンスにセットアップする。
	 */
	 protected void setupSalesforceCommonPropertiesParam() {
		 // The relogin period is set only when the value is non-empty and passes the integer
		 // check; otherwise the manager keeps whatever period it already has.
		 String str = salesforceCommonProperties.getStringValue("sfdc.relogin.period.sec");
		 if(!(CommonUtil.isNullOrEmptyString(str))&&(CommonUtil.checkIntegerType(str))){
			 sforce.setReloginPeriodSec(Integer.parseInt(str));
		 }
		 // The trace log file path is passed on unchanged whenever it is non-empty.
		 str = salesforceCommonProperties.getStringValue("sfdc.wsc.trace.message.logging.file");
		 if(!(CommonUtil.isNullOrEmptyString(str))){
			 sforce.setTraceMessageLoggingFile(str);
		 }
	 }

	/**
	 * SalesforceにLoginし接続チェックを行う.<br>
	 * 戻り値：Session情報
	 * 
	 * @return LoginResultBean
	 * @exception Exception Salesforceへの接続チェックに失敗した場合
	 */
	public LoginResultBean check() throws Exception {
		// Logs in as a test and copies every needed field into plain beans, so callers never
		// handle the SOAP `LoginResult` directly.
		LoginResult res = ((ISforceManager)sforce).doConnectionTest();
		UserInfoResultBean usb = new UserInfoResultBean();
		usb.setOrganizationName(res.getUserInfo().getOrganizationName());
		usb.setOrganizationId(res.getUserInfo().getOrganizationId());
		usb.setUserFullName(res.getUserInfo().getUserFullName());
		usb.setUserId(res.getUserInfo().getUserId());
		LoginResultBean rbn = new LoginResultBean();
		rbn.setServerUrl(res.getServerUrl());
		rbn.setSessionId(res.getSessionId());
		rbn.setPasswordExpired(res.isPasswordExpired());
		rbn.setUserId(res.getUserId());
		rbn.setUserInfoResult(usb);
		return rbn;
	}

	/**
	 * SOQLクエリの実行結果件数を取得する。
	 * 
	 * @param queryAll 
	 * @param soql
	 * @param queryOption
	 * @return 
	 * @throws Exception
	 */
	public int getQueryResultSize(boolean queryAll, String soql,
			int queryOption) throws Exception {
		// The third argument reaches the manager as the query batch size, and the count returned
		// is the `size` that Salesforce reports for the query.
		QueryResult qres = doGetData(queryAll, soql, queryOption);
		return qres.getSize();
	}

	/**
	 * SOQLクエリからスキーマ情報を取得する。
	 * 
	 * @param queryAll 
	 * @param soql
	 * @param queryOption
	 * @return 
	 * @throws Exception
	 */
	public String[][] getSchemaForSoql(boolean queryAll, String soql,
			int queryOption) throws Exception {
		// A new helper is built on each call around the same manager, so nothing is cached between
		// calls.
		return new CreateSchemaForSOQLHelper((ISforceManager)sforce).getSchemaParameter(
				soql, queryAll, queryOption);
	}

	public ISforceManager getSforceManager() {
		return (ISforceManager) sforce;
	}

	/**
	 * SOQLクエリを実行し、その結果を取得する.
	 * 
	 * @param queryAll
	 * @param queryStr
	 * @param batchSize
	 * @return
	 * @throws Exception
	 */
	private QueryResult doGetData(boolean queryAll, String queryStr,
			int batchSize) throws Exception {
		QueryResult qres;
		// `queryAll` selects the Salesforce queryAll call, which also returns deleted and archived
		// records; otherwise a normal query runs.
		if (queryAll)
			qres = ((ISforceManager)sforce).doQueryAll(queryStr,
					batchSize);
		else
			qres = ((ISforceManager)sforce).doQuery(queryStr,
					batchSize);
		return qres;
	}

}
