/*
 * Plugs the Salesforce adapter into the host platform: checkLicense hands the module's fixed name
 * and package types to the platform's license manager, and getResourceFactories builds one
 * resource factory from two property files created against the module context.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.kernel.modules.LicenseManager;
import com.appresso.ds.dp.spi.AdapterModuleComponent;
import com.appresso.ds.dp.spi.ResourceFactory;

import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

public class Salesforce430AdapterModuleComponent extends AdapterModuleComponent {

    public void checkLicense() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    private String getModuleComponentName() {
        return "Salesforce Adapter";
    }

    private int[] getPermittedPackageType() {
        // Returns a new empty array on each call, so the license check receives no permitted
        // package types.
        return new int[0];
    }

    public ResourceFactory[] getResourceFactories() throws Exception {
        // 共通プロパティ設定
        PropertyFile commonProperties = new PropertyFile(getContext(), "salesforcecommon.properties");
        // OAuth プロパティ設定
        PropertyFile oauthProperties = new PropertyFile(getContext(), "salesforceoauth.properties");
        return new ResourceFactory[] {
          new Salesforce430AdapterResourceFactory(commonProperties, oauthProperties)
        };
    }
}
