package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.share.adapter.file.FileConnection;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;

import java.io.IOException;

import jp.co.vallezo.salesforce.adapter.executer.DeleteExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.EmptyRecycleBinExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.FileUploadExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.FormQueryParameterExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.GenerateMultiDataFileExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.GetC2PRelationshipQueryExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.GetDataExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.GetDataSoqlExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.GetP2CRelationshipQueryExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.GetReplicationExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.GetRetrieveExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.GetServerInfoExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.GetUserInfoExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.IExecuter;
import jp.co.vallezo.salesforce.adapter.executer.InsertExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.PutMultiDataExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.ResetPasswordExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.SendEmailExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.SendSingleEmailExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.SessionIdLoginExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.SetPasswordExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.UndeleteExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.UpdateAndInsertExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.UpdateByIdExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.UpdateByMultiKeyExecuter430;
import jp.co.vallezo.salesforce.adapter.executer.UpsertExecuter430;
import jp.co.vallezo.salesforce.adapter.logging.LogWriter;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager430;

/**
 * Resource for the 430 connection. Every create method builds a new 430 executer on each call, and
 * nothing is cached between operations.
 */
public class Salesforce430AdapterResource extends AbstractSalesforceAdapterResource {
    /**
     * コンストラクタ
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param isNew                 新規
     * @param resourceContext       リソースコンテキスト
     * @param sfCommonPropertyFile  共通プロパティファイル
     * @param sfOAuthPropertyFile   OAuthプロパティファイル
     * @throws OperationException              オペレーション例外
     * @throws IOException                     IO例外
     */
    public Salesforce430AdapterResource(ResourceConfiguration resourceConfiguration, boolean isNew, ResourceContext resourceContext, PropertyFile sfCommonPropertyFile, PropertyFile sfOAuthPropertyFile) throws OperationException, IOException {
        // The parent constructor takes only the common property file. The OAuth file is applied
        // afterwards.
        super(resourceConfiguration, isNew, resourceContext, sfCommonPropertyFile);
        // The cast inside this call needs this.sforce to already hold a SforceManager430. That is
        // why it comes after the super constructor and not before.
        this.setupSalesforceOAuthProperties(sfOAuthPropertyFile);
    }

    /**
     * SforceManagerの作成を行う
     *
     * @param resourceContext リソースコンテキスト
     * @throws OperationException
     * @throws IOException
     */
    protected void createSforceManager(ResourceContext resourceContext) throws OperationException, IOException {
        // A null resource context is allowed. The manager is then built with a null LogWriter, so
        // no platform log is attached.
        LogWriter logWriter = null;
        if (resourceContext != null) {
            logWriter = new LogWriter(resourceContext.log());
        }
        // This must stay a SforceManager430, because setupSalesforceOAuthProperties casts
        // this.sforce to that type and would throw ClassCastException for any other manager.
        this.sforce = new SforceManager430(this.resourceProperty, logWriter);
    }

    /**
     * Throws ClassCastException if this.sforce is not a SforceManager430, or NullPointerException
     * if it has not been assigned yet.
     */
    private void setupSalesforceOAuthProperties(PropertyFile sfOAuthPropertyFile) {
        ((SforceManager430) this.sforce).setSalesforceOAuthProperties(sfOAuthPropertyFile);
    }

    /**
     * delete_salesforce_objectを実行するExecuterの取得
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createDeleteExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource) throws Exception {
        return new DeleteExecuter430(resourceConfiguration, operationContext, resource);
    }

    /**
     * get_salesforce_dataを実行するExecuterの作成
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createGetDataExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource) throws Exception {
        return new GetDataExecuter430(resourceConfiguration, operationContext, resource);
    }

    /**
     * get_salesforce_parent_dataを実行するExecuterの作成
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createGetReplicationExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource) throws Exception {
        return new GetReplicationExecuter430(resourceConfiguration, operationContext, resource);
    }

    /**
     * get_salesforce_retrieveを実行するExecuterの作成
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createGetRetrieveExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource) throws Exception {
        return new GetRetrieveExecuter430(resourceConfiguration, operationContext, resource);
    }

    /**
     * insert_salesforce_objectを実行するExecuterの作成
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createInsertExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource) throws Exception {
        return new InsertExecuter430(resourceConfiguration, operationContext, resource);
    }

    /**
     * update_salesforce_objectを実行するExecuterの作成
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createUpdateExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource) throws Exception {
        // The update type word must not be null, because equals is called on it directly below.
        String updateTypeWord = AdapterUtil.getOutputTypeFromUpdateConfig(resourceConfiguration);
        // Decides between the ID-only executer and the multi-key executer for a plain update.
        boolean isUpdateKeyOnlyInternalId = AdapterUtil.isUpdateKeyOnlyIdFromUpdateConfig(resourceConfiguration);
        IExecuter executer;
        // Only these two exact, case-sensitive words select a plain update. Any other value,
        // including an empty string, falls through to the update-and-insert executer.
        if (updateTypeWord.equals("ELEMENT_UPDATE") || updateTypeWord.equals("\u66f4\u65b0")) {
            // The key-only-ID flag is read but only matters on the plain update branch;
            // update-and-insert ignores it.
            if (isUpdateKeyOnlyInternalId) {
                executer = new UpdateByIdExecuter430(resourceConfiguration, operationContext, resource);
            } else {
                executer = new UpdateByMultiKeyExecuter430(resourceConfiguration, operationContext, resource);
            }
        } else {
            // Used for every type word other than the two plain update words.
            executer = new UpdateAndInsertExecuter430(resourceConfiguration, operationContext, resource);
        }
        return executer;
    }

    /**
     * upsert_salesforce_objectを実行するExecuterの作成
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createUpsertExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource) throws Exception {
        return new UpsertExecuter430(resourceConfiguration, operationContext, resource);
    }

    /**
     * reset_salesforce_passwordを実行するExecuterの作成
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createResetPasswordExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource) throws Exception {
        return new ResetPasswordExecuter430(resourceConfiguration, operationContext, resource);
    }

    /**
     * set_salesforce_passwordを実行するExecuterの作成
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createSetPasswordExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource) throws Exception {
        return new SetPasswordExecuter430(resourceConfiguration, operationContext, resource);
    }

    /**
     * empty_salesforce_recycle_binを実行するExecuterの作成
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createEmptyRecycleBinExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource) throws Exception {
        return new EmptyRecycleBinExecuter430(resourceConfiguration, operationContext, resource);
    }

    /**
     * undelete_recycle_binを実行するExecuterの作成
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createUndeleteExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource) throws Exception {
        return new UndeleteExecuter430(resourceConfiguration, operationContext, resource);
    }

    /**
     * send_salesforce_single_emailを実行するExecuterの作成
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createSendSingleEmailExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource) throws Exception {
        return new SendSingleEmailExecuter430(resourceConfiguration, operationContext, resource);
    }

    /**
     * send_salesforce_emailを実行するExecuterの作成
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createSendEmailExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource) throws Exception {
        return new SendEmailExecuter430(resourceConfiguration, operationContext, resource);
    }

    /**
     * get_salesforce_child_queryを実行するExecuterの作成
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createGetP2CRelationshipQueryExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource) throws Exception {
        return new GetP2CRelationshipQueryExecuter430(resourceConfiguration, operationContext, resource);
    }

    /**
     * get_salesforce_parent_queryを実行するためのExecuterの作成
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createGetC2PRelationshipQueryExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource) throws Exception {
        return new GetC2PRelationshipQueryExecuter430(resourceConfiguration, operationContext, resource);
    }

    /**
     * get_salesforce_client_session_login_infoを実行するためのExecuterの作成
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createSessionIdLoginExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource) throws Exception {
        return new SessionIdLoginExecuter430(resourceConfiguration, operationContext, resource);
    }

    /**
     * get_salesforce_replication_zipを実行するためのExecuterの作成
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @param adapter               ファイルアダプターオブジェクト
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createGenerateMultiDataFileExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource, FileConnection adapter) throws Exception {
        // This is the only executer here that takes a FileConnection. The adapter is passed
        // through unchanged and is not checked for null.
        return new GenerateMultiDataFileExecuter430(resourceConfiguration, operationContext, resource, adapter);
    }

    /**
     * put_salesforce_objectを実行するExecuterの作成
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createPutMultiDataExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource) throws Exception {
        return new PutMultiDataExecuter430(resourceConfiguration, operationContext, resource);
    }

    /**
     * get_salesforce_custom_queryを実行するExecuterの作成
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createFormQueryParameterExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource) throws Exception {
        return new FormQueryParameterExecuter430(resourceConfiguration, operationContext, resource);
    }

    /**
     * get_salesforce_data_soqlを実行するExecuterの作成
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createGetDataSoqlExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource) throws Exception {
        return new GetDataSoqlExecuter430(resourceConfiguration, operationContext, resource);
    }

    /**
     * get_salesforce_serverを実行するExecuterの作成
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createGetServerInfoExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource) throws Exception {
        return new GetServerInfoExecuter430(resourceConfiguration, operationContext, resource);
    }

    /**
     * get_salesforce_loginを実行するExecuterの作成
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createGetUserInfoExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource) throws Exception {
        return new GetUserInfoExecuter430(resourceConfiguration, operationContext, resource);
    }

    /**
     * upload_salesforce_fileを実行するExecuterの作成
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param operationContext      オペレーションコンテキスト
     * @param resource              リソース
     * @return IExecuter
     * @throws Exception SFDC API例外
     */
    @Override
    public IExecuter createFileUploadExecuter(OperationConfiguration resourceConfiguration, OperationContext operationContext, Resource resource) throws Exception {
        return new FileUploadExecuter430(resourceConfiguration, operationContext, resource);
    }

}
