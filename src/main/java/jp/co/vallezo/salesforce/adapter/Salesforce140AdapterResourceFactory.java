/*
 * Creates API 14.0 connection resources and their settings constraints, feeding both the common
 * properties held by the base factory. getResourceMetaData describes the resource as a global
 * connection with pooling switched off. getResourceName returns the fixed resource name.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;
import com.appresso.ds.dp.spi.ResourceMetaData;

import java.io.IOException;

import jp.co.vallezo.salesforce.adapter.constant.ResourceConst;
import jp.co.vallezo.salesforce.adapter.constraints.ResourceConstraints140;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

public class Salesforce140AdapterResourceFactory extends AbstractSalesforceAdapterResourceFactory  {

	/**
	 *
	 * @param salesforceCommonProperties Salesforce共通設定ファイル
	 */
	public Salesforce140AdapterResourceFactory(PropertyFile salesforceCommonProperties){
		super(salesforceCommonProperties);
	}
	/*
	 * (非 Javadoc)
	 *
	 * @see com.appresso.ds.dp.spi.ResourceFactory#getResourceMetaData(com.appresso.ds.dp .spi.ResourceContext)
	 */
	public ResourceMetaData getResourceMetaData(ResourceContext context)
	throws Exception {
		// The metadata is built fresh on each call and tied to this factory and the given context.
		ResourceMetaData rmd = new ResourceMetaData(this, context);
		rmd.setLabel(ResourceConst.META_SALESFORCE_CONNECTION_140());
		rmd.setDefaultType("globalresource");
		// Pooling is marked both unsupported and disabled, so no pool is offered for this
		// resource.
		rmd.setPoolSupported(false);
		rmd.setPoolDisabled(true);
		return rmd;
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see com.appresso.ds.dp.spi.ResourceFactory#getResourceName()
	 */
	public String getResourceName() {
		// The returned name is a constant, so every resource this factory describes shares the
		// same name.
		return "salesforce_connection";
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResourceFactory
	 * #createSalesforceAdapterResource(com.appresso.ds.dp.spi.
	 * ResourceConfiguration, boolean, com.appresso.ds.dp.spi.ResourceContext)
	 */
	@Override
	protected AbstractSalesforceAdapterResource createSalesforceAdapterResource(
			ResourceConfiguration configuration, boolean development,
			ResourceContext context) throws OperationException, IOException {
		// salesforceCommonProperties is the inherited field filled by the constructor, so the same
		// instance reaches every resource this factory creates.
		return new Salesforce140AdapterResource(configuration,
				development, context,salesforceCommonProperties);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResourceFactory
	 * #createResourceConstraints(com.appresso.ds.dp.spi.ResourceConfiguration,
	 * com.appresso.ds.dp.spi.ResourceContext)
	 */
	@Override
	protected ResourceConstraints140 createResourceConstraints(
			ResourceConfiguration configuration, ResourceContext context) {
		// The constraints receive the same shared properties instance, so connection tests and
		// resources read one set of common settings.
		return new ResourceConstraints140(configuration, context,salesforceCommonProperties);
	}
}
