package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;
import com.appresso.ds.dp.spi.ResourceMetaData;

import java.io.IOException;

import jp.co.vallezo.salesforce.adapter.constant.ResourceConst;
import jp.co.vallezo.salesforce.adapter.constraints.ResourceConstraints260;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

/**
 * Salesforce V26.0 Adapter のリソースを作成します。
 *
 */
public class Salesforce260AdapterResourceFactory extends AbstractSalesforceAdapterResourceFactory {

  /** コンストラクタ
   * @param sfcProperties salesforcecommon.properties
   */
  public Salesforce260AdapterResourceFactory(PropertyFile sfcProperties) {
    super(sfcProperties);
  }

  /**
   * リソースを作成します <br/>
   * @param resConf リソースコンフィグレーション
   * @param useless 未使用
   * @param rctx リソースコンテキスト
   * @throws OperationException ログに記録された例外情報を送出します
   * @throws IOException IO Error
   * @return Salesforce V26.0 Adapterのリソース
   */
  @Override
  protected AbstractSalesforceAdapterResource
  createSalesforceAdapterResource(ResourceConfiguration resConf, 
                                  boolean useless, 
                                  ResourceContext rctx) throws OperationException, IOException {
    // Every resource created here shares the one PropertyFile held by this factory.
    return new Salesforce260AdapterResource(resConf, useless, rctx, salesforceCommonProperties);
  }

  /**
   * Resource Constraintを作成します
   * @param resConfig リソースコンフィグレーション
   * @param rctx リソースコンテキスト
   * @return Salesforce V26.0 AdapterのConstraint
   */
  @Override
  protected ResourceConstraints260 createResourceConstraints(ResourceConfiguration resConfig, ResourceContext rctx) {
    // The constraints receive the same shared PropertyFile, so its flags control which editor
    // items are shown.
    return new ResourceConstraints260(resConfig, rctx, salesforceCommonProperties);
  }

  /**
   * リソースメタデータを取得します。 <br>
   * @param rctx リソースコンテキスト
   * @return リソースメタデータ
   * @throws Exception 発生する例外
   * @see com.appresso.ds.dp.spi.ResourceFactory#getResourceMetaData(com.appresso.ds.dp.spi.ResourceContext)
   */
  @Override
  public ResourceMetaData getResourceMetaData(ResourceContext rctx) throws Exception {
    ResourceMetaData meta = new ResourceMetaData(this, rctx);
    meta.setLabel(ResourceConst.META_SALESFORCE_CONNECTION_260());
    // Connections from this factory are not pooled: pooling is reported as both unsupported and
    // disabled.
    meta.setDefaultType("globalresource");
    meta.setPoolSupported(false);
    meta.setPoolDisabled(true);
    return meta;
  }

  /**
   * このAdapterのID名を取得します
   * @see com.appresso.ds.dp.spi.ResourceFactory#getResourceName()
   */
  @Override
  public String getResourceName() {
    // Fixed literal, so every instance of this factory reports the same resource name.
    return "salesforce_connection";
  }

}
