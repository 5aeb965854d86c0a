/*
 * Builds the API 14.0 connection resource. createSforceManager fills the inherited sforce field
 * from resourceProperty, with an optional log writer. Each create...Executer method maps one
 * operation to its 140 executer and passes configuration, context and resource through unchanged.
 * Operations this version lacks throw SalesforceAdapterIllegalStateException with the
 * unsupported-resource message: SOQL get, user info, multi-data put, both relationship queries,
 * server info and multi-data file generation. createUpdateExecuter is the only factory method that
 * picks among several classes, based on the output type and the id-only key flag read from the
 * configuration.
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
import jp.co.vallezo.salesforce.adapter.executer.DeleteExecuter140;
import jp.co.vallezo.salesforce.adapter.executer.EmptyRecycleBinExecuter140;
import jp.co.vallezo.salesforce.adapter.executer.FormQueryParameterExecuter140;
import jp.co.vallezo.salesforce.adapter.executer.GetDataExecuter140;
import jp.co.vallezo.salesforce.adapter.executer.GetReplicationExecuter140;
import jp.co.vallezo.salesforce.adapter.executer.GetRetrieveExecuter140;
import jp.co.vallezo.salesforce.adapter.executer.IExecuter;
import jp.co.vallezo.salesforce.adapter.executer.InsertExecuter140;
import jp.co.vallezo.salesforce.adapter.executer.ResetPasswordExecuter140;
import jp.co.vallezo.salesforce.adapter.executer.SendEmailExecuter140;
import jp.co.vallezo.salesforce.adapter.executer.SendSingleEmailExecuter140;
import jp.co.vallezo.salesforce.adapter.executer.SessionIdLoginExecuter140;
import jp.co.vallezo.salesforce.adapter.executer.SetPasswordExecuter140;
import jp.co.vallezo.salesforce.adapter.executer.UndeleteExecuter140;
import jp.co.vallezo.salesforce.adapter.executer.UpdateAndInsertExecuter140;
import jp.co.vallezo.salesforce.adapter.executer.UpdateByIdExecuter140;
import jp.co.vallezo.salesforce.adapter.executer.UpdateByMultiKeyExecuter140;
import jp.co.vallezo.salesforce.adapter.executer.UpsertExecuter140;
import jp.co.vallezo.salesforce.adapter.logging.LogWriter;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager140;

public class Salesforce140AdapterResource extends AbstractSalesforceAdapterResource {

	/**
	 *
	 * @param configuration
	 * @param development
	 * @param context
	 * @param salesforceCommonProperties
	 * @throws OperationException
	 * @throws IOException
	 */
	public Salesforce140AdapterResource(ResourceConfiguration configuration,
			boolean development, ResourceContext context,PropertyFile salesforceCommonProperties) throws OperationException,
			IOException {
		// All shared state is set up by the base class, which receives the common properties that
		// the factory passes in.
		super(configuration, development, context, salesforceCommonProperties);
	}

	/**
	 *
	 * @param context
	 */
	@Override
	protected void createSforceManager(ResourceContext context) throws OperationException, IOException {
		// Logging is optional. With a null context the manager gets a null LogWriter instead of
		// failing on context.log().
		LogWriter logWriter =null;
		if(context != null){
			logWriter = new LogWriter(context.log());
		}
		// The manager is built from the inherited resourceProperty as it stands when this runs,
		// and it replaces any earlier value of sforce.
		sforce = new SforceManager140(resourceProperty, logWriter);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.appresso.ds.dp.spi.Resource#createDeleteExecuter(com.appresso.ds.dp
	 * .spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext,
	 * com.appresso.ds.dp.spi.Resource)
	 */
	public IExecuter createDeleteExecuter(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws Exception {
		// Each call builds a new executer, and none is cached, so every operation run gets its own
		// instance bound to the given configuration and context.
		return new DeleteExecuter140(configuration, context, resource);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.appresso.ds.dp.spi.Resource#createGetDataExecuter(com.appresso.ds
	 * .dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext,
	 * com.appresso.ds.dp.spi.Resource)
	 */
	public IExecuter createGetDataExecuter(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws Exception {
		// Plain data retrieval has a 14.0 implementation, unlike the SOQL variant below.
		return new GetDataExecuter140(configuration, context, resource);
	}


	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.appresso.ds.dp.spi.Resource#createGetDataSoqlExecuter(com.appresso
	 * .ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext,
	 * com.appresso.ds.dp.spi.Resource)
	 */
	public IExecuter createGetDataSoqlExecuter(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws Exception {
		// SOQL-based retrieval is refused at this API version, so the call always throws instead
		// of returning an executer.
		throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API140_RESOURCE_UNSUPPORTED());
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.appresso.ds.dp.spi.Resource#createGetReplicationExecuter(com.appresso
	 * .ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext,
	 * com.appresso.ds.dp.spi.Resource)
	 */
	public IExecuter createGetReplicationExecuter(
			OperationConfiguration configuration, OperationContext context,
			Resource resource) throws Exception {
		// Replication retrieval is supported and is delegated directly to its 140 executer.
		return new GetReplicationExecuter140(configuration, context, resource);
	}


	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.appresso.ds.dp.spi.Resource#createGetUserInfoExecuter(com.appresso
	 * .ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext,
	 * com.appresso.ds.dp.spi.Resource)
	 */
	public IExecuter createGetUserInfoExecuter(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws Exception {
		// User-info retrieval always throws the unsupported-resource exception at this version.
		throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API140_RESOURCE_UNSUPPORTED());
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.appresso.ds.dp.spi.Resource#createInsertExecuter(com.appresso.ds
	 * .dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext,
	 * com.appresso.ds.dp.spi.Resource)
	 */
	public IExecuter createInsertExecuter(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws Exception {
		// Insert maps one-to-one onto its 140 executer, with no configuration-dependent branching.
		return new InsertExecuter140(configuration, context, resource);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.appresso.ds.dp.spi.Resource#createPutMultiDataExecuter(com.appresso
	 * .ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext,
	 * com.appresso.ds.dp.spi.Resource)
	 */
	public IExecuter createPutMultiDataExecuter(
			OperationConfiguration configuration, OperationContext context,
			Resource resource) throws Exception {
		// Multi-data put always throws, so callers never receive an executer for it from this
		// resource.
		throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API140_RESOURCE_UNSUPPORTED());
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.appresso.ds.dp.spi.Resource#createUpdateExecuter(com.appresso.ds
	 * .dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext,
	 * com.appresso.ds.dp.spi.Resource)
	 */
	public IExecuter createUpdateExecuter(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws Exception {
		// The output type is used as the receiver of equals below, so it has to be non-null at
		// this point.
		String outputType = AdapterUtil.getOutputTypeFromUpdateConfig(configuration);
		boolean updateKeyOnlyIdFlag = AdapterUtil.isUpdateKeyOnlyIdFromUpdateConfig(configuration);
		// Both the internal key and the Japanese label count as update. For example, output type
		// ELEMENT_UPDATE with the id-only flag true gives UpdateByIdExecuter140, and the same type
		// with the flag false gives UpdateByMultiKeyExecuter140.
		if(outputType.equals("ELEMENT_UPDATE") || outputType.equals("更新")){
			if(updateKeyOnlyIdFlag){
				return new UpdateByIdExecuter140(configuration, context, resource);
			}
			// The flag is false here, so records are matched on several key fields rather than on
			// Id alone.
			return new UpdateByMultiKeyExecuter140(configuration, context, resource);
		}else{
			// Every output type other than the two update spellings ends up here, including
			// unrecognised values, and produces the combined update-and-insert executer.
			return new UpdateAndInsertExecuter140(configuration, context, resource);
		}
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.appresso.ds.dp.spi.Resource#createUpsertExecuter(com.appresso.ds
	 * .dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext,
	 * com.appresso.ds.dp.spi.Resource)
	 */
	public IExecuter createUpsertExecuter(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws Exception {
		// Upsert has its own executer, separate from the update-and-insert path chosen above.
		return new UpsertExecuter140(configuration, context, resource);
	}

	/**
	 * パスワードリセット
	 *
	 * @param configuration
	 * @param context
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	public IExecuter createResetPasswordExecuter(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws Exception {
		// The reset-password executer is created with the same three arguments as every other
		// supported operation.
		return new ResetPasswordExecuter140(configuration, context, resource);
	}

	/**
	 * パスワード新規設定
	 *
	 * @param configuration
	 * @param context
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	public IExecuter createSetPasswordExecuter(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws Exception {
		// Setting a new password uses its own executer, distinct from reset.
		return new SetPasswordExecuter140(configuration, context, resource);
	}

	/**
	 * ごみ箱を空にする
	 *
	 * @param configuration
	 * @param context
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	public IExecuter createEmptyRecycleBinExecuter(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws Exception {
		// Emptying the recycle bin is supported and created per call like the other executers.
		return new EmptyRecycleBinExecuter140(configuration, context, resource);
	}

	/**
	 * 削除データの復元
	 *
	 * @param configuration
	 * @param context
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	public IExecuter createUndeleteExecuter(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws Exception {
		// Restoring deleted data maps directly to UndeleteExecuter140.
		return new UndeleteExecuter140(configuration, context, resource);
	}


	/**
	 * SendSingleEmail Executer
	 *
	 * @param configuration
	 * @param context
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	public IExecuter createSendSingleEmailExecuter(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws Exception {
		// Single-email sending has its own executer, separate from the generic send-email one
		// below.
		return new SendSingleEmailExecuter140(configuration, context, resource);
	}

	/**
	 * SendEmail Executer
	 *
	 * @param configuration
	 * @param context
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	public IExecuter createSendEmailExecuter(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws Exception {
		// Generic email sending is supported at this version.
		return new SendEmailExecuter140(configuration, context, resource);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.appresso.ds.dp.spi.Resource#createGetP2CRelationshipQueryExecuter(com.appresso
	 * .ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext,
	 * com.appresso.ds.dp.spi.Resource)
	 */
	public IExecuter createGetP2CRelationshipQueryExecuter(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws Exception {
		// Parent-to-child relationship queries are refused at this version and always throw.
		throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API140_RESOURCE_UNSUPPORTED());
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.appresso.ds.dp.spi.Resource#createGetC2PRelationshipQueryExecuter(com.appresso
	 * .ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext,
	 * com.appresso.ds.dp.spi.Resource)
	 */
	public IExecuter createGetC2PRelationshipQueryExecuter(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws Exception {
		// Child-to-parent relationship queries are likewise refused and always throw.
		throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API140_RESOURCE_UNSUPPORTED());
	}

	/**
	 * セッションIDログイン
	 *
	 * @param configuration
	 * @param context
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	public IExecuter createSessionIdLoginExecuter(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws Exception {
		// Session-ID login is supported and returns its 140 executer.
		return new SessionIdLoginExecuter140(configuration, context, resource);
	}

	/*
	 * (非 Javadoc)
	 *
	 * @see
	 * com.appresso.ds.dp.spi.Resource#createGetServerInfoExecuter(com.appresso
	 * .ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext,
	 * com.appresso.ds.dp.spi.Resource)
	 */
	public IExecuter createGetServerInfoExecuter(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws Exception {
		// Server-info retrieval always throws the unsupported-resource exception.
		throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API140_RESOURCE_UNSUPPORTED());
	}


	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.appresso.ds.dp.spi.Resource#createGenerateMultiDataFileExecuter(com.appresso
	 * .ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext,
	 * com.appresso.ds.dp.spi.Resource,
	 * com.appresso.ds.dp.share.adapter.file.FileConnection)
	 */
	@Override
	public IExecuter createGenerateMultiDataFileExecuter(
			OperationConfiguration configuration, OperationContext context,
			Resource resource, FileConnection fileConnection) throws Exception {
		// The file connection is never used, because multi-data file generation always throws at
		// this version.
		throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API140_RESOURCE_UNSUPPORTED());
	}

	/**
	 * フォームクエリパラーメタ取得Executer
	 *
	 * @param configuration
	 * @param context
	 * @param resource
	 * @return
	 * @throws Exception
	 */
	public IExecuter createFormQueryParameterExecuter(OperationConfiguration configuration,
			OperationContext context, Resource resource) throws Exception {
		// Form query parameter retrieval is supported and delegated to its 140 executer.
		return new FormQueryParameterExecuter140(configuration, context, resource);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.appresso.ds.dp.spi.Resource#createGetRetrieveExecuter(com.appresso
	 * .ds.dp.spi.OperationConfiguration, com.appresso.ds.dp.spi.OperationContext,
	 * com.appresso.ds.dp.spi.Resource)
	 */
	@Override
	public IExecuter createGetRetrieveExecuter(
			OperationConfiguration configuration, OperationContext context,
			Resource resource) throws Exception {
		// Retrieve-style data fetching is supported and created per call.
		return new GetRetrieveExecuter140(configuration, context, resource);
	}
}
