/*
 * Plugs the adapter into the host platform. It checks the license under a fixed module name,
 * supplies one resource factory, and builds the list of operation factories that the license
 * allows. getResourceFactories loads salesforcecommon.properties into a field.
 * getOperationFactories reads that field only when session_id_login is licensed. That read relies
 * on getResourceFactories having run first, because the field is set nowhere else.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.kernel.modules.LicenseManager;
import com.appresso.ds.dp.spi.AdapterModuleComponent;
import com.appresso.ds.dp.spi.OperationFactory;
import com.appresso.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

public class SalesforceAdapterModuleComponent extends AdapterModuleComponent {

	/**
	 * Set only in getResourceFactories, where it is also handed to the resource factory; read only
	 * in the session id login check.
	 */
	private PropertyFile salesforceCommonProperties;

	@Override
	public void checkLicense() throws Exception {
		// The license manager is fetched through the context proxy on each call rather than kept
		// in a field.
		LicenseManager manager = (LicenseManager) this.getContext().getProxy(LicenseManager.class);
		manager.checkLicense(this.getModuleComponentName(), this.getPermittedPackageType());
	}

	/**
	 * This one name is used for every license call in the class, so changing it changes what every
	 * check is made against.
	 */
	private String getModuleComponentName() {
		return "Salesforce Adapter";
	}

	private int[] getPermittedPackageType() {
		// A new empty array on each call, so no package type is listed for the license check.
		return new int[0];
	}

	@Override
	public ResourceFactory[] getResourceFactories() throws Exception {
		// Each call creates a new PropertyFile and replaces the one held in the field, which later
		// operation-factory lookups then read.
		this.salesforceCommonProperties = new PropertyFile(this.getContext(), "salesforcecommon.properties");
		return new ResourceFactory[] { new Salesforce070AdapterResourceFactory(this.salesforceCommonProperties) };
	}

	@Override
	public OperationFactory[] getOperationFactories() throws Exception {
		LicenseManager manager = (LicenseManager) this.getContext().getProxy(LicenseManager.class);
		
		// A raw list, so the cast at the end is what gives the array its OperationFactory type.
		List operationFactories = new ArrayList();

		// Each operation is checked separately by its name, and factories are added in this fixed
		// order. For example, if only put_insert and get_user_info pass, the result is the insert
		// factory followed by the get-user-info factory.
		if (manager.checkOperation(this.getModuleComponentName(), "get_data")) {
			operationFactories.add(new SalesforceAdapterGetDataOperationFactory());
		}
		if (manager.checkOperation(this.getModuleComponentName(), "get_replication")) {
			operationFactories.add(new SalesforceAdapterGetReplicationOperationFactory());
		}
		if (manager.checkOperation(this.getModuleComponentName(), "get_retrieve")) {
			operationFactories.add(new SalesforceAdapterGetRetrieveOperationFactory());
		}
		if (manager.checkOperation(this.getModuleComponentName(), "get_p2c_relationship_query")) {
			operationFactories.add(new SalesforceAdapterGetP2CRelationshipQueryOperationFactory());
		}
		if (manager.checkOperation(this.getModuleComponentName(), "get_c2p_relationship_query")) {
			operationFactories.add(new SalesforceAdapterGetC2PRelationshipQueryOperationFactory());
		}
		if (manager.checkOperation(this.getModuleComponentName(), "get_data_soql")) {
			operationFactories.add(new SalesforceAdapterGetDataSoqlOperationFactory());
		}
		if (manager.checkOperation(this.getModuleComponentName(), "put_insert")) {
			operationFactories.add(new SalesforceAdapterInsertOperationFactory());
		}
		if (manager.checkOperation(this.getModuleComponentName(), "put_update")) {
			operationFactories.add(new SalesforceAdapterUpdateOperationFactory());
		}
		if (manager.checkOperation(this.getModuleComponentName(), "put_delete")) {
			operationFactories.add(new SalesforceAdapterDeleteOperationFactory());
		}
		if (manager.checkOperation(this.getModuleComponentName(), "put_upsert")) {
			operationFactories.add(new SalesforceAdapterUpsertOperationFactory());
		}
		if (manager.checkOperation(this.getModuleComponentName(), "reset_password")) {
			operationFactories.add(new SalesforceAdapterResetPasswordOperationFactory());
		}
		if (manager.checkOperation(this.getModuleComponentName(), "set_password")) {
			operationFactories.add(new SalesforceAdapterSetPasswordOperationFactory());
		}
		if (manager.checkOperation(this.getModuleComponentName(), "empty_recycle_bin")) {
			operationFactories.add(new SalesforceAdapterEmptyRecycleBinOperationFactory());
		}
		if (manager.checkOperation(this.getModuleComponentName(), "undelete")) {
			operationFactories.add(new SalesforceAdapterUndeleteOperationFactory());
		}
		if (manager.checkOperation(this.getModuleComponentName(), "send_single_email")) {
			operationFactories.add(new SalesforceAdapterSendSingleEmailOperationFactory());
		}
		if (manager.checkOperation(this.getModuleComponentName(), "send_email")) {
			operationFactories.add(new SalesforceAdapterSendEmailOperationFactory());
		}
		// Needs both the license and the sfdc.sessionid.login.function property. The && evaluates
		// the license first, so the property is read only when the license check passes.
		if ((manager.checkOperation(this.getModuleComponentName(), "session_id_login")) && (this.salesforceCommonProperties.getBooleanValue("sfdc.sessionid.login.function"))) {
			operationFactories.add(new SalesforceAdapterSessionIdLoginOperationFactory());
		}
		
		if (manager.checkOperation(this.getModuleComponentName(), "generate_multi_data_file")) {
			operationFactories.add(new SalesforceAdapterGenerateMultiDataFileOperationFactory());
		}
		if (manager.checkOperation(this.getModuleComponentName(), "put_multi_data")) {
			operationFactories.add(new SalesforceAdapterPutMultiDataOperationFactory());
		}
		if (manager.checkOperation(this.getModuleComponentName(), "form_query_parameter")) {
			operationFactories.add(new SalesforceAdapterFormQueryParameterOperationFactory());
		}
		if (manager.checkOperation(this.getModuleComponentName(), "get_server_info")) {
			operationFactories.add(new SalesforceAdapterGetServerInfoOperationFactory());
		}
		if (manager.checkOperation(this.getModuleComponentName(), "get_user_info")) {
			operationFactories.add(new SalesforceAdapterGetUserInfoOperationFactory());
		}
		if (manager.checkOperation(this.getModuleComponentName(), "file_upload")) {
			operationFactories.add(new SalesforceAdapterFileUploadOperationFactory());
		}
		OperationFactory[] opeArray = new OperationFactory[0];
		// toArray with a zero-length array returns a new array of the list's size; when nothing is
		// licensed, an empty array is returned, not null.
		return (OperationFactory[]) operationFactories.toArray(opeArray);
	}
}
