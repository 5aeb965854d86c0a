package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.share.adapter.file.FileConnection;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;

import java.io.IOException;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.vallezo.salesforce.adapter.executer.DeleteExecuter260;
import jp.co.vallezo.salesforce.adapter.executer.EmptyRecycleBinExecuter260;
import jp.co.vallezo.salesforce.adapter.executer.FormQueryParameterExecuter260;
import jp.co.vallezo.salesforce.adapter.executer.GenerateMultiDataFileExecuter260;
import jp.co.vallezo.salesforce.adapter.executer.GetC2PRelationshipQueryExecuter260;
import jp.co.vallezo.salesforce.adapter.executer.GetDataExecuter260;
import jp.co.vallezo.salesforce.adapter.executer.GetDataSoqlExecuter260;
import jp.co.vallezo.salesforce.adapter.executer.GetP2CRelationshipQueryExecuter260;
import jp.co.vallezo.salesforce.adapter.executer.GetReplicationExecuter260;
import jp.co.vallezo.salesforce.adapter.executer.GetRetrieveExecuter260;
import jp.co.vallezo.salesforce.adapter.executer.IExecuter;
import jp.co.vallezo.salesforce.adapter.executer.InsertExecuter260;
import jp.co.vallezo.salesforce.adapter.executer.PutMultiDataExecuter260;
import jp.co.vallezo.salesforce.adapter.executer.ResetPasswordExecuter260;
import jp.co.vallezo.salesforce.adapter.executer.SendEmailExecuter260;
import jp.co.vallezo.salesforce.adapter.executer.SendSingleEmailExecuter260;
import jp.co.vallezo.salesforce.adapter.executer.SessionIdLoginExecuter260;
import jp.co.vallezo.salesforce.adapter.executer.SetPasswordExecuter260;
import jp.co.vallezo.salesforce.adapter.executer.UndeleteExecuter260;
import jp.co.vallezo.salesforce.adapter.executer.UpdateAndInsertExecuter260;
import jp.co.vallezo.salesforce.adapter.executer.UpdateByIdExecuter260;
import jp.co.vallezo.salesforce.adapter.executer.UpdateByMultiKeyExecuter260;
import jp.co.vallezo.salesforce.adapter.executer.UpsertExecuter260;
import jp.co.vallezo.salesforce.adapter.logging.LogWriter;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager260;

/**
 * Salesforce V26.0 Adapterのリソースです。
 *
 */
public class Salesforce260AdapterResource extends AbstractSalesforceAdapterResource {

  /**
   * コンストラクタ
   * @param resConf リソースコンフィグレーション
   * @param useless 未使用
   * @param rctx リソースコンテキスト
   * @param salesforceCommonProperties 設定ファイルのプロパティクラス
   * @throws OperationException ログに記録された例外情報を送出します
   * @throws IOException IO Error
   */
  public Salesforce260AdapterResource(ResourceConfiguration resConf, boolean useless 
, ResourceContext rctx, PropertyFile salesforceCommonProperties) throws OperationException, IOException {
    // The useless flag is passed to the base class unchanged.
    super(resConf, useless,rctx, salesforceCommonProperties);
  }


  /**
   * sforceマネージャを作成します。
   * @param rctx リソースコンテキスト
   * @throws OperationException ログに記録された例外情報を送出します
   * @throws IOException IO Error
   */
  protected void createSforceManager(ResourceContext rctx) throws OperationException, IOException {
    // With a null context the manager is built with a null LogWriter rather than failing, so the
    // manager must tolerate having no logger.
    LogWriter logWriter = null;
    if (rctx != null) {
      logWriter = new LogWriter(rctx.log());
    }

    // Replaces any manager already held in sforce, and reads resourceProperty, so this must run
    // after that field is set.
    sforce = new SforceManager260(this.resourceProperty, logWriter);
  }

  /**
   * 削除オペレーションエクセキュータを作成します <br/>
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @return IExecuter 削除オペレーションエクセキュータ
   * @throws Exception 発生する例外
   */
  public IExecuter createDeleteExecuter(OperationConfiguration operationConfiguration
                  , OperationContext operationContext
                  , Resource resource) throws Exception {
    // Every executer factory here returns a new instance per call and passes its three arguments
    // through unchanged, so executers share no state through this class.
    return new DeleteExecuter260(operationConfiguration, operationContext, resource);
  }

  /**
   * データ取得オペレーションエクセキュータを作成します <br/>
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @return IExecuter データ取得オペレーションエクセキュータ
   * @throws Exception 発生する例外
   */
  public IExecuter createGetDataExecuter(OperationConfiguration operationConfiguration
                  , OperationContext operationContext
                  , Resource resource) throws Exception {
    return new GetDataExecuter260(operationConfiguration, operationContext, resource);
  }

  /**
   * レプリケーションオペレーションエクセキュータを作成します <br/>
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @return IExecuter レプリケーションオペレーションエクセキュータ
   * @throws Exception 発生する例外
   */
  public IExecuter createGetReplicationExecuter(OperationConfiguration operationConfiguration
                  , OperationContext operationContext
                  , Resource resource) throws Exception {
    return new GetReplicationExecuter260(operationConfiguration, operationContext, resource);
  }

  /**
   * データ取得オペレーションエクセキュータを作成します <br/>
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @return IExecuter データ取得オペレーションエクセキュータ
   * @throws Exception 発生する例外
   */
  public IExecuter createGetRetrieveExecuter(OperationConfiguration operationConfiguration
                  , OperationContext operationContext
                  , Resource resource) throws Exception {
    return new GetRetrieveExecuter260(operationConfiguration, operationContext, resource);
  }

  /**
   * 追加オペレーションエクセキュータを作成します <br/>
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @return IExecuter 追加オペレーションエクセキュータ
   * @throws Exception 発生する例外
   */
  public IExecuter createInsertExecuter(OperationConfiguration operationConfiguration
                  , OperationContext operationContext
                  , Resource resource) throws Exception {
    return new InsertExecuter260(operationConfiguration, operationContext, resource);
  }

  /**
   * 更新オペレーションエクセキュータを作成します <br/>
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @return IExecuter 更新オペレーションエクセキュータ
   * @throws Exception 発生する例外
   */
  public IExecuter createUpdateExecuter(OperationConfiguration operationConfiguration
                  , OperationContext operationContext
                  , Resource resource) throws Exception {
    // Update routing depends on two settings: the output type picks plain update versus
    // update-and-insert, and the key setting picks the key strategy.
    String outputType =
        AdapterUtil.getOutputTypeFromUpdateConfig(operationConfiguration);
    // Read before branching but used only on the plain-update path.
    boolean isOnlyIdUpdateKey =
        AdapterUtil
          .isUpdateKeyOnlyIdFromUpdateConfig(operationConfiguration);
    
    // The output type must not be null, or equals throws NullPointerException. Two literals are
    // accepted for plain update, and any other value, including an unknown one, falls through to
    // update-and-insert.
    if (outputType.equals("ELEMENT_UPDATE")
        || outputType.equals("\u66f4\u65b0")) {
      // If Id is the only update key, records are matched by Id alone. Otherwise the multi-key
      // executer matches on several fields.
      if (isOnlyIdUpdateKey) {
        return new UpdateByIdExecuter260(operationConfiguration, operationContext
                , resource);
      } else {
        return new UpdateByMultiKeyExecuter260(operationConfiguration, operationContext
                , resource);
      }
    } else {
      // Reached for every output type other than the two plain-update literals.
      return new UpdateAndInsertExecuter260(operationConfiguration, operationContext
              , resource);
    }

  }

  /**
   * Upsertオペレーションエクセキュータを作成します <br/>
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @return IExecuter Upsertオペレーションエクセキュータ
   * @throws Exception 発生する例外
   */
  public IExecuter createUpsertExecuter(OperationConfiguration operationConfiguration
                  , OperationContext operationContext
                  , Resource resource) throws Exception {
    return new UpsertExecuter260(operationConfiguration, operationContext, resource);
  }

  /**
   * リセットパスワードオペレーションエクセキュータを作成します <br/>
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @return IExecuter リセットパスワードオペレーションエクセキュータ
   * @throws Exception 発生する例外
   */
  public IExecuter createResetPasswordExecuter(OperationConfiguration operationConfiguration
      , OperationContext operationContext, Resource resource) throws Exception {
    return new ResetPasswordExecuter260(operationConfiguration, operationContext, resource);
  }

  /**
   * パスワード設定オペレーションエクセキュータを作成します <br/>
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @return IExecuter パスワード設定オペレーションエクセキュータ
   * @throws Exception 発生する例外
   */
  public IExecuter createSetPasswordExecuter(OperationConfiguration operationConfiguration
      , OperationContext operationContext, Resource resource) throws Exception {
    return new SetPasswordExecuter260(operationConfiguration, operationContext, resource);
  }

  /**
   * ゴミ箱を空にするオペレーションエクセキュータを作成します <br/>
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @return IExecuter ゴミ箱を空にするオペレーションエクセキュータ
   * @throws Exception 発生する例外
   */
  public IExecuter createEmptyRecycleBinExecuter(OperationConfiguration operationConfiguration
      , OperationContext operationContext
      , Resource resource) throws Exception {
    return new EmptyRecycleBinExecuter260(operationConfiguration, operationContext, resource);
  }

  /**
   * 削除取消オペレーションエクセキュータを作成します <br/>
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @return IExecuter 削除取消オペレーションエクセキュータ
   * @throws Exception 発生する例外
   */
  public IExecuter createUndeleteExecuter(OperationConfiguration operationConfiguration
      , OperationContext operationContext
      , Resource resource) throws Exception {
    return new UndeleteExecuter260(operationConfiguration, operationContext, resource);
  }

  /**
   * 1通送信オペレーションエクセキュータを作成します <br/>
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @return IExecuter 1通送信オペレーションエクセキュータ
   * @throws Exception 発生する例外
   */
  public IExecuter createSendSingleEmailExecuter(OperationConfiguration operationConfiguration
                                      , OperationContext operationContext
                                      , Resource resource) throws Exception {
    return new SendSingleEmailExecuter260(operationConfiguration, operationContext, resource);
  }

  /**
   * 一斉送信オペレーションエクセキュータを作成します <br/>
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @return IExecuter 一斉送信オペレーションエクセキュータ
   * @throws Exception 発生する例外
   */
  public IExecuter createSendEmailExecuter(OperationConfiguration operationConfiguration
                                      , OperationContext operationContext
                                      , Resource resource) throws Exception {
    return new SendEmailExecuter260(operationConfiguration, operationContext, resource);
  }

  /**
   * 親→子リレーションクエリ取得オペレーションエクセキュータを作成します <br/>
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @return IExecuter 親→子リレーションクエリ取得オペレーションエクセキュータ
   * @throws Exception 発生する例外
   */
  public IExecuter createGetP2CRelationshipQueryExecuter(OperationConfiguration operationConfiguration
      , OperationContext operationContext, Resource resource) throws Exception {
    return new GetP2CRelationshipQueryExecuter260(operationConfiguration, operationContext, resource);
  }

  /**
   * 子→親リレーションクエリ取得オペレーションエクセキュータを作成します <br/>
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @return IExecuter 子→親リレーションクエリ取得オペレーションエクセキュータ
   * @throws Exception 発生する例外
   */
  public IExecuter createGetC2PRelationshipQueryExecuter(OperationConfiguration operationConfiguration
      , OperationContext operationContext, Resource resource) throws Exception {
    return new GetC2PRelationshipQueryExecuter260(operationConfiguration, operationContext, resource);
  }

  /**
   * セッションIDログインオペレーションエクセキュータを作成します <br/>
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @return IExecuter セッションIDログインオペレーションエクセキュータ
   * @throws Exception 発生する例外
   */
  public IExecuter createSessionIdLoginExecuter(OperationConfiguration operationConfiguration
      , OperationContext operationContext, Resource resource) throws Exception {
    return new SessionIdLoginExecuter260(operationConfiguration, operationContext, resource);
  }

  /**
   * 複数ファイルを作成オペレーションエクセキュータを作成します <br/>
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @param outputFile ファイル
   * @return IExecuter 複数ファイルを作成オペレーションエクセキュータ
   * @throws Exception 発生する例外
   */
  public IExecuter createGenerateMultiDataFileExecuter(OperationConfiguration operationConfiguration
                  , OperationContext operationContext
                  , Resource resource, FileConnection outputFile) throws Exception {
    // The only executer that also receives a FileConnection, which it is given unchanged as the
    // output target.
    return new GenerateMultiDataFileExecuter260(operationConfiguration, operationContext
        , resource, outputFile);
  }

  /**
   * 複数データ投入オペレーションエクセキュータを作成します <br/>
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @return IExecuter 複数データ投入オペレーションエクセキュータ
   * @throws Exception 発生する例外
   */
  public IExecuter createPutMultiDataExecuter(OperationConfiguration operationConfiguration
                  , OperationContext operationContext
                  , Resource resource) throws Exception {
    // The remaining executer factories below also return a new instance on every call.
    return new PutMultiDataExecuter260(operationConfiguration, operationContext, resource);
  }

  /**
   * QueryParameter形式化オペレーションエクセキュータを作成します <br/>
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @return IExecuter QueryParameter形式化オペレーションエクセキュータ
   * @throws Exception 発生する例外
   */
  public IExecuter createFormQueryParameterExecuter(OperationConfiguration operationConfiguration
                  , OperationContext operationContext
                  , Resource resource) throws Exception {
    return new FormQueryParameterExecuter260(operationConfiguration, operationContext, resource);
  }

  /**
   * SOQLによるデータ取得オペレーションエクセキュータを作成します <br/>
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @return IExecuter SOQLによるデータ取得オペレーションエクセキュータ
   * @throws Exception 発生する例外
   */
  public IExecuter createGetDataSoqlExecuter(OperationConfiguration operationConfiguration
                  , OperationContext operationContext
                  , Resource resource) throws Exception {
    
    return new GetDataSoqlExecuter260(operationConfiguration, operationContext, resource);
  }
  
  /**
   * GetServerInfoオペレーションエクセキュータを作成します <br/>
   * V26.0では未サポートのため例外を送出します
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @return IExecuter GetServerInfoオペレーションエクセキュータ
   * @throws Exception V26.0では未サポートです
   */
  public IExecuter createGetServerInfoExecuter(OperationConfiguration operationConfiguration
                  , OperationContext operationContext
                  , Resource resource) throws Exception {
    // API 26.0 has no executer for this operation, so this method always throws and never returns.
    throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API260_RESOURCE_UNSUPPORTED());
  }

  /**
   * GetUserInfoオペレーションエクセキュータを作成します <br/>
   * V26.0では未サポートのため例外を送出します
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @return IExecuter GetUserInfoオペレーションエクセキュータ
   * @throws Exception V26.0では未サポートです
   */
  public IExecuter createGetUserInfoExecuter(OperationConfiguration operationConfiguration
                  , OperationContext operationContext
                  , Resource resource) throws Exception {
    // This method always throws for API 26.0. Callers must treat this operation as unavailable on
    // this resource version.
    throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API260_RESOURCE_UNSUPPORTED());
  }

  /**
   * ファイル添付オペレーションエクセキュータを作成します <br/>
   * V26.0では未サポートのため例外を送出します
   * @param operationConfiguration オペレーションコンフィグレーション
   * @param operationContext オペレーションコンテキスト
   * @param resource リソース
   * @return IExecuter ファイル添付オペレーションエクセキュータ
   * @throws Exception V26.0では未サポートです
   */
  public IExecuter createFileUploadExecuter(OperationConfiguration operationConfiguration
                  , OperationContext operationContext
                  , Resource resource) throws Exception {
    // File upload is not offered for API 26.0, so this method always throws the same
    // unsupported-operation exception as the two methods above.
    throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API260_RESOURCE_UNSUPPORTED());
  }

}
