/*
 * Template for adapter operations. `execute` loads the common Salesforce properties, stores the
 * input map, sets up the shared `ISforceManager`, then calls `init`, `exec` and `post` in that
 * order. On success it adds the server URL and session ID to `resultMap` and returns it. On
 * failure it logs the API fault or other cause. An `OperationException` is rethrown as it is, and
 * any other exception is wrapped into an `OperationException` whose map carries the error code,
 * message and stack trace. Subclasses share `resultMap`, `logWriter` and `sforce`, and `sforce`
 * must be assigned before `execute`, since the constructor leaves it unset.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.share.adapter.common.DataProcessingUtil;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.sforce.soap.partner.fault.ApiFault;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.logging.LogWriter;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;
import jp.co.vallezo.salesforce.api.commons.ISforceManager;

public abstract class AbstractExecuter implements IExecuter {
	
	/**
	 * Set by `execute` before `init`, so subclasses can read it only from `init` onward.
	 */
	protected Map<String, Object> inputData;
	/**
	 * Created in the constructor, filled by subclasses and `execute`, and returned as the
	 * operation result.
	 */
	protected Map<String, Object> resultMap;
	protected OperationConfiguration config;
	protected OperationContext context;
	protected Resource resource;
	protected LogWriter logWriter;
	/**
	 * Not set by the constructor; it must be assigned before `execute` runs.
	 */
	protected ISforceManager sforce;
	protected SObjectStructure sObjectStructure;//スキーマ情報
	protected String tableName;
	protected String[] schema;
	protected String[] label;
	//テーブルデータ型
	protected String[] dataType;
	protected PropertyFile salesforceCommonProperties;
	

	/**
	 * コンストラクタ
	 * @param config
	 * @param context
	 * @param resource
	 * @throws IOException
	 */
	public AbstractExecuter(OperationConfiguration config,
			OperationContext context, Resource resource) throws IOException {
		//作業用
		resultMap = new HashMap<String, Object>();
		schema = null;
		label = null;
		dataType = null;
		this.config = config;
		this.context = context;
		this.resource = resource;
		this.logWriter = new LogWriter(context.log());
	}

	/**
	 * メイン処理のエントリーポイント.
	 * 
	 * @param map 入力データ
	 * @return
	 * @throws Exception
	 */
	public Map<String, Object> execute(Map<String, Object> map)
			throws Exception {
		// The assert only takes effect when assertions are enabled at runtime.
		assert(sforce != null);
		salesforceCommonProperties = (PropertyFile) AdapterUtil.getSalesforceCommonProperties(resource);
		this.inputData = map;
		try {
			// The manager is set up before `init` because subclasses call `sforce` from `init`
			// onward.
			setupSforceManager();
			init();
			exec();
			post();
			// Session details are added only after `post` has completed without throwing.
			resultMap.put("server_url",sforce.getServerUrl());
			resultMap.put("session_id",sforce.getSessionId());
		} catch (OperationException e) {
			// The wrapped cause decides the log message: an `ApiFault` logs its code and message,
			// and anything else logs only its message.
			Exception ec = (Exception) e.getCause();
			if (ec instanceof ApiFault) {
				final ApiFault af = (ApiFault) ec;
				final String[] substitutes = new String[] { getExceptionCode(af),
						af.getExceptionMessage() };
				logWriter.write("error.api.fault", substitutes);
			} else {
				final String[] substitutes = new String[] { ec.getMessage() };
				logWriter.write("error.other.exception", substitutes);
			}
			// Rethrown unchanged so any detail the original exception carries is kept.
			throw e;
		} catch(Exception e) {
			// The root cause is unwrapped so that an `ApiFault` nested several levels deep is
			// still recognised.
			Exception ec = (Exception) AdapterUtil.getRootCause(e);
			if (ec instanceof ApiFault) {
				final ApiFault af = (ApiFault) ec;
				final String[] substitutes = new String[] { getExceptionCode(af),
						af.getExceptionMessage() };
				logWriter.write("error.api.fault", substitutes);
				// These three keys make up the error detail handed back with the
				// `OperationException`.
				Map exMap = new HashMap();
				exMap.put("operation_api_exception_code", getExceptionCode(af));
				exMap.put("operation_error_message", af.getExceptionMessage());
				exMap.put("operation_error_trace", CommonUtil.getStackTrace(af));
				OperationException oe = new OperationException(af , exMap);
				throw oe;
			} else {
				final String[] substitutes = new String[] { CommonUtil.getExceptionMessage(ec) };
				logWriter.write("error.other.exception", substitutes);
				Map exMap = new HashMap();	
				// Errors that are not API faults get an empty code rather than no entry.
				exMap.put("operation_api_exception_code", "");
				// Falls back to `toString()` when the message is null or empty, so the message
				// entry always has text.
				exMap.put("operation_error_message", (ec.getMessage() != null && !(ec.getMessage().equals(""))) ? ec.getMessage() : ec.toString());
				exMap.put("operation_error_trace", CommonUtil.getStackTrace(ec));
				OperationException oe = new OperationException(ec , exMap);
				throw oe; 
			}
		} finally {
			// Runs on every path, so the operations-request flag is cleared even after a failure.
			sforce.setOperationsRequest(false);
		}
		return resultMap;
	}
	
	/**
	 * 初期化処理. 
	 * @throws Exception
	 */
	abstract protected void init() throws Exception;
	/**
	 *【main処理】
	 * @throws Exception
	 */
	abstract protected void exec() throws Exception;
	/**
	 * 後処理
	 * @throws Exception
	 */
	abstract protected void post() throws Exception;
	
	/**
	 * SforceManagerをセットアップします。
	 * 
	 * @throws Exception
	 */
	protected void setupSforceManager() throws Exception {
		// Passes `true` to the manager's setup; subclasses can override this to change the setup.
		sforce.setupSforceManager(true);
	}

	/**
	 * ログに追加する項目名を取得する
	 * @param str 取得する項目のロケールの文字列
	 * @param allIdName データマップ変換前全項目名などのマップ
	 * @param logMap 項目名のマップ
	 * @return ログに出力する文字列
	 */
	protected String logOutputDisplayName(String str, Map<?, ?> allIdName,
			Map<?, ?> logMap) {
		String outputStr = null;
		String rtnStr = null;
		// When `logMap` contains the key, `str` is first translated through it and the result is
		// looked up in `allIdName`; otherwise `str` is looked up directly. Either way, a null or
		// empty display name throws an invalid-parameter exception that names `str`.
		if (logMap.containsKey(str)) {
			rtnStr = str;
			outputStr = (String) allIdName.get((String) logMap.get(rtnStr));
		} else {
			rtnStr = str;
			outputStr = (String) allIdName.get(rtnStr);
		}
		if (outputStr == null || "".equals(outputStr)) {
			throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_PARAM(),
							new String[] { str }));
		}
		return outputStr;
	}
	
	/**
	 * ログに追加する項目名を取得する
	 * @param str 取得する項目のロケールの文字列
	 * @param allIdName データマップ変換前全項目名などのマップ
	 * @return ログに出力する文字列
	 */
	protected String logOutputDisplayName(String str, Map<?, ?> allIdName) {
		String outputStr = null;
		String rtnStr = null;
		// Direct lookup only: a missing key, a null value or an empty value all lead to the
		// exception below.
		if (allIdName.containsKey(str)) {
			rtnStr = str;
			outputStr = (String) allIdName.get(rtnStr);
		}
		if (outputStr == null || "".equals(outputStr)) {
			throw new SalesforceAdapterIllegalArgumentException(
					CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_PARAM(),
							new String[] { str }));
		}
		return outputStr;
	}
	
	/**
	 * SalesforceのApiFaultから例外コードを取得します。
	 * 
	 * @param af 
	 * @return 例外コード
	 */
	protected String getExceptionCode(ApiFault af) {
		// Returns the name of the exception-code enum constant.
		return af.getExceptionCode().name();
	}
	
	/**
	 * 実行中スレッドが割り込まれているかを確認し、割り込まれていれば InterruptedException 例外を投げる。
	 * 
	 * @throws InterruptedException 呼び出し元スレッドが割り込まれた場合
	 */
	protected void checkInterrupted() throws InterruptedException {
		DataProcessingUtil.checkInterrupted();
	}

	/**
	 * バージョンがUTCステータスなのかチェックします
	 * true:utc status
	 * false:not utc status
	 * @return boolean
	 * @throws Exception
	 */
	protected boolean isVersionDeserializeDateInUTC() throws Exception {
		final String apiVersion = (String) AdapterUtil.getApiVersion(resource);
		// Only the exact strings "26.0", "29.0" and "34.0" give false; any other value, including
		// null, gives true.
		if ("26.0".equals(apiVersion) || "29.0".equals(apiVersion) || "34.0".equals(apiVersion)) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * 日時タイプの時間フィールドに0パディングが行われているかチェックします
	 * true:パディング処理が行われている。
	 * false:パディング処理が行われていない。(26.0, 29.0, 34.0, 40.0)
	 * @return
	 * @throws Exception
	 */
	protected boolean isVersionTimeFieldZeroPadding() throws Exception{
		final String apiVersion = (String) AdapterUtil.getApiVersion(resource);
		// Same rule as above with "40.0" added to the versions that give false.
		if ("26.0".equals(apiVersion) || "29.0".equals(apiVersion) || "34.0".equals(apiVersion) || "40.0".equals(apiVersion)) {
			return false;
		} else {
			return true;
		}
	}
	
}
