/*
 * Creates the 430 variant of the Salesforce connection resource for the platform. It holds the
 * common property file through its parent and the OAuth property file itself, and hands both to
 * every resource and resource-constraints object it builds, so all of them read the same settings.
 * It also describes the resource to the platform as a global resource named salesforce_connection
 * with pooling turned off.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;
import com.appresso.ds.dp.spi.ResourceMetaData;

import java.io.IOException;

import jp.co.vallezo.salesforce.adapter.constant.ResourceConst;
import jp.co.vallezo.salesforce.adapter.constraints.ResourceConstraints430;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

public class Salesforce430AdapterResourceFactory extends AbstractSalesforceAdapterResourceFactory {

    /** OAuthプロパティファイル */
    private PropertyFile salesforceOAuthProperties;

    /**
     * コンストラクタ
     *
     * @param sfCommonPropFile  共通プロパティファイル
     * @param sfOAuthPropFile   OAuthプロパティファイル
     */
    public Salesforce430AdapterResourceFactory(PropertyFile sfCommonPropFile, PropertyFile sfOAuthPropFile) {
        super(sfCommonPropFile);
        // Stored as passed; each resource created later gives this same object to its
        // SforceManager430.
        this.salesforceOAuthProperties = sfOAuthPropFile;
    }

    /**
     * リソース機能を提供するAdapterResourceの作成を行う
     *
     * @param config リソースコンフィグレーション
     * @param bool   pool使用
     * @param con    リソースコンテキスト
     * @return AbstractSalesforceAdapterResource
     * @throws OperationException  オペレーション例外
     * @throws IOException         IO例外
     */
    @Override
    protected AbstractSalesforceAdapterResource createSalesforceAdapterResource(ResourceConfiguration config, boolean bool, ResourceContext con) throws OperationException, IOException {
        // The boolean is forwarded unchanged in the isNew position of the resource constructor.
        return new Salesforce430AdapterResource(config, bool, con, salesforceCommonProperties, salesforceOAuthProperties);
    }

    /**
     * リソース制約情報を保持するResourceConstraintsFieldオブジェクトの作成を行う
     *
     * @param resourceConfiguration リソースコンフィグレーション
     * @param resourceContext リソースコンテキスト
     */
    @Override
    protected ResourceConstraints430 createResourceConstraints(ResourceConfiguration resourceConfiguration, ResourceContext resourceContext) {
        // Receives the same two property files as the resource, so constraints and connections
        // work from one set of settings.
        return new ResourceConstraints430(resourceConfiguration, resourceContext, salesforceCommonProperties, salesforceOAuthProperties);
    }

    /**
     * ResourceMetaDataオブジェクトの取得を行う
     *
     * @param resourceContext リソースコンテキスト
     * @return ResourceMetaData
     * @throws Exception 例外
     */
    @Override
    public ResourceMetaData getResourceMetaData(ResourceContext resourceContext) throws Exception {
        ResourceMetaData rmd = new ResourceMetaData(this, resourceContext);
        rmd.setLabel(ResourceConst.META_SALESFORCE_CONNECTION_430());
        rmd.setDefaultType("globalresource");
        // Pooling is both declared unsupported and marked disabled, so the platform gets no pooled
        // connections of this resource.
        rmd.setPoolSupported(false);
        rmd.setPoolDisabled(true);
        return rmd;
    }

    /**
     * リソース名取得
     *
     * @return String リソース名
     */
    @Override
    public String getResourceName() {
        return "salesforce_connection";
    }
}
