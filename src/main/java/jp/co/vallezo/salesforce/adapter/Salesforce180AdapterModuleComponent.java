/*
 * Registers the adapter with the host: checkLicense asks the context's LicenseManager to validate
 * the component name with an empty package-type array, and getResourceFactories loads
 * salesforcecommon.properties and hands it to a single version-18.0 resource factory.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.kernel.modules.LicenseManager;
import com.appresso.ds.dp.spi.AdapterModuleComponent;
import com.appresso.ds.dp.spi.ResourceFactory;

import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

public class Salesforce180AdapterModuleComponent extends AdapterModuleComponent {

    private PropertyFile salesforceCommonProperties;

    /**
     * ライセンスチェック
     */
    @Override
    public void checkLicense() throws Exception {
        LicenseManager lm = (LicenseManager)(getContext().getProxy(LicenseManager.class));
        lm.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    /**
     * モジュールコンポーネント名の取得
     * 
     * @return String モジュールコンポーネント名
     */
    private String getModuleComponentName() {
        return "Salesforce Adapter";
    }

    /**
     * 許可するパッケージタイプの取得
     * 
     * @return int[] パッケージタイプ（空要素）
     */
    private int[] getPermittedPackageType() {
        return new int[] {};
    }
    
    /**
     * Each call reloads the properties file and builds a fresh factory, replacing the field; the
     * factory and the field share the same PropertyFile instance.
     */
    public ResourceFactory[] getResourceFactories() throws Exception {
        salesforceCommonProperties = new PropertyFile(getContext(),
                "salesforcecommon.properties");
        return new ResourceFactory[] { new Salesforce180AdapterResourceFactory(salesforceCommonProperties) };
    }

}
