/*
 * Plugs the Salesforce adapter into the host platform by checking the license through the
 * platform's LicenseManager and supplying one resource factory. That factory is built around the
 * shared salesforcecommon.properties file and passes it on to the resources and constraints it
 * creates.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.kernel.modules.LicenseManager;
import com.appresso.ds.dp.spi.AdapterModuleComponent;
import com.appresso.ds.dp.spi.ResourceFactory;

import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

public class Salesforce230AdapterModuleComponent extends AdapterModuleComponent {

  /** Properties of salesforcecommon : salesforcecommon.properties */
  private PropertyFile salesforceCommonProperties;

  @Override
  public void checkLicense() throws Exception {
    LicenseManager m = (LicenseManager) getContext().getProxy(LicenseManager.class);
    m.checkLicense(getModuleComponentName(), getPermittedPackageType());
  }

  /**
   * @return Salesforce Adapter
   */
  private String getModuleComponentName() {
    return "Salesforce Adapter";
  }

  /**
   * @return 空の配列
   */
  private int[] getPermittedPackageType() {
    return new int[0];
  }

  @Override
  public ResourceFactory[] getResourceFactories() throws Exception {

    /** Properties of salesforcecommon : salesforcecommon.properties */
    salesforceCommonProperties = new PropertyFile(getContext(), "salesforcecommon.properties");

    return new ResourceFactory[] { new Salesforce230AdapterResourceFactory(salesforceCommonProperties) };
  }
}
