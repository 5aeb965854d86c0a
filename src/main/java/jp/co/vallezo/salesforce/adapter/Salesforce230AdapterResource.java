/*
 * Builds the API 23.0 Salesforce connection resource, which creates the SforceManager230 used for
 * calls and turns each operation request into a matching IExecuter. Most factory methods hand
 * their config, context and adapterRes straight to a 230-specific executer constructor. Four
 * operations (getDataSoql, fileUpload, getServerInfo, getUserInfo) are refused with an exception
 * carrying the API 23.0 unsupported message. Update is the only operation that inspects its
 * configuration, choosing among three executers by output type and key mode. Instances come from
 * Salesforce230AdapterResourceFactory, which passes in the shared common properties.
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
import jp.co.vallezo.salesforce.adapter.executer.DeleteExecuter230;
import jp.co.vallezo.salesforce.adapter.executer.EmptyRecycleBinExecuter230;
import jp.co.vallezo.salesforce.adapter.executer.FormQueryParameterExecuter230;
import jp.co.vallezo.salesforce.adapter.executer.GenerateMultiDataFileExecuter230;
import jp.co.vallezo.salesforce.adapter.executer.GetC2PRelationshipQueryExecuter230;
import jp.co.vallezo.salesforce.adapter.executer.GetDataExecuter230;
import jp.co.vallezo.salesforce.adapter.executer.GetP2CRelationshipQueryExecuter230;
import jp.co.vallezo.salesforce.adapter.executer.GetReplicationExecuter230;
import jp.co.vallezo.salesforce.adapter.executer.GetRetrieveExecuter230;
import jp.co.vallezo.salesforce.adapter.executer.IExecuter;
import jp.co.vallezo.salesforce.adapter.executer.InsertExecuter230;
import jp.co.vallezo.salesforce.adapter.executer.PutMultiDataExecuter230;
import jp.co.vallezo.salesforce.adapter.executer.ResetPasswordExecuter230;
import jp.co.vallezo.salesforce.adapter.executer.SendEmailExecuter230;
import jp.co.vallezo.salesforce.adapter.executer.SendSingleEmailExecuter230;
import jp.co.vallezo.salesforce.adapter.executer.SessionIdLoginExecuter230;
import jp.co.vallezo.salesforce.adapter.executer.SetPasswordExecuter230;
import jp.co.vallezo.salesforce.adapter.executer.UndeleteExecuter230;
import jp.co.vallezo.salesforce.adapter.executer.UpdateAndInsertExecuter230;
import jp.co.vallezo.salesforce.adapter.executer.UpdateByIdExecuter230;
import jp.co.vallezo.salesforce.adapter.executer.UpdateByMultiKeyExecuter230;
import jp.co.vallezo.salesforce.adapter.executer.UpsertExecuter230;
import jp.co.vallezo.salesforce.adapter.logging.LogWriter;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.commons.SforceManager230;

/**
 * The sforce and resourceProperty fields used below are inherited from
 * AbstractSalesforceAdapterResource; this class only fills in the API 23.0 manager and the
 * executers.
 */
public class Salesforce230AdapterResource extends AbstractSalesforceAdapterResource {

  /**
   * @throws IOException 
   * @throws OperationException 
   */
  public Salesforce230AdapterResource(ResourceConfiguration config, 
                                      boolean enablePooling, 
                                      ResourceContext context,
                                      PropertyFile salesforceCommonProperties) throws OperationException, IOException {
    // The body does nothing beyond the super call, so OperationException and IOException are
    // declared only so they can propagate from the base constructor.
    super(config, enablePooling, context, salesforceCommonProperties);
  }

  /** 
   * SforceManager を生成する。
   * 
   * @param context
   * @throws IOException 
   * @throws OperationException 
   */
  protected void createSforceManager(ResourceContext context) throws OperationException, IOException {
    // Logging is optional: when no context is given, the manager is built with a null LogWriter.
    LogWriter logWriter = null;

    if (context != null) {
      logWriter = new LogWriter(context.log());
    }

    // The manager is configured from the inherited resourceProperty and replaces whatever sforce
    // held before.
    this.sforce = new SforceManager230(super.resourceProperty, logWriter);
  }

  /**
   * delete オペレーションを行うための IExecuter を生成する。
   */
  public IExecuter createDeleteExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes)
      throws Exception {
    // adapterRes is the resource supplied by the caller and is forwarded as is, like config and
    // context; the same pass-through holds for every supported operation below.
    return new DeleteExecuter230(config, context, adapterRes);
  }

  /**
   * getC2PRelationshipQuery オペレーションを行うための IExecuter を生成する。
   */
  public IExecuter createGetC2PRelationshipQueryExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes)
      throws Exception {
    return new GetC2PRelationshipQueryExecuter230(config, context, adapterRes);
  }

  /**
   * getDataSoql オペレーションはサポートしないため、例外を送出する。
   */
  public IExecuter createGetDataSoqlExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes) throws Exception {
    // Refused for API 23.0. The message comes from OperationConst and is shared by all four
    // unsupported operations, so callers see the same text whichever one they request.
    throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API230_RESOURCE_UNSUPPORTED());
  }

  /**
   * emptyRecycleBin オペレーションを行うための IExecuter を生成する。
   */
  public IExecuter createEmptyRecycleBinExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes) throws Exception {
    return new EmptyRecycleBinExecuter230(config, context, adapterRes);
  }

  /**
   * formQueryParameter オペレーションを行うための IExecuter を生成する。
   */
  public IExecuter createFormQueryParameterExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes) throws Exception {
    return new FormQueryParameterExecuter230(config, context, adapterRes);
  }

  /**
   * fileUpload オペレーションはサポートしないため、例外を送出する。
   */
  public IExecuter createFileUploadExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes) throws Exception {
    // Same refusal and message as getDataSoql.
    throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API230_RESOURCE_UNSUPPORTED());
  }

  /**
   * generateMultiDataFile オペレーションを行うための IExecuter を生成する。
   */
  public IExecuter createGenerateMultiDataFileExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes,
                                                       FileConnection connection) throws Exception {
    // This is the only factory method with an extra argument: the caller's FileConnection is
    // handed to the executer along with the usual three.
    return new GenerateMultiDataFileExecuter230(config, context, adapterRes, connection);
  }

  /**
   * getDataExecuter オペレーションを行うための IExecuter を生成する。
   */
  public IExecuter createGetDataExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes) throws Exception {
    return new GetDataExecuter230(config, context, adapterRes);
  }

  /**
   * getP2CRelationshipQuery オペレーションを行うための IExecuter を生成する。
   */
  public IExecuter createGetP2CRelationshipQueryExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes)
      throws Exception {
    return new GetP2CRelationshipQueryExecuter230(config, context, adapterRes);
  }

  /**
   * getRetrieve オペレーションを行うための IExecuter を生成する。
   */
  public IExecuter createGetRetrieveExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes) throws Exception {
    return new GetRetrieveExecuter230(config, context, adapterRes);
  }

  /**
   * getReplication オペレーションを行うための IExecuter を生成する。
   */
  public IExecuter createGetReplicationExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes) throws Exception {
    return new GetReplicationExecuter230(config, context, adapterRes);
  }

  /**
   * getServerInfo オペレーションはサポートしないため、例外を送出する。
   */
  public IExecuter createGetServerInfoExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes) throws Exception {
    // Refused with the shared API 23.0 unsupported message.
    throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API230_RESOURCE_UNSUPPORTED());
  }

  /**
   * getUserInfo オペレーションはサポートしないため、例外を送出する。
   */
  public IExecuter createGetUserInfoExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes) throws Exception {
    // Also refused, so callers must treat these four operations as unavailable on this resource.
    throw new SalesforceAdapterIllegalStateException(OperationConst.MSG_API230_RESOURCE_UNSUPPORTED());
  }

  /**
   * insert オペレーションを行うための IExecuter を生成する。
   */
  public IExecuter createInsertExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes) throws Exception {
    return new InsertExecuter230(config, context, adapterRes);
  }

  /**
   * putMultiData オペレーションを行うための IExecuter を生成する。
   */
  public IExecuter createPutMultiDataExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes) throws Exception {
    return new PutMultiDataExecuter230(config, context, adapterRes);
  }

  /**
   * resetPassword オペレーションを行うための IExecuter を生成する。
   */
  public IExecuter createResetPasswordExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes) throws Exception {
    return new ResetPasswordExecuter230(config, context, adapterRes);
  }

  /**
   * sendEmail オペレーションを行うための IExecuter を生成する。
   */
  public IExecuter createSendEmailExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes) throws Exception {
    return new SendEmailExecuter230(config, context, adapterRes);
  }

  /**
   * sendSingleEmail オペレーションを行うための IExecuter を生成する。
   */
  public IExecuter createSendSingleEmailExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes) throws Exception {
    return new SendSingleEmailExecuter230(config, context, adapterRes);
  }

  /**
   * sessionIdLogin オペレーションを行うための IExecuter を生成する。
   */
  public IExecuter createSessionIdLoginExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes) throws Exception {
    return new SessionIdLoginExecuter230(config, context, adapterRes);
  }

  /**
   * setPassword オペレーションを行うための IExecuter を生成する。
   */
  public IExecuter createSetPasswordExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes) throws Exception {
    return new SetPasswordExecuter230(config, context, adapterRes);
  }

  /**
   * undelete オペレーションを行うための IExecuter を生成する。
   */
  public IExecuter createUndeleteExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes) throws Exception {
    return new UndeleteExecuter230(config, context, adapterRes);
  }

  /**
   * update オペレーションを行うための IExecuter を生成する。
   */
  public IExecuter createUpdateExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes) throws Exception {

    // outputType must not be null, because the comparison below calls equals on it.
    String outputType = AdapterUtil.getOutputTypeFromUpdateConfig(config);
    // In the update branch, true selects UpdateByIdExecuter230 and false selects
    // UpdateByMultiKeyExecuter230.
    boolean isKeyOnlyId = AdapterUtil.isUpdateKeyOnlyIdFromUpdateConfig(config);

    // Two spellings lead to pure update: the constant ELEMENT_UPDATE and an escaped Unicode label,
    // so a configuration stored with either value reaches this branch. For example, outputType
    // ELEMENT_UPDATE with isKeyOnlyId false yields UpdateByMultiKeyExecuter230. Any other
    // outputType value falls through to UpdateAndInsertExecuter230, whatever the key mode.
    if (outputType.equals("ELEMENT_UPDATE") || outputType.equals("\u66f4\u65b0")) {
      // 更新モードによるエグゼキューターの切り替え
      if (isKeyOnlyId) {
        return new UpdateByIdExecuter230(config, context, adapterRes);
      } else {
        return new UpdateByMultiKeyExecuter230(config, context, adapterRes);
      }
    } else {
      // 更新+挿入モード
      // updateOrInsert エグゼキューター処理
      return new UpdateAndInsertExecuter230(config, context, adapterRes);
    }
  }

  /**
   * upsert オペレーションを行うための IExecuter を生成する。
   */
  public IExecuter createUpsertExecuter(OperationConfiguration config, OperationContext context, Resource adapterRes) throws Exception {
    // Unlike update, upsert always gets the same executer, regardless of configuration.
    return new UpsertExecuter230(config, context, adapterRes);
  }
}
