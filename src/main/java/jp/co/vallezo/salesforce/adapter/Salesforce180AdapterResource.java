/*
 * Version-18.0 binding of the abstract Salesforce resource: it builds an SforceManager180 for the
 * connection and maps each operation kind to its version-18.0 executer. Each create method takes
 * the operation's configuration, context and resource and returns a new executer. Operations this
 * version does not offer (SOQL get-data, server info, user info, multi-data file generation and
 * multi-data put) throw SalesforceAdapterIllegalStateException with one shared message, so they
 * fail when the executer is requested. Update is the only operation that picks among several
 * executer classes, based on the output type and key settings read from its configuration.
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
import jp.co.vallezo.salesforce.adapter.executer.DeleteExecuter180;
import jp.co.vallezo.salesforce.adapter.executer.EmptyRecycleBinExecuter180;
import jp.co.vallezo.salesforce.adapter.executer.FormQueryParameterExecuter180;
import jp.co.vallezo.salesforce.adapter.executer.GetC2PRelationshipQueryExecuter180;
import jp.co.vallezo.salesforce.adapter.executer.GetDataExecuter180;
import jp.co.vallezo.salesforce.adapter.executer.GetP2CRelationshipQueryExecuter180;
import jp.co.vallezo.salesforce.adapter.executer.GetReplicationExecuter180;
import jp.co.vallezo.salesforce.adapter.executer.GetRetrieveExecuter180;
import jp.co.vallezo.salesforce.adapter.executer.IExecuter;
import jp.co.vallezo.salesforce.adapter.executer.InsertExecuter180;
import jp.co.vallezo.salesforce.adapter.executer.ResetPasswordExecuter180;
import jp.co.vallezo.salesforce.adapter.executer.SendEmailExecuter180;
import jp.co.vallezo.salesforce.adapter.executer.SendSingleEmailExecuter180;
import jp.co.vallezo.salesforce.adapter.executer.SessionIdLoginExecuter180;
import jp.co.vallezo.salesforce.adapter.executer.SetPasswordExecuter180;
import jp.co.vallezo.salesforce.adapter.executer.UndeleteExecuter180;
import jp.co.vallezo.salesforce.adapter.executer.UpdateAndInsertExecuter180;
import jp.co.vallezo.salesforce.adapter.executer.UpdateByIdExecuter180;
import jp.co.vallezo.salesforce.adapter.executer.UpdateByMultiKeyExecuter180;
import jp.co.vallezo.salesforce.adapter.executer.UpsertExecuter180;
import jp.co.vallezo.salesforce.adapter.logging.LogWriter;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager180;

public class Salesforce180AdapterResource extends AbstractSalesforceAdapterResource {
    
    
    /**
     * All setup is left to the superclass constructor; the fields sforce and resourceProperty used
     * in createSforceManager are inherited from it.
     */
    public Salesforce180AdapterResource(ResourceConfiguration config, 
            boolean isMulti,
            ResourceContext context,
            PropertyFile salesforceCommonProperties) throws OperationException, IOException {
        super(config, isMulti, context, salesforceCommonProperties);
    }


    /* (非 Javadoc)
     * @see jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResource#createSforceManager(com.appresso.ds.dp.spi.ResourceContext)
     */
    @Override
    protected void createSforceManager(ResourceContext context) 
            throws OperationException, IOException {
        // The writer wraps the context's log; when context is null no writer is made and the
        // manager receives null.
        LogWriter logWriter = null;
        if(context != null) {
            logWriter = new LogWriter(context.log());
        }
        // Overwrites the inherited sforce field, so each call replaces any earlier manager.
        sforce = new SforceManager180(resourceProperty, logWriter);
    }

    /* (非 Javadoc)
     * @see jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResource#createDeleteExecuter(com.appresso.ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext, com.appresso.ds.dp.spi.Resource)
     */
    @Override
    public IExecuter createDeleteExecuter(OperationConfiguration opConfig,
            OperationContext opContext, Resource resource) throws Exception {
        // Each factory method below returns a new executer per call and passes the three arguments
        // through unchanged; nothing is cached or shared between operations here.
        return new DeleteExecuter180(opConfig, opContext, resource);
    }

    /* (非 Javadoc)
     * @see jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResource#createGetDataExecuter(com.appresso.ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext, com.appresso.ds.dp.spi.Resource)
     */
    @Override
    public IExecuter createGetDataExecuter(OperationConfiguration opConfig,
            OperationContext opContext, Resource resource) throws Exception {
        // Plain get-data goes to the version-18.0 executer, while the SOQL variant below is
        // refused.
        return new GetDataExecuter180(opConfig, opContext, resource);
    }

    /* (非 Javadoc)
     * @see jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResource#createGetDataSoqlExecuter(com.appresso.ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext, com.appresso.ds.dp.spi.Resource)
     */
    @Override
    public IExecuter createGetDataSoqlExecuter(OperationConfiguration opConfig,
            OperationContext opContext, Resource resource) throws Exception {
        // SOQL-based get-data is not offered for API 18.0; the failure surfaces when the operation
        // asks for its executer, with the same message as every other unsupported operation in
        // this class.
        throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API180_RESOURCE_UNSUPPORTED());
    }

    /* (非 Javadoc)
     * @see jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResource#createGetReplicationExecuter(com.appresso.ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext, com.appresso.ds.dp.spi.Resource)
     */
    @Override
    public IExecuter createGetReplicationExecuter(OperationConfiguration opConfig,
            OperationContext opContext, Resource resource) throws Exception {
        // Replication and retrieve reads both have version-18.0 executers, unlike the server-info
        // and user-info reads that follow.
        return new GetReplicationExecuter180(opConfig, opContext, resource);
    }

    /* (非 Javadoc)
     * @see jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResource#createGetRetrieveExecuter(com.appresso.ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext, com.appresso.ds.dp.spi.Resource)
     */
    @Override
    public IExecuter createGetRetrieveExecuter(OperationConfiguration opConfig,
            OperationContext opContext, Resource resource) throws Exception {
        return new GetRetrieveExecuter180(opConfig, opContext, resource);
    }

    /* (非 Javadoc)
     * @see jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResource#createGetServerInfoExecuter(com.appresso.ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext, com.appresso.ds.dp.spi.Resource)
     */
    @Override
    public IExecuter createGetServerInfoExecuter(OperationConfiguration opConfig,
            OperationContext opContext, Resource resource) throws Exception {
        // Server-info and user-info lookups throw immediately; no executer for them can be
        // obtained from this resource, so an operation configured for them fails at executer
        // creation.
        throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API180_RESOURCE_UNSUPPORTED());
    }

    /* (非 Javadoc)
     * @see jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResource#createGetUserInfoExecuter(com.appresso.ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext, com.appresso.ds.dp.spi.Resource)
     */
    @Override
    public IExecuter createGetUserInfoExecuter(OperationConfiguration opConfig,
            OperationContext opContext, Resource resource) throws Exception {
        throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API180_RESOURCE_UNSUPPORTED());
    }

    /* (非 Javadoc)
     * @see jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResource#createInsertExecuter(com.appresso.ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext, com.appresso.ds.dp.spi.Resource)
     */
    @Override
    public IExecuter createInsertExecuter(OperationConfiguration opConfig,
            OperationContext opContext, Resource resource) throws Exception {
        // Insert has a single executer regardless of configuration, unlike update below.
        return new InsertExecuter180(opConfig, opContext, resource);
    }

    /* (非 Javadoc)
     * @see jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResource#createUpdateExecuter(com.appresso.ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext, com.appresso.ds.dp.spi.Resource)
     */
    @Override
    public IExecuter createUpdateExecuter(OperationConfiguration opConfig,
            OperationContext opContext, Resource resource) throws Exception {
        // Both settings are read from the update configuration before branching; outputType must
        // be non-null, since equals is called on it directly and a null would raise
        // NullPointerException.
        String outputType = AdapterUtil.getOutputTypeFromUpdateConfig(opConfig);
        boolean isId = AdapterUtil.isUpdateKeyOnlyIdFromUpdateConfig(opConfig);
        // Pure update is chosen when the output type equals either the constant name or the
        // escaped literal; for example "ELEMENT_UPDATE" with an Id-only key yields
        // UpdateByIdExecuter180, the same type with other key columns yields
        // UpdateByMultiKeyExecuter180, and any other output type yields UpdateAndInsertExecuter180
        // whatever the key setting.
        if (outputType.equals("ELEMENT_UPDATE") || outputType.equals("\u66f4\u65b0")) {
            // isId only matters in this branch; it is ignored when the output type leads to
            // UpdateAndInsertExecuter180.
            if (isId) {
                return new UpdateByIdExecuter180(opConfig, opContext, resource);
            } else {
                return new UpdateByMultiKeyExecuter180(opConfig, opContext, resource);
            }
        } else {
            // Every output type not matched above falls here, so an unrecognised value does not
            // fail but is handled as update-and-insert.
            return new UpdateAndInsertExecuter180(opConfig, opContext, resource);
        }
    }

    /* (非 Javadoc)
     * @see jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResource#createUpsertExecuter(com.appresso.ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext, com.appresso.ds.dp.spi.Resource)
     */
    @Override
    public IExecuter createUpsertExecuter(OperationConfiguration opConfig,
            OperationContext opContext, Resource resource) throws Exception {
        // Upsert maps to a single executer with no configuration checks here, in contrast to
        // update.
        return new UpsertExecuter180(opConfig, opContext, resource);
    }

    /* (非 Javadoc)
     * @see jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResource#createGenerateMultiDataFileExecuter(com.appresso.ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext, com.appresso.ds.dp.spi.Resource, com.appresso.ds.dp.share.adapter.file.FileConnection)
     */
    @Override
    public IExecuter createGenerateMultiDataFileExecuter(OperationConfiguration opConfig,
            OperationContext opContext, Resource resource, FileConnection con) throws Exception {
        // Multi-data file generation is refused before the FileConnection argument is used, so con
        // is never touched for API 18.0.
        throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API180_RESOURCE_UNSUPPORTED());
    }

    /* (非 Javadoc)
     * @see jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResource#createPutMultiDataExecuter(com.appresso.ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext, com.appresso.ds.dp.spi.Resource)
     */
    @Override
    public IExecuter createPutMultiDataExecuter(OperationConfiguration opConfig,
            OperationContext opContext, Resource resource) throws Exception {
        // Multi-data put is likewise unsupported; together with the file generation above, this
        // version offers no multi-data path.
        throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API180_RESOURCE_UNSUPPORTED());
    }

    /**
     * The remaining methods, from form query parameters through session-Id login, all have
     * version-18.0 executers and follow the same one-line pattern.
     */
    @Override
    public IExecuter createFormQueryParameterExecuter(OperationConfiguration opConfig,
            OperationContext opContext, Resource resource) throws Exception {
        return new FormQueryParameterExecuter180(opConfig, opContext, resource);
    }
    
    /**
     * Password reset and password set are separate executers; neither is chosen by configuration
     * here.
     */
    @Override
    public IExecuter createResetPasswordExecuter(OperationConfiguration opConfig,
            OperationContext opContext, Resource resource) throws Exception {
        return new ResetPasswordExecuter180(opConfig, opContext, resource);
    }
    
    @Override
    public IExecuter createSetPasswordExecuter(OperationConfiguration opConfig,
            OperationContext opContext, Resource resource) throws Exception {
        return new SetPasswordExecuter180(opConfig, opContext, resource);
    }

    /**
     * Recycle-bin emptying and undelete are paired operations with separate executers.
     */
    @Override
    public IExecuter createEmptyRecycleBinExecuter(OperationConfiguration opConfig,
            OperationContext opContext, Resource resource) throws Exception {
        return new EmptyRecycleBinExecuter180(opConfig, opContext, resource);
    }
    
    @Override
    public IExecuter createUndeleteExecuter(OperationConfiguration opConfig,
            OperationContext opContext, Resource resource) throws Exception {
        return new UndeleteExecuter180(opConfig, opContext, resource);
    }
    
    /**
     * Single email and mass email map to different executer classes; the resource does not inspect
     * the configuration to choose between them.
     */
    @Override
    public IExecuter createSendSingleEmailExecuter(OperationConfiguration opConfig,
            OperationContext opContext, Resource resource) throws Exception {
        return new SendSingleEmailExecuter180(opConfig, opContext, resource);
    }
    
    @Override
    public IExecuter createSendEmailExecuter(OperationConfiguration opConfig,
            OperationContext opContext, Resource resource) throws Exception {
        return new SendEmailExecuter180(opConfig, opContext, resource);
    }

    /**
     * Parent-to-child and child-to-parent relationship queries each get their own executer, one
     * per direction.
     */
    @Override
    public IExecuter createGetP2CRelationshipQueryExecuter(OperationConfiguration opConfig,
            OperationContext opContext, Resource resource) throws Exception {
        return new GetP2CRelationshipQueryExecuter180(opConfig, opContext, resource);
    }

    @Override
    public IExecuter createGetC2PRelationshipQueryExecuter(OperationConfiguration opConfig,
            OperationContext opContext, Resource resource) throws Exception {
        return new GetC2PRelationshipQueryExecuter180(opConfig, opContext, resource);
    }

    /**
     * This method performs no login itself; it only builds the executer, like the others.
     */
    @Override
    public IExecuter createSessionIdLoginExecuter(OperationConfiguration opConfig,
            OperationContext opContext, Resource resource) throws Exception {
        return new SessionIdLoginExecuter180(opConfig, opContext, resource);
    }
    
}
