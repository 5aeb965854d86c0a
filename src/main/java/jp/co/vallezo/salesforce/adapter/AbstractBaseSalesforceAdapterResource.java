package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.share.adapter.file.FileConnection;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;

import java.io.IOException;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.executer.IExecuter;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;
import jp.co.vallezo.salesforce.adapter.property.bean.ResourceProperty;
import jp.co.vallezo.salesforce.adapter.util.bean.LoginResultBean;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;
import jp.co.vallezo.salesforce.api.commons.IBaseSforceManager;

/**
 * Salesforce用のリソースクラスの抽象クラスです。
 *
 */
public abstract class AbstractBaseSalesforceAdapterResource implements Resource {
	
	/** SForce用Wrapper */
	protected IBaseSforceManager sforce;
	
	/** リソースプロパティ */
	protected ResourceProperty resourceProperty;
	
	
	/** アダプタのプロパティ */
	protected PropertyFile salesforceCommonProperties;
	
	
	/**
	 * コンストラクタ
	 * @param config リソースの設定
	 * @param async 同期・非同期
	 * @param context リソースのコンテキスト
	 * @param salesforceCommonConfig アダプタの設定
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 */
	public AbstractBaseSalesforceAdapterResource(ResourceConfiguration config, boolean async ,ResourceContext context, PropertyFile salesforceCommonConfig) throws OperationException, IOException {
		//アダプタ共通プロパティから受け取るプロパティを設定する
		resourceProperty = new ResourceProperty(config, salesforceCommonConfig);
		
		//アダプタのプロパティを保持する
		salesforceCommonProperties = salesforceCommonConfig;
		
		//SForceManagerを作成する
		createSforceManager(context);
	}
	
	/**
	 * 接続プロパティを保持するSForceManagerを作成します。
	 * @param context リソースのコンテキスト
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 */
	protected abstract void createSforceManager(ResourceContext context) throws OperationException, IOException;
	
	/**
	 * アダプタ共通プロパティから受け取るプロパティを設定します。
	 */
	protected abstract void setupSalesforceCommonPropertiesParam();
	
	/**
	 * リソースのクリーンアップ処理を行います。
	 * @exception Exception 処理例外発生時
	 */
	public void cleanup() throws Exception {
	}
	
	/**
	 * リソースの破棄処理を行います。
	 * @exception Exception 処理例外発生時
	 */
	public void destroy() throws Exception {
		// After destroy, sforce is null, so every method here that delegates to it throws
		// NullPointerException. The resource must not be used once destroyed.
		// salesforceCommonProperties is left as is, so getSalesforceCommonProperties still returns
		// it afterwards.
		sforce = null;
		
		// Clearing resourceProperty also makes getApiVersion, getSessionIdLoginPriority,
		// getAdjustDST and the other resourceProperty readers throw NullPointerException after
		// destroy. getResourceProperty returns null instead.
		resourceProperty = null;
	}
	
	/**
	 * SForceManagerを再作成します。
	 * @param resetFlg SForceManagerの状態を復旧するフラグ
	 * @exception Exception 処理例外発生時
	 */
	public void setupSforceManager(boolean resetFlg) throws Exception {
		// sforce is assigned only outside this class. The base constructor calls
		// createSforceManager for that, before any subclass field initializers run. A subclass
		// must assign sforce inside that call rather than in a field initializer, or it stays
		// null. It also becomes null again after destroy. resetFlg is passed through unchanged.
		sforce.setupSforceManager(resetFlg);
	}
	
	/**
	 * SalesforceのログインID・パスワードを検証するメソッドです。
	 * @return ログインの結果情報
	 * @exception Exception 処理例外発生時
	 */
	public abstract LoginResultBean check() throws Exception;
	
	public abstract int getQueryResultSize(boolean all, String query, int batchSize) throws Exception;
	
	/**
	 * SObjectsの構造情報のマップを返却します。
	 * @return オブジェクトの構造情報のマップ
	 */
	public Map<String, SObjectStructure> getSObjectsMap() {
		// The map comes straight from sforce and is not built here. clearTempDescribeData empties
		// the manager's structure map.
		return sforce.getSObjectsMap();
	}
	
	/**
	 * オブジェクトの構造情報を返却します。
	 * @param type オブジェクトの種類
	 * @return オブジェクトの構造情報
	 * @exception Exception 処理例外発生時
	 */
	public SObjectStructure getSObjectStructure(String type) throws Exception {
		// No null or empty check is made on type here. What an unknown, null or empty type does is
		// decided entirely by sforce.
		return sforce.getSObjectStructure(type);
	}
	
	/**
	 * オブジェクトの構造情報を複数返却します。
	 * @param types オブジェクトの種類のリスト
	 * @return オブジェクトの構造情報
	 * @exception Exception 処理例外発生時
	 */
	public SObjectStructure[] getSObjectStructures(String[] types) throws Exception {
		// types is handed over unchanged, with no check for null, empty or duplicate entries. How
		// many structures come back, and in what order, is decided by sforce.
		return sforce.getSObjectStructures(types);
	}
	
	/**
	 * オブジェクト名マップを返却します。
	 * @return オブジェクトの名前のマップ
	 */
	public Map<String, String> getSObjectNameMap() {
		// The map comes straight from sforce and is not built here. clearTempDescribeData empties
		// the manager's name map.
		return sforce.getSObjectNameMap();
	}
	
	/**
	 * SalesforceのAPIバージョンを返却します。
	 * @return APIのバージョン
	 */
	public String getApiVersion() {
		// The value comes from resourceProperty, which the constructor builds from the resource
		// configuration together with the adapter's common properties. It is read on each call,
		// not cached here.
		return resourceProperty.getApi_version();
	}
	
	/**
	 * SalesforceのAPIでセッションIDログインを優先する場合、trueを返却します。
	 *  <li>true<br>
	 *      	セッションIDでログインします
	 *  <li>false<br>
	 *      	ユーザIDでログインします
	 * @return セッションIDログイン優先判定のフラグ
	 */
	public boolean getSessionIdLoginPriority() {
		// true means the session ID login is tried first, and false means the user ID login. The
		// flag is read from resourceProperty on each call.
		return resourceProperty.isSession_id_login_priority();
	}
	
	/**
	 * SalesforceのAPIでdatetimeフィールドにサマータイム調整を行う場合、trueを返却します。
	 * @return サマータイム調整判定のフラグ
	 */
	public boolean getAdjustDST() {
		// The flag is read from resourceProperty on each call. It applies to datetime fields only.
		return resourceProperty.isAdjust_dst();
	}
	
	/**
	 * アダプタの環境プロパティを返却します。
	 * @return アダプタのプロパティ
	 */
	public PropertyFile getSalesforceCommonProperties() {
		// This is the same PropertyFile instance the constructor received. It is never reassigned
		// after construction, including by destroy.
		return salesforceCommonProperties;
	}
	
	/**
	 * オブジェクト名マップとSObjectsの構造情報のマップをクリアします。
	 */
	public void clearTempDescribeData(){
		// Both maps are cleared together so that neither keeps entries the other has dropped. If
		// the first call throws, the second map is left as it was.
		sforce.clearSObjectNameMap();
		sforce.clearSObjectsMap();
	}
	
	/**
	 * SalesforceアダプタのDelete処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createDeleteExecuter(OperationConfiguration config, OperationContext oContext, Resource resource) throws Exception;

	/**
	 * SalesforceアダプタのGetData_DATA処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createGetDataExecuter(OperationConfiguration config, OperationContext oContext, Resource resource) throws Exception;

	/**
	 * SalesforceアダプタのGetData_REPLICATION処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createGetReplicationExecuter(OperationConfiguration config, OperationContext oContext, Resource resource) throws Exception;

	/**
	 * SalesforceアダプタのGetData_RETRIEVE処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createGetRetrieveExecuter(OperationConfiguration config, OperationContext oContext, Resource resource) throws Exception;

	/**
	 * SalesforceアダプタのGetP2CRelationshipQuery処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createGetP2CRelationshipQueryExecuter(OperationConfiguration config, OperationContext oContext, Resource resource) throws Exception;

	/**
	 * SalesforceアダプタのGetC2PRelationshipQuery処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createGetC2PRelationshipQueryExecuter(OperationConfiguration config, OperationContext oContext, Resource resource) throws Exception;

	/**
	 * SalesforceアダプタのInsert処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createInsertExecuter(OperationConfiguration config, OperationContext oContext, Resource resource) throws Exception;

	/**
	 * SalesforceアダプタのUpdate処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createUpdateExecuter(OperationConfiguration config, OperationContext oContext, Resource resource) throws Exception;

	/**
	 * SalesforceアダプタのUpsert処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createUpsertExecuter(OperationConfiguration config, OperationContext oContext, Resource resource) throws Exception;

	/**
	 * SalesforceアダプタのResetPassword処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createResetPasswordExecuter(OperationConfiguration config, OperationContext oContext, Resource resource) throws Exception;

	/**
	 * SalesforceアダプタのSetPassword処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createSetPasswordExecuter(OperationConfiguration config, OperationContext oContext, Resource resource) throws Exception;

	/**
	 * SalesforceアダプタのEmptyRecycleBin処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createEmptyRecycleBinExecuter(OperationConfiguration config, OperationContext oContext, Resource resource) throws Exception;

	/**
	 * SalesforceアダプタのUndelete処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createUndeleteExecuter(OperationConfiguration config, OperationContext oContext, Resource resource) throws Exception;

	/**
	 * SalesforceアダプタのSendSingleEmail処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createSendSingleEmailExecuter(OperationConfiguration config, OperationContext oContext, Resource resource) throws Exception;

	/**
	 * SalesforceアダプタのSendEmail処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createSendEmailExecuter(OperationConfiguration config, OperationContext oContext, Resource resource) throws Exception;
	
	/**
	 * SalesforceアダプタのSessionIdLogin処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createSessionIdLoginExecuter(OperationConfiguration config, OperationContext oContext, Resource resource) throws Exception;
	
	/**
	 * SalesforceアダプタのGenerateMultiDataFile処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @param fileConnection ファイルコネクター
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createGenerateMultiDataFileExecuter(OperationConfiguration config, OperationContext oContext, Resource resource, FileConnection fileConnection) throws Exception;

	/**
	 * SalesforceアダプタのPutMultiData処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createPutMultiDataExecuter(OperationConfiguration config, OperationContext oContext, Resource resource) throws Exception;

	/**
	 * SalesforceアダプタのFormQueryParameter処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createFormQueryParameterExecuter(OperationConfiguration config, OperationContext oContext, Resource resource) throws Exception;

	/**
	 * SalesforceアダプタのGetData_DATA_SOQL処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createGetDataSoqlExecuter(OperationConfiguration config, OperationContext oContext, Resource resource) throws Exception;

	/**
	 * SalesforceアダプタのGetServerInfo処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createGetServerInfoExecuter(OperationConfiguration config, OperationContext oContext, Resource resource) throws Exception;

	/**
	 * SalesforceアダプタのGetUserInfo処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createGetUserInfoExecuter(OperationConfiguration config, OperationContext oContext, Resource resource) throws Exception;

	/**
	 * SalesforceアダプタのFileUpload処理のIExecuterインスタンスを生成します。
	 * @param config オペレーションの設定
	 * @param oContext  オペレーションのコンテキスト
	 * @param resource リソース
	 * @return IExecuterインスタンス
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 * @exception Exception 処理例外発生時
	 */
	public abstract IExecuter createFileUploadExecuter(OperationConfiguration config, OperationContext oContext, Resource resource) throws Exception;
	
	/**
	 * リソースプロパティを取得します。
	 * @return リソースプロパティ
	 */
	public ResourceProperty getResourceProperty() {
		// This returns null once destroy has run.
		return resourceProperty;
	}
	
}
