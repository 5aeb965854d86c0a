/*
 * Connects the 070 API version of the Salesforce adapter to the shared resource base class. It
 * builds an SforceManager070 client and hands out one executer per operation kind. Each create
 * method either returns a new 070-specific executer built from the given configuration, context
 * and resource, or throws SalesforceAdapterIllegalStateException with the 070-unsupported message.
 * An unsupported operation therefore fails when its executer is requested, before any Salesforce
 * call is made. The update factory is the only one that picks among several executers, using the
 * output type and key setup read from the update configuration.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.share.adapter.file.FileConnection;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceContext;

import java.io.IOException;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalStateException;
import jp.co.vallezo.salesforce.adapter.executer.DeleteExecuter070;
import jp.co.vallezo.salesforce.adapter.executer.FormQueryParameterExecuter070;
import jp.co.vallezo.salesforce.adapter.executer.GetDataExecuter070;
import jp.co.vallezo.salesforce.adapter.executer.GetReplicationExecuter070;
import jp.co.vallezo.salesforce.adapter.executer.GetRetrieveExecuter070;
import jp.co.vallezo.salesforce.adapter.executer.IExecuter;
import jp.co.vallezo.salesforce.adapter.executer.InsertExecuter070;
import jp.co.vallezo.salesforce.adapter.executer.SessionIdLoginExecuter070;
import jp.co.vallezo.salesforce.adapter.executer.UpdateAndInsertExecuter070;
import jp.co.vallezo.salesforce.adapter.executer.UpdateByIdExecuter070;
import jp.co.vallezo.salesforce.adapter.executer.UpdateByMultiKeyExecuter070;
import jp.co.vallezo.salesforce.adapter.executer.UpsertExecuter070;
import jp.co.vallezo.salesforce.adapter.logging.LogWriter;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager070;

public class Salesforce070AdapterResource extends AbstractSalesforceAdapterResource {

    /**
     * All setup happens in the superclass constructor; this class adds no fields of its own and
     * only supplies the 070-specific manager and executers.
     */
    public Salesforce070AdapterResource(ResourceConfiguration config, boolean enabled, ResourceContext ctx, PropertyFile p)
            throws OperationException, IOException {
        super(config, enabled, ctx, p);
    }

    /**
     * Fills the inherited sforce field from the inherited resourceProperty. The LogWriter wraps
     * the context log only when ctx is non-null. With a null ctx, the manager is built with a null
     * log writer, so this method does not itself fail for lack of a resource context.
     */
    protected void createSforceManager(ResourceContext ctx) throws OperationException, IOException {
        LogWriter logWriter = null;
        if (ctx != null) {
            logWriter = new LogWriter(ctx.log());
        }
        sforce = new SforceManager070(resourceProperty, logWriter);
    }

    /**
     * Every supported create method builds a fresh executer on each call and caches nothing, so
     * two operations never share executer state.
     */
    @Override
    public IExecuter createDeleteExecuter(OperationConfiguration config, OperationContext ctx, Resource resource)
            throws Exception {
        return new DeleteExecuter070(config, ctx, resource);
    }

    @Override
    public IExecuter createGetDataExecuter(OperationConfiguration config, OperationContext ctx, Resource resource)
            throws Exception {
        return new GetDataExecuter070(config, ctx, resource);
    }

    @Override
    public IExecuter createGetReplicationExecuter(OperationConfiguration config, OperationContext ctx, Resource resource)
            throws Exception {
        return new GetReplicationExecuter070(config, ctx, resource);
    }

    @Override
    public IExecuter createGetRetrieveExecuter(OperationConfiguration config, OperationContext ctx, Resource resource)
            throws Exception {
        return new GetRetrieveExecuter070(config, ctx, resource);
    }

    @Override
    public IExecuter createInsertExecuter(OperationConfiguration config, OperationContext ctx, Resource resource)
            throws Exception {
        return new InsertExecuter070(config, ctx, resource);
    }

    @Override
    public IExecuter createUpdateExecuter(OperationConfiguration config, OperationContext ctx, Resource resource)
            throws Exception {

        // Two settings decide which executer is built: the configured output type and whether the
        // update key is set up as the Id alone.
        String outputType = AdapterUtil.getOutputTypeFromUpdateConfig(config);
        boolean isKeyColumnSetup = AdapterUtil.isUpdateKeyOnlyIdFromUpdateConfig(config);

        // The output type is compared with both the internal constant and an escaped alternative
        // value, so a configuration saved in either form takes the plain-update path. outputType
        // must be non-null because equals is called on it. Worked cases: "ELEMENT_UPDATE" with
        // isKeyColumnSetup true gives UpdateByIdExecuter070, and with false gives
        // UpdateByMultiKeyExecuter070. Any other output type gives UpdateAndInsertExecuter070,
        // whatever the key setup is.
        if (outputType.equals("ELEMENT_UPDATE")
                || outputType.equals("\u66f4\u65b0")) {
            if (isKeyColumnSetup) {
                return new UpdateByIdExecuter070(config, ctx, resource);
            } else {
                return new UpdateByMultiKeyExecuter070(config, ctx, resource);
            }
        } else {
            return new UpdateAndInsertExecuter070(config, ctx, resource);
        }
    }

    @Override
    public IExecuter createUpsertExecuter(OperationConfiguration config, OperationContext ctx, Resource resource)
            throws Exception {
        return new UpsertExecuter070(config, ctx, resource);
    }

    /**
     * Password reset is not offered by the 070 resource. Like every other method here that throws
     * the unsupported message, it never returns an executer, and callers receive
     * SalesforceAdapterIllegalStateException instead.
     */
    @Override
    public IExecuter createResetPasswordExecuter(OperationConfiguration config, OperationContext ctx, Resource resource)
            throws Exception {
        throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API070_RESOURCE_UNSUPPORTED());
    }

    @Override
    public IExecuter createSetPasswordExecuter(OperationConfiguration config, OperationContext ctx, Resource resource)
            throws Exception {
        throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API070_RESOURCE_UNSUPPORTED());
    }

    @Override
    public IExecuter createEmptyRecycleBinExecuter(OperationConfiguration config, OperationContext ctx, Resource resource)
            throws Exception {
        throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API070_RESOURCE_UNSUPPORTED());
    }

    @Override
    public IExecuter createUndeleteExecuter(OperationConfiguration config, OperationContext ctx, Resource resource)
            throws Exception {
        throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API070_RESOURCE_UNSUPPORTED());
    }

    @Override
    public IExecuter createSendSingleEmailExecuter(OperationConfiguration config, OperationContext ctx, Resource resource)
            throws Exception {
        throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API070_RESOURCE_UNSUPPORTED());
    }

    /**
     * Sending email, in both its single and general forms, is rejected for the 070 resource in the
     * same way.
     */
    @Override
    public IExecuter createSendEmailExecuter(OperationConfiguration config, OperationContext ctx, Resource resource)
            throws Exception {
        throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API070_RESOURCE_UNSUPPORTED());
    }

    /**
     * Parent-to-child and child-to-parent relationship queries are both unavailable through the
     * 070 resource.
     */
    @Override
    public IExecuter createGetP2CRelationshipQueryExecuter(OperationConfiguration config, OperationContext ctx,
            Resource resource) throws Exception {
        throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API070_RESOURCE_UNSUPPORTED());
    }

    @Override
    public IExecuter createGetC2PRelationshipQueryExecuter(OperationConfiguration config, OperationContext ctx,
            Resource resource) throws Exception {
        throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API070_RESOURCE_UNSUPPORTED());
    }

    /**
     * Session-id login is one of the operations the 070 resource does support, and it returns its
     * own 070 executer.
     */
    @Override
    public IExecuter createSessionIdLoginExecuter(OperationConfiguration config, OperationContext ctx, Resource resource)
            throws Exception {
        return new SessionIdLoginExecuter070(config, ctx, resource);
    }

    /**
     * The extra fileConnection argument is never used, because this method always throws before
     * building anything.
     */
    @Override
    public IExecuter createGenerateMultiDataFileExecuter(OperationConfiguration config, OperationContext ctx,
            Resource resource, FileConnection fileConnection) throws Exception {
        throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API070_RESOURCE_UNSUPPORTED());
    }

    @Override
    public IExecuter createPutMultiDataExecuter(OperationConfiguration config, OperationContext ctx, Resource resource)
            throws Exception {
        throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API070_RESOURCE_UNSUPPORTED());
    }

    /**
     * Building form query parameters is supported and gets a dedicated 070 executer. SOQL data
     * retrieval, directly below, is rejected.
     */
    @Override
    public IExecuter createFormQueryParameterExecuter(OperationConfiguration config, OperationContext ctx, Resource resource)
            throws Exception {
        return new FormQueryParameterExecuter070(config, ctx, resource);
    }

    @Override
    public IExecuter createGetDataSoqlExecuter(OperationConfiguration config, OperationContext ctx, Resource resource)
            throws Exception {
        throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API070_RESOURCE_UNSUPPORTED());
    }

    /**
     * Server info, user info and file upload, this method and the two after it, all end in the
     * same unsupported exception.
     */
    @Override
    public IExecuter createGetServerInfoExecuter(OperationConfiguration config, OperationContext ctx, Resource resource)
            throws Exception {
        throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API070_RESOURCE_UNSUPPORTED());
    }

    @Override
    public IExecuter createGetUserInfoExecuter(OperationConfiguration config, OperationContext ctx, Resource resource)
            throws Exception {
        throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API070_RESOURCE_UNSUPPORTED());
    }

    @Override
    public IExecuter createFileUploadExecuter(OperationConfiguration config, OperationContext ctx, Resource resource)
            throws Exception {
        throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API070_RESOURCE_UNSUPPORTED());
    }

}
