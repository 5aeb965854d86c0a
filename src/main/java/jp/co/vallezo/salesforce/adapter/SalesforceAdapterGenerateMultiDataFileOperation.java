/*
 * Runs an operation that writes several data files. The constructor opens a file connection to the
 * configured "write_multi_file_path", and the executer invoked by reflection writes through that
 * connection. A failure to connect is stored instead of thrown and is re-raised on the first call
 * to executerInvoke. The same connection provides the transaction resource and is closed in
 * destroy.
 */
package jp.co.vallezo.salesforce.adapter;

import com.appresso.ds.dp.share.adapter.file.FileAdapterUtil;
import com.appresso.ds.dp.share.adapter.file.FileConnection;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.TransactionResource;
import com.appresso.ds.dp.spi.Transactional;

import java.lang.reflect.Method;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

/**
 * 複数データファイルを生成する操作部品
 *
 */
public class SalesforceAdapterGenerateMultiDataFileOperation extends SalesforceAdapterBaseOperation implements Transactional {

	/**
	 * The connection is opened once per operation instance and shared by the executer, transaction
	 * control and destroy. It stays null if opening fails.
	 */
	protected FileConnection conn;
	/**
	 * Holds the exception from a failed connection so it can be raised when the operation runs
	 * instead of when it is constructed.
	 */
	private Exception fileConnectEx;

	/**
	 *
	 * @param configuration OperationConfiguration
	 * @param context OperationContext
	 */
	public SalesforceAdapterGenerateMultiDataFileOperation(OperationConfiguration configuration,
			OperationContext context) {
		super(configuration, context);

		// Errors here are caught so that construction always succeeds. That also covers a missing
		// path setting, whose toString call would fail.
		try {
			// 出力先パス
			String bulkFilePath =
				configuration.getValue("write_multi_file_path").toString();

			conn = FileAdapterUtil.getConnection(
					bulkFilePath,
					context,
					configuration);
		} catch (Exception e) {
			fileConnectEx = e;
		}
	}

	@Override
	protected Map executerInvoke(Map inputParameters) throws Exception {

		// ファイル接続に失敗していたら、エラーを返します
		if (fileConnectEx != null) {
			// This is the exception originally caught in the constructor, so the caller sees the
			// real connection error.
			throw fileConnectEx;
		}

		// 実行クラスの execute メソッドをリフレクションで呼び出します
		Object executer =
			AdapterUtil.createGenerateMultiDataFileExecuterFromResource(
				this.configuration,this.context,this.resource, this.conn);
		Method method =
			executer.getClass().getMethod("execute",new Class[]{Map.class});
		// Any exception from execute arrives wrapped in an InvocationTargetException.
		Map resultOutput =
				(Map)method.invoke(executer, new Object[]{inputParameters});


        return resultOutput;
   	}

	/*
	   トランザクション制御の指定
	 */
	public TransactionResource initTransactionResource() throws Exception {
		// A failed connection gives no transaction resource rather than an error; the stored
		// exception is raised later in executerInvoke.
		if (conn == null) {
			return null;
		}
		return this.conn.getTransactionResource();
	}

	// リソースの解放
	@Override
	public void destroy() throws Exception {
		// The null check covers the case where the constructor could not open a connection.
		if (conn != null) {
			conn.close();
		}
	}

}
