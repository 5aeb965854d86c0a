/*
 * Sets user passwords one input row at a time and can also emit a result table. Each row gives a
 * user ID in column 0 and a password in column 1. exec reads them, and doSetPassword validates
 * them, calls the sforce manager and updates the read, set and error counters. When the
 * skip-on-error setting asks for results, each processed row is staged in outputDataMap and
 * written straight to the table builder, whose column layout init fixes through initCreateBuilder.
 * post publishes the counters and the built table; exec needs the property and builder made in
 * init.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.soap.partner.SetPasswordResult;
import com.sforce.soap.partner.fault.ApiFault;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.property.bean.SetPasswordProperty;

public abstract class AbstractSetPasswordExecuter extends AbstractExecuter {
	private SetPasswordProperty property;

	// カウントのInitialize
	private int read_count = 0;
	private int set_count = 0;
	private int error_count = 0;

	/**
	 * True when the skip-on-API-error setting equals ELEMENT_GET_SETPASSWORD_RESULT or する; API
	 * faults are then recorded in the output instead of ending the run.
	 */
	private boolean isGetResult; // setPassword実行結果のoutputに出力フラグ
	private int passwordSetResultColumnCount = 3; // password set結果Output
													// のスキーマのカラム数(UserID
													// , 「password set結果」 , StatusCode , ErrorMessage)の内、バインド対象スキーマカラム数を除いた分の数
	protected TableDataBuilder builder = null;
	/**
	 * Rows waiting to be written, keyed by the read count of their input row;
	 * createSetPasswordResultOutput sorts the keys and clears the map after writing.
	 */
	LinkedHashMap<Integer, Object[]> outputDataMap = null;
	/**
	 * Status code and message of the last API fault, reset at the start of every doSetPassword
	 * call so a row never carries an earlier row's error.
	 */
	String errorStatusCode = null;
	String errorMessage = null;

	/**
	 * コンストラクター
	 * 
	 * @param config
	 *            Operation Configuration
	 * @param context
	 *            Operation Context
	 * @param resource
	 *            Resource
	 * @throws IOException
	 *             IO例外
	 */
	public AbstractSetPasswordExecuter(OperationConfiguration config,
			OperationContext context, Resource resource) throws IOException {
		super(config, context, resource);
	}

	@Override
	protected void init() throws Exception {

		// プロパティMapの作成
		property = new SetPasswordProperty(config, context, resource);
		schema = property.getInput_schema_api_name();

		// Setpasswordエラー発生時にも処理Output setpasswordへの処理の継続を判定するフラグ
		isGetResult = property.getSetpassword_skip_api_error().equals(
				"ELEMENT_GET_SETPASSWORD_RESULT")
				|| property.getSetpassword_skip_api_error().equals("する");

		// 開始ログの出力
		logWriter.write("finfo.start.operation", new String[] { "User",
				OperationConst.META_SET_PASSWORD_LABEL() });
		// debugログ対応 START
		logWriter.write("debug.constraint", new String[] {
				OperationConst.LAB_ELEMENT_TYPE(),
				logOutputDisplayName(property.getElement_type(),
						OperationConst.MAP_ELEMENT_TYPE(),
						OperationConst.MAP_ELEMENT_TYPE_COMPATIBILITY) });
		for (int i = 0; i < property.getInput_schema_label_name().length; i++) {
			StringBuffer schemaString = (new StringBuffer())
					.append("(")
					.append(i)
					.append(":")
					.append(property.getInput_schema_label_name()[i])
					.append(",")
					.append(property.getInput_schema_api_name()[i])
					.append(")");
			logWriter.write("debug.constraint", new String[] {
					OperationConst.LAB_SCHEMA(), schemaString.toString() });

		}
		// debugログ対応 END
		initCreateBuilder();
	}

	@Override
	protected void exec() throws Exception {
		Object mainData = null;
		TableRowIterator iterator = null;
		mainData = this.inputData.get("main_data");
		outputDataMap = new LinkedHashMap<Integer, Object[]>();

		// The builder must be started before any row is added, because rows are written from
		// doSetPassword while the loop runs.
		this.builder.startConstruction();

		try {
			// データ格納用Mapの取得および初期化処理
			iterator = DataParserFactory.newTableRowIterator(mainData);
			while (iterator.hasNext()) {
				// 読み取り件数カウント
				addReadCount();
				Row row = iterator.next();
				String password = null;
				String id = row.getColumn(0).getStringValue();
				password = row.getColumn(1).getStringValue();
				
				try {
					// パスワードの設定
					doSetPassword(id, password);

				} catch (Exception e) {
					// An ApiFault that escapes doSetPassword is counted, logged with the current
					// read count and skipped, so the next row is still processed; any other
					// exception ends the run.
					if (e instanceof ApiFault) {
						ApiFault fault = (ApiFault) e;
						addErrorCount();
						String errorMessage = fault.getExceptionMessage();
						logWriter.write("warn.api.fault.setpassword",
								new String[] { String.valueOf(read_count),
										errorMessage });
					} else {
						throw (Exception) e;
					}
				}
			}
		} catch (Exception e) {
			throw (Exception) e;
		} finally {
			// The iterator is closed even when a row throws.
			if (iterator != null)
				iterator.close();
		}

		// Output Settings
		builder.endConstruction();
	}

	@Override
	protected void post() throws Exception {
		// カラムの値のリザルトセッションへの書き込み
		resultMap.put("read_count", read_count);
		resultMap.put("set_count", set_count);
		resultMap.put("error_count", error_count);
		// builder.getResult() is published even when isGetResult is false and no row was written.
		resultMap.put("RESULT", builder.getResult());

		// 終了ログの出力
		logWriter.write("finfo.end.operation", new String[] { "User",
				OperationConst.META_SET_PASSWORD_LABEL() });
		logWriter.write("info.success.setpassword", new String[] {
				String.valueOf(read_count), String.valueOf(set_count),
				OperationConst.META_SET_PASSWORD_LABEL() });
		if (error_count > 0) {
			logWriter.write("warn.skip.total.count", new String[] {
					String.valueOf(error_count),
					OperationConst.META_SET_PASSWORD_LABEL() });
		}
	}

	private void doSetPassword(String id, String password) throws Exception {
		SetPasswordResult setPWResult = null;
		errorStatusCode = null;
		errorMessage = null;

		// 必須入力チェック
		if (id == null || ("").equals(id)) {
			addErrorCount();
			logWriter.write("warn.skip.invalid.id.setpassword.id",
					new String[] { String.valueOf(read_count), String.valueOf("0"),
							id });
		} else if (password == null || ("").equals(password)) {
			addErrorCount();
			logWriter.write("warn.skip.invalid.id.setpassword.password",
					new String[] { String.valueOf(read_count), String.valueOf("0"),
							password });
		} else {
			logWriter.write("debug.param", new String[] {
					String.valueOf(read_count), String.valueOf(0), id });
			// パスワードはログに出さない
			logWriter.write("debug.param", new String[] {
					String.valueOf(read_count), String.valueOf(1), "********" });

			try {
				// Callout API呼び出し
				setPWResult = sforce.doSetPassword(id, password);
				// set_count grows only when the call returns; a thrown call leaves setPWResult
				// null.
				addSetCount();
				// 正常にパースワード設定ができなかった場合はカウントとしない

			} catch (Exception e) {
				addErrorCount();
				if (isGetResult) {
					// The ApiFault is looked for as the cause of the thrown exception, not the
					// exception itself; only that case is recorded, and anything else is rethrown
					// after the error count was already raised.
					Exception apiFault = (Exception) e.getCause();
					if (apiFault instanceof ApiFault) {
						// ApiFaultの場合はエラーログを出力しスキップ
						ApiFault fault = (ApiFault) apiFault;
						logWriter.write("warn.api.fault.setpassword", new String[] {
								getExceptionCode(fault), fault.getExceptionMessage() });
						errorStatusCode = getExceptionCode(fault);
						errorMessage = fault.getExceptionMessage();
					} else {
						// それ以外の場合はそのまま例外をスロー
						throw e;
					}
				} else {
					// set password Exception発生時の後続処理の振り分けフラグを参照しfalseの場合はそのまま例外をスロー
					throw e;
				}
			}
		}
		// api fault 発生、パスワード設定正常にnullがセットされているのでstatuscode, errormessage取得しない
		if (isGetResult) {
			putPasswordSetDataToOutputDataMap(id, password, setPWResult,
					read_count);
			// すべてのカラム値を書き込んだらバッチの終了を判断
			if (!(outputDataMap.size() == 0)) {
				createSetPasswordResultOutput();
			}
		}
	}

	private void addReadCount() {
		this.read_count++;
	}

	private void addSetCount() {
		this.set_count++;
	}

	private void addErrorCount() {
		this.error_count++;
	}

	// 設定結果出力値を書き込むデーターBuilderを作成するメッソト
	// 列型コード: 9 = 文字列, 7 = 真偽値
	private void initCreateBuilder() throws Exception {
		// Layout: one string column per input schema column, then a boolean success column and
		// string columns for status code and error message; a two-column schema gives 2 + 3 = 5
		// columns.
		int[] outputColumnTypes = new int[this.schema.length
				+ passwordSetResultColumnCount];
		for (int i = 0; i < this.schema.length; i++) {
			outputColumnTypes[i] = 9;
		}
		outputColumnTypes[this.schema.length + 0] = 7;
		outputColumnTypes[this.schema.length + 1] = 9;
		outputColumnTypes[this.schema.length + 2] = 9;

		this.builder = DataBuilderFactory.newTableDataBuilder(outputColumnTypes,
				property.isLargeData());
	}

	/**
	 * 設定結果出力値を出力用マップにputするメソッド
	 * 
	 * @param id
	 *            ID
	 * @param password
	 *            パスワード
	 * @param setPasswordResult
	 *            APIコールの結果
	 * @param readCount
	 *            読み込み件数
	 * @throws Exception
	 */
	private void putPasswordSetDataToOutputDataMap(String id,
			String password, SetPasswordResult setPasswordResult,
			Integer readCount) throws Exception {
		int columns_size = this.builder.getColumnTypes().length;
		Object[] row = new Object[columns_size];

		for (int i = 0; i < columns_size; i++) {
			// Columns are filled counting from the right end. With five columns, i = 0 hits case 5
			// (ID), i = 1 case 4 (password), i = 2 case 3 (flag), i = 3 case 2 (status) and i = 4
			// case 1 (message); any wider layout puts the ID in the extra leading columns.
			switch (columns_size - i) {
			case 1:
				row[i] = errorMessage;
				break;
			case 2:
				row[i] = errorStatusCode;
				break;
			case 3:
				// A non-null result means the API call returned, so the flag is TRUE without
				// reading the result's contents.
				row[i] = (setPasswordResult == null) ? Boolean.FALSE
						: Boolean.TRUE;
				break;
			case 4:
				row[i] = password;
				break;
			case 5:
				row[i] = id;
				break;
			default:
				row[i] = id;
				break;
			}
			outputDataMap.put(readCount, row);
		}
	}

	/**
	 * 設定結果出力の行を作成するメソッド
	 * 
	 * @throws Exception
	 */
	private void createSetPasswordResultOutput() throws Exception {
		// Keys are Integer read counts, so sorting the array writes rows in input order.
		Object[] readCountArray = outputDataMap.keySet().toArray();
		Arrays.sort(readCountArray);

		for (int i = 0; i < readCountArray.length; i++) {
			builder.startRow();
			Object[] row = outputDataMap.get(readCountArray[i]);
			for (int j = 0; j < row.length; j++) {
				builder.column(row[j]);
			}
			builder.endRow();
		}
		// Clearing keeps the same rows from being written again on the next call.
		outputDataMap.clear();
	}
}
