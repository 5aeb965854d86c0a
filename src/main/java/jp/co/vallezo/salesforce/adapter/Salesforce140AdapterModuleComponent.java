/*
 * Connects the adapter to the host runtime. checkLicense asks the host's license manager to
 * approve this component. getResourceFactories loads the shared common properties and passes them
 * to the single resource factory it returns.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.kernel.modules.LicenseManager;
import com.appresso.ds.dp.spi.AdapterModuleComponent;
import com.appresso.ds.dp.spi.ResourceFactory;

import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

public  class Salesforce140AdapterModuleComponent extends AdapterModuleComponent {

	/**
	 * Salesforce共通設定ファイル
	 */
	private PropertyFile salesforceCommonProperties;

	/*
	 * (非 Javadoc)
	 *
	 * @see com.appresso.ds.dp.spi.AdapterModuleComponent#checkLicense()
	 */
	@Override
	public void checkLicense() throws Exception {
		LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
		// The component name and the permitted package types are fixed values; an empty array is
		// passed as the permitted types.
		licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
	}

	private String getModuleComponentName() {
		return "Salesforce Adapter";
	}

	private int[] getPermittedPackageType() {
		return new int[0];
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see com.appresso.ds.dp.spi.AdapterModuleComponent#getResourceFactories()
	 */
	@Override
	public ResourceFactory[] getResourceFactories() throws Exception {
		// The field is reassigned on every call, so each call reads the properties file again and
		// gives the new PropertyFile to the factory it returns.
		salesforceCommonProperties = new PropertyFile(getContext(),"salesforcecommon.properties");
		return new ResourceFactory[] { new Salesforce140AdapterResourceFactory(salesforceCommonProperties) };
	}

}
