package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.ResourceConfiguration;
import com.appresso.ds.dp.spi.ResourceConfigurator;
import com.appresso.ds.dp.spi.ResourceContext;
import com.appresso.ds.dp.spi.ResourceFactory;
import com.appresso.ds.dp.spi.ResourceMetaData;

import java.io.IOException;

import jp.co.vallezo.salesforce.adapter.constraints.AbstractResourceConstraints;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

/**
 * Salesforce用のリソースファクトリークラスの抽象クラスです。
 *
 */
public abstract class AbstractBaseSalesforceAdapterResourceFactory implements ResourceFactory {
	/** アダプタのプロパティ */
	protected PropertyFile salesforceCommonProperties;
	
	/**
	 * コンストラクタ
	 * @param properties アダプタのプロパティ
	 */
	public AbstractBaseSalesforceAdapterResourceFactory(PropertyFile properties) {
		// The properties are stored without a null check. The same instance is then available to
		// every resource this factory's subclasses create.
		salesforceCommonProperties = properties;
	}
	
	/**
	 * リソースのコンフィギュレータを作成します。
	 * @param config リソースの設定
	 * @param context リソースのコンテキスト
	 * @return リソースコンフィギュレータ
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 */
	public ResourceConfigurator createResourceConfigurator(ResourceConfiguration config, ResourceContext context) throws Exception {
		// A new constraints object is built on every call from the given config and context. Only
		// its configurator is returned, so the constraints object itself is not kept by the
		// factory.
		return createResourceConstraints(config,context).getConfigurator();
	}
	
	/**
	 * リソースの制約条件を作成します。
	 * @param config リソースの設定
	 * @param context リソースのコンテキスト
	 * @return リソース制約条件
	 */
	protected abstract AbstractResourceConstraints createResourceConstraints(ResourceConfiguration config, ResourceContext context);
	
	/**
	 * リソースを作成します。
	 * @param config リソースの設定
	 * @param context リソースのコンテキスト
	 * @return リソース
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 */
	public Resource createResource(ResourceConfiguration config, ResourceContext context) throws Exception {
		// The second argument is always true on this path. Every resource created through
		// createResource gets that flag set, and only subclasses calling
		// createSalesforceAdapterResource directly can pass anything else.
		return createSalesforceAdapterResource(config, true, context);
	}
	
	/**
	 * Salesforce用のリソースを作成します。
	 * @param config リソースの設定
	 * @param context リソースのコンテキスト
	 * @return Salesforce用のリソース
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 */
	protected abstract AbstractBaseSalesforceAdapterResource createSalesforceAdapterResource(ResourceConfiguration config, boolean b, ResourceContext context) throws OperationException, IOException;
	
	/**
	 * リソースのメタデータを作成します。
	 * @param context リソースのコンテキスト
	 * @return リソースのメタデータ
	 * @exception OperationException 処理例外発生時
	 * @exception IOException IO例外発生時
	 */
	public abstract ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception;
	
	/**
	 * リソース名を返却します。
	 * @return リソース名
	 */
	public abstract String getResourceName();
	
}
