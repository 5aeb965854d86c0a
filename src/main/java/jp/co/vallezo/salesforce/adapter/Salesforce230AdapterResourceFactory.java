/*
 * Describes and creates the API 23.0 salesforce_connection resource for the host. It reports the
 * resource metadata and builds both the resource and its setting constraints from the common
 * properties given to its constructor. The salesforceCommonProperties field read below is
 * inherited from the abstract factory, which receives it through super.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;
import com.appresso.ds.dp.spi.ResourceMetaData;

import java.io.IOException;

import jp.co.vallezo.salesforce.adapter.constant.ResourceConst;
import jp.co.vallezo.salesforce.adapter.constraints.ResourceConstraints230;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

public class Salesforce230AdapterResourceFactory extends AbstractSalesforceAdapterResourceFactory {

  public Salesforce230AdapterResourceFactory(PropertyFile salesforceCommonProperties) {
    super(salesforceCommonProperties);
  }

  public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
    ResourceMetaData m = new ResourceMetaData(this, context);

    // リソースラベル
    m.setLabel(ResourceConst.META_SALESFORCE_CONNECTION_230());

    // デフォルトのリソースタイプ
    m.setDefaultType("globalresource");

    // プールサポートフラグ
    m.setPoolSupported(false);
    // Pooling is marked both unsupported and disabled for this resource type.
    m.setPoolDisabled(true);

    return m;
  }

  /**
   * リソース名を取得する。（リソース名：salesforce_connection）
   */
  public String getResourceName() {
    return "salesforce_connection";
  }

  /**
   * リソースのインスタンス（Salesforce230AdapterResource）を生成する
   */
  @Override
  protected AbstractSalesforceAdapterResource createSalesforceAdapterResource(ResourceConfiguration configuration,
                                                                              boolean pooled,
                                                                              ResourceContext context) throws OperationException, IOException {
    // The pooled flag is forwarded unchanged as the resource's enablePooling argument, and each
    // resource gets the same property file.
    return new Salesforce230AdapterResource(configuration, pooled, context, salesforceCommonProperties);
  }

  /**
   * ResourceConstraints230 を生成する。
   */
  @Override
  protected ResourceConstraints230 createResourceConstraints(ResourceConfiguration configuration, ResourceContext context) {
    // The constraints get the same property file, so namespace visibility follows the same
    // settings the resource sees.
    return new ResourceConstraints230(configuration, context, salesforceCommonProperties);
  }
}
