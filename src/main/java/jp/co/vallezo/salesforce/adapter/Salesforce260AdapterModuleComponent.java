/*
 * Plugs the Salesforce adapter into the host platform. checkLicense asks the platform's
 * LicenseManager proxy to check the fixed module name against an empty permitted-package-type
 * array. getResourceFactories loads salesforcecommon.properties and returns it inside a single
 * 26.0 resource factory.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.kernel.modules.LicenseManager;
import com.appresso.ds.dp.spi.AdapterModuleComponent;
import com.appresso.ds.dp.spi.ResourceFactory;

import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

public class Salesforce260AdapterModuleComponent extends AdapterModuleComponent {

  private PropertyFile salesforceCommonProperties;

  public void checkLicense() throws Exception {
    LicenseManager lm = (LicenseManager) getContext().getProxy(
      LicenseManager.class);
    lm.checkLicense(getModuleComponentName(), getPermittedPackageType());
  }

  private String getModuleComponentName() {
    return "Salesforce Adapter";
  }

  private int[] getPermittedPackageType() {
    return new int[] {};
  }

  public ResourceFactory[] getResourceFactories() throws Exception {
    // The field is reassigned on every call, so each call builds a new PropertyFile for the
    // factory it returns.
    salesforceCommonProperties = new PropertyFile(getContext(), "salesforcecommon.properties");

    return new ResourceFactory[] {new Salesforce260AdapterResourceFactory(salesforceCommonProperties)};
  }


}
