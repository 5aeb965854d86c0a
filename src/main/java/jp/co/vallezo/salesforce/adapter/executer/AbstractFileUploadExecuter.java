/*
 * Uploads each input row as one record to a Salesforce sObject through the REST API and builds a
 * result table that repeats the input columns and adds seven status columns. Rows are sent with
 * POST, or with PATCH keyed by Id or an external-ID field when the PATCH setting is chosen. init
 * must run before exec, because it validates the table, permissions and columns and sets up
 * schema, the builder and the file module. exec turns each row into a JSON body, with a BASE64
 * column supplying a file path, and sends it through doFileUploadAndGetResult. Results are
 * buffered in outputDataMap by read number and flushed every 2000 rows, after the
 * ContentDocumentId of each inserted record is looked up.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.kernel.modules.FileManager;
import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableDataBuilder;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataBuilderFactory;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.soap.partner.fault.ApiFault;
import com.sforce.soap.partner.sobject.SObject;

import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.common.constant.CommonConst;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.property.bean.FileUploadProperty;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.adapter.util.WscUtil;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;
import jp.co.vallezo.salesforce.api.commons.HttpEntityBean;

import org.apache.commons.collections.map.MultiValueMap;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 *  コンテンツアップロード実行クラス
 */
public abstract class AbstractFileUploadExecuter extends AbstractExecuter {
	/**
	 * Only passes the arguments to the base class; all settings are read later in init, so the
	 * fields below stay at their defaults until then.
	 */
	public AbstractFileUploadExecuter(OperationConfiguration config, OperationContext context, Resource resource) throws Exception {
		super(config, context, resource);
	}

	/**
	 * Holds the raw setting value; every branch compares it with "ELEMENT_PATCH", and any other
	 * value is handled as an insert.
	 */
	private String httpMethod;
	private String externalId;
	private String relationKey;
	/**
	 * True unless the null setting is one of the two skip labels; it only matters for PATCH, where
	 * it decides whether an empty cell clears the field or is left out of the body.
	 */
	private boolean isNullSetting;
	/**
	 * When false, getContentDocumentId does nothing, so the CONTENTDOCUMENTID result column stays
	 * null.
	 */
	private boolean isGetContentDocumentId;
	private String tableName;
	private FileUploadProperty property;

	@Override
	// SkipPomLint
	protected void init() throws Exception {

		// プロパティセット
		property = new FileUploadProperty(config, context, resource);
		// sObjectStructure and schema are inherited fields; schema holds the API names, and input
		// column i is mapped to schema[i] throughout exec.
		sObjectStructure = property.getTarget_structure();
		schema = property.getApi_name();
		// Either the English or the Japanese skip label turns null setting off; any other value,
		// including unknown ones, means empty cells are sent as JSON null.
		isNullSetting = property.getNull_setting().equals("ELEMENT_SKIP_READ_DATA") || property.getNull_setting().equals("読み込みデータをスキップ") ? false : true;
		httpMethod = property.getHttpMethod();
		externalId = property.getExternalId();
		isGetContentDocumentId = property.isGetContentDocumentId();
		tableName = property.getTableName();
		adjustDST = (Boolean.valueOf(AdapterUtil.getAdjustDST(resource).toString())).booleanValue() ? true: false;
		logWriter.write("finfo.start.operation", new String[] { tableName, OperationConst.META_FILE_UPLOAD_LABEL() });
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_TABLE(), tableName });
		// Logs each column as "(index:label,apiName)", for example "(0:Title,Title)"; label and
		// API name arrays are assumed to have equal length.
		for (int i = 0; i < property.getLabel_name().length; i++) {
			String schemaStr = "(" + i + ":" + property.getLabel_name()[i] + "," + property.getApi_name()[i] + ")";
			logWriter.write("debug.constraint", new String[] { OperationConst.LAB_SCHEMA(), schemaStr });
		}
		
		// テーブルスキーマ存在チェック
		if (sObjectStructure == null) {
			// The table check must come first, because every later check dereferences
			// sObjectStructure.
			logWriter.write("error.table.not.found", new String[] { tableName });
			throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.table.not.found", new String[] { tableName }));
		}

		// 登録・更新の場合の実行権限チェック
		if (httpMethod.equals("ELEMENT_PATCH")) {
			// 登録・更新いずれかの権限があればよい
			if (!(sObjectStructure.isCreateable() || sObjectStructure.isUpdateable())) {
				logWriter.write("error.operation.unsupported", new String[] { sObjectStructure.getObjectName(), OperationConst.META_FILE_UPLOAD_LABEL() });
				throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.operation.unsupported", new String[] { sObjectStructure.getObjectName(), OperationConst.META_FILE_UPLOAD_LABEL() }));
			}
		} else {
			// 登録実行権限チェック
			if (!sObjectStructure.isCreateable()) {
				logWriter.write("error.operation.unsupported", new String[] { sObjectStructure.getObjectName(), OperationConst.META_FILE_UPLOAD_LABEL() });
				throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.operation.unsupported", new String[] { sObjectStructure.getObjectName(), OperationConst.META_FILE_UPLOAD_LABEL() }));
			}
		}

		// 外部IDキー存在チェック
		boolean externalidFlg = false;
		// Every configured column must exist on the object; the lookup upper-cases the name, so
		// the structure's fields are keyed in upper case.
		for (int i = 0; i < schema.length; i++) {
			FieldStructure fs = (FieldStructure) sObjectStructure.getField(schema[i].toUpperCase());
			if (fs == null) {
				logWriter.write("error.schema.notfound.api", new String[] { schema[i] });
				throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.schema.notfound.api", new String[] { schema[i] }));
			}
			if (httpMethod.equals("ELEMENT_PATCH")) {
				// For PATCH the external-ID name must match one of the configured columns by
				// case-insensitive name, or the upload could not build its key URL.
				if (fs.getName().toUpperCase().equals(externalId.toUpperCase()))externalidFlg = true;
			}
		}

		// 外部IDキーが見つからなかった場合
		if (httpMethod.equals("ELEMENT_PATCH")) {
			if (!externalidFlg) {
				logWriter.write("error.schema.not.exist.externalid", new String[] { externalId });
				throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.schema.not.exist.externalid", new String[] { externalId }));
			} else {
				// This lookup cannot return null here, because the loop above already found this
				// field among the configured columns.
				FieldStructure fs = (FieldStructure) sObjectStructure.getField(externalId.toUpperCase());
				// Id is accepted as a key even though it is not flagged as an external ID; idIsKey
				// then makes the URL /sobjects/<table>/<id> instead of /<field>/<value>.
				if (!fs.isFieldIsExternalId() && !fs.getName().toUpperCase().equals("ID")) {
					logWriter.write("error.api.notfound.externalid", new String[] { fs.getLabel(), fs.getName() });
					throw new SalesforceAdapterIllegalArgumentException(logWriter.getMessage("error.api.notfound.externalid", new String[] { fs.getLabel(), fs.getName() }));
				}
				// 外部IDキーにIDが指定された場合
				if (fs.getName().toUpperCase().equals("ID"))idIsKey = true;
				else idIsKey = false;
			}
		}
		
		// CREATE用データ構造のビルダーを作成
		initCreateBuilder();

		// ファイル構造のモジュールをセット
		fm = (FileManager) context.getProxy(com.appresso.ds.common.kernel.modules.FileManager.class);
	}

	/**
	 * The column types are sized for schema.length input columns followed by the seven result
	 * columns, in the order the put methods fill them: ID, SUCCESS, CREATED, ERRORCODE,
	 * ERRORMESSAGE, row number, CONTENTDOCUMENTID.
	 */
	private void initCreateBuilder() throws Exception {
		int[] column_type = new int[schema.length + ResultColumnCount];
		for (int i = 0; i < schema.length; i++) {
			column_type[i] = 9;
		}
		column_type[schema.length + 0] = 9;
		// SUCCESS and CREATED, the two columns that receive Boolean values, get their own type
		// code; every other column uses the same code as the input columns.
		column_type[schema.length + 1] = 7;
		column_type[schema.length + 2] = 7;
		column_type[schema.length + 3] = 9;
		column_type[schema.length + 4] = 9;
		column_type[schema.length + 5] = 9;
		column_type[schema.length + 6] = 9;
		builder = DataBuilderFactory.newTableDataBuilder(column_type, property.isLargeData());
	}

	@Override
	// SkipPomLint
	protected void exec() throws Exception {
		// The same input object is parsed twice, once into a list only to count its rows for
		// logging and once into the iterator that drives the loop.
		Object param = inputData.get("main_data");
		inputDataCount = DataParserFactory.newTableRowList(param).getRowCount();
		logWriter.write("finest.progress.message", new String[] { String.valueOf(inputDataCount), OperationConst.META_FILE_UPLOAD_LABEL() });
		outputDataMap = new MultiValueMap();

		TableRowIterator iter = null;
		builder.startConstruction();
		try {
			iter = DataParserFactory.newTableRowIterator(param);

			while (iter.hasNext()) {
				// 入力データ読込先行
				addReadCount();
				// Processed_count counts rows since the last flush, while read_count never resets
				// and becomes both the output row number and the outputDataMap key.
				addProcessedCount();
				boolean hasError = false;
				StringBuilder errorMessage = new StringBuilder();
				// relationKey, content and paramPath are per-row state shared with helper methods,
				// so they are reset before each row; idValue is not reset, but for PATCH an empty
				// key cell marks the row as an error, so a value from an earlier row never reaches
				// the upload.
				relationKey = null;

				content.clear();
				String paramPath = null;

				Row cur = iter.next();
				for (int ci = 0; ci < cur.getColumnCount(); ++ci) {
					String value = cur.getColumn(ci).getStringValue();
					logWriter.write("debug.param", new String[] { String.valueOf(read_count), String.valueOf(ci), value });
					// Assumes the row has no more columns than schema; column ci is read as the
					// field named schema[ci].
					FieldStructure fs = (FieldStructure) sObjectStructure.getField(schema[ci].toUpperCase());
					// 入力なしの場合はスキップ
					if (!CommonUtil.isNullOrEmptyString(value)) {
						// A BASE64 column holds a local file path, not data; the file is checked
						// with the file manager, and when more than one such column exists the
						// last existing path wins.
						if ("BASE64".equals(fs.getDataType().toUpperCase())) {
							if (!fm.exists(value)) {
								hasError = true;
								if (errorMessage.length() != 0)errorMessage.append(",");
								errorMessage.append(logWriter.getMessage("warn.illegal.data.file.not.found",new String[] { fs.getName(), fs.getLabel(), value }));
								logWriter.write("warn.skip.record.filepath", new String[] { String.valueOf(read_count), String.valueOf(ci), value, fs.getLabel(), fs.getName(), fs.getDataType() });
							} else {
								paramPath = value;
							}
						} else if ("TIME".equals(fs.getDataType().toUpperCase())){
							// The converted time is sent as its string form rather than as the
							// converted object.
							Object convertval = WscUtil.convertFieldTypeForPutData(fs.getDataType(), value, adjustDST, isVersionTimeFieldZeroPadding());
							// 時間は文字列として渡すように
							content.put(schema[ci].toString(), convertval.toString());
						} else if ("DATETIME".equals(fs.getDataType().toUpperCase()) || "DATE".equals(fs.getDataType().toUpperCase())) {
							try{
								// DATE and DATETIME values are both sent in the same UTC form; for
								// example a DATETIME Calendar for 09:30 at UTC+9 becomes
								// "...T00:30:00.000Z", with the Calendar first turned into a Date
								// so SimpleDateFormat can format it.
								Object convertval = WscUtil.convertFieldTypeForPutData(fs.getDataType(), value, adjustDST, isVersionTimeFieldZeroPadding());
								if(convertval == null)
									throw new SalesforceAdapterIllegalArgumentException(CommonConst.MSG_INVALID_DATE_STRING());
								if ("DATETIME".equals(fs.getDataType().toUpperCase())) {
									convertval =  ((Calendar)convertval).getTime();
								}
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
								sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
								content.put(schema[ci].toString(), sdf.format(convertval));
							} catch(Exception e) {
								hasError = true;
								if (errorMessage.length() != 0)errorMessage.append(",");
								errorMessage.append(logWriter.getMessage("warn.skip.record.type"
										, new String[] { String.valueOf(read_count)
										, String.valueOf(ci), value, fs.getLabel(), fs.getName(), fs.getDataType() }));
								logWriter.write("warn.skip.record.type"
										, new String[] { String.valueOf(read_count)
										, String.valueOf(ci), value, fs.getLabel(), fs.getName(), fs.getDataType() });
							}
						} else {
							// 外部IDキーの退避
							if (schema[ci].toString().toUpperCase().equals(externalId.toUpperCase()))
								idValue = value;
							else {
								// リレーションシップを使ったキー項目の場合
								if (isRelationshipUsed(fs.getName())) {
									// setRelationshipFieldData also sets relationKey, so this call
									// must happen right before relationKey is used two lines
									// below; the value becomes a nested object such as
									// {"Employee__r": {"<key field>": value}}.
									String rdata = setRelationshipFieldData(fs);
									if (CommonUtil.isNullOrEmptyString(rdata)) content.put(schema[ci].toString(), value);
									else {
										JSONObject rel = new JSONObject();
										content.put(relationKey, rel.put(rdata, value));
									}
								} else
									content.put(schema[ci].toString(), WscUtil.convertFieldTypeForPutData(fs.getDataType(), value, adjustDST, isVersionTimeFieldZeroPadding()));
							}
						}
					} else {
						// In PATCH mode an empty key cell is an error, since no URL can be built;
						// other empty cells are sent as JSON null only when isNullSetting is true,
						// otherwise left out so the existing value stays.
						if (httpMethod.equals("ELEMENT_PATCH")) {
							if (schema[ci].toString().toUpperCase().equals(externalId.toUpperCase())) {
								hasError = true;
								if (errorMessage.length() != 0)errorMessage.append(",");
								errorMessage.append(logWriter.getMessage("warn.notfound.externalid.data", new String[] { fs.getName(), fs.getLabel() }));
								logWriter.write("warn.skip.record.externalid", new String[] { String.valueOf(read_count), String.valueOf(ci), value, fs.getLabel(), fs.getName(), fs.getDataType() });
							} else {
								// 更新実行時にNULLセットする場合
								if (isNullSetting) {
									content.put(schema[ci].toString(), JSONObject.NULL);
								}
							}
						} else {
							// 空のデータはNULLセット
							content.put(schema[ci].toString(), JSONObject.NULL);
						}
					}
				}
				// A row with any collected error is not sent; it gets an error result row and
				// counts as an error.
				if (hasError) {
					putErrorDataToOutputDataMap(cur, "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE", errorMessage.toString(), read_count);
					addErrorCount();
				} else {
					doFileUploadAndGetResult(paramPath, content, cur);
				}

				// 2000件単位でコンテントドキュメントIDの取得
				if (Processed_count == Integer.parseInt("2000")) {
					// コンテントドキュメントID取得
					getContentDocumentId(query_param);
					// 結果ＴＢＬ出力
					if (outputDataMap.size() != 0) {	
						// Results must be written only after getContentDocumentId, because that
						// call fills the CONTENTDOCUMENTID column of the buffered records.
						createResultOutput();
					}
					// Both must reset together; query_param holds only the IDs of rows buffered
					// since the last flush, and it is cleared even when the lookup is off or
					// fails.
					Processed_count = 0;
					query_param.clear();
				}
			}
			// 作り残しを行う
			if (Processed_count > 0) {
				// コンテントドキュメントID取得
				getContentDocumentId(query_param);
				// 結果ＴＢＬ出力
				if (outputDataMap.size() != 0) {	
					createResultOutput();
				}
				Processed_count = 0;
				query_param.clear();
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (iter != null)
			{
				iter.close();
			}
		}
		// Reached only when the loop finishes without an exception, since the catch rethrows.
		builder.endConstruction();

	}

	@Override
	protected void post() throws Exception {
		// 結果集計
		resultMap.put("insert_count", new Integer(insert_count));
		resultMap.put("update_count", new Integer(update_count));
		resultMap.put("error_count", new Integer(error_count));
		resultMap.put("read_count", new Integer(read_count));
		// The result table is the builder's output, holding every row flushed in exec.
		resultMap.put("RESULT", builder.getResult());
		
		logWriter.write("finfo.end.operation", new String[] { tableName, OperationConst.META_FILE_UPLOAD_LABEL() });
		// The success total passed to the message is insert_count + update_count.
		logWriter.write("info.success.fileupload", new String[] { String.valueOf(read_count), String.valueOf(insert_count + update_count), OperationConst.META_FILE_UPLOAD_LABEL(), String.valueOf(insert_count), String.valueOf(update_count) });
		if (error_count > 0) {
			logWriter.write("warn.skip.total.count", new String[] { String.valueOf(error_count), OperationConst.META_FILE_UPLOAD_LABEL() });
		}
	}

	// FILEUPLOAD
	private void doFileUploadAndGetResult(String paramPath, HashMap<String, Object> content, Row cur) throws Exception {
		// Checks for interruption before each row's request.
		checkInterrupted();

		logWriter.write("finfo.start.common.operation", new String[] { OperationConst.KEY_SF_MSG_FILEUPLOAD_OPERATION() });
		JSONObject res = null;
		try {
			// Built from the REST base URI, for example <base>/sobjects/ContentVersion for an
			// insert, with /<Id> or /<externalField>/<value> appended for PATCH.
			String url = sforce.getRestApiBaseUri() + "/sobjects/" + tableName;
			String method = null;
			// Update
			if (httpMethod.equals("ELEMENT_PATCH")) {
				method = "PATCH";
				// IDが指定されていた場合
				if(idIsKey)
					url = url + "/" + idValue;
				else
					url = url + "/" + externalId + "/" + idValue;
			// Insert
			} else {
				method = "POST";
			}
			// レスポンスを取得
			HttpResponse response = sforce.doHttpclientExecute(method, url, new HttpEntityBean(new JSONObject(content).toString(), fm, paramPath));
			HttpEntity entity = response.getEntity();
			
			// A 200 reply is counted as an update; its body's created and success values fill the
			// result row, but its ID is neither stored nor queued, so no ContentDocumentId is
			// looked up for it.
			if(response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK){
				String str = EntityUtils.toString(entity, StandardCharsets.UTF_8);	
				res = new JSONObject(str);
				putFileUploadUpdateDataToOutputDataMap_460_Later(cur, res, read_count);
				// UPDATE件数カウント
				addUpdateCount();
				logWriter.write("finfo.end.common.operation", new String[] { OperationConst.KEY_SF_MSG_FILEUPLOAD_OPERATION() });

			// INSERT
			} else if(response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_CREATED) {
				String str = EntityUtils.toString(entity, StandardCharsets.UTF_8);
				res = new JSONObject(str);
				// UPDATEの場合はQUERYを実行しないため、トランを出さない
				query_param.add(res.get("id").toString());
				putFileUploadSuccessDataToOutputDataMap(cur, res, read_count);
				// INSERT件数カウント
				addInsertCount();
				logWriter.write("finfo.end.common.operation", new String[] { OperationConst.KEY_SF_MSG_FILEUPLOAD_OPERATION() });

			} else if(response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_NO_CONTENT) {
				// HTTPSTATUS 204の場合は更新成功として扱う
				putFileUploadUpdateDataToOutputDataMap(cur, read_count);
				// UPDATE件数カウント
				addUpdateCount();
				logWriter.write("finfo.end.common.operation", new String[] { OperationConst.KEY_SF_MSG_FILEUPLOAD_OPERATION() });

			} else {
				// それ以外の場合はエラー扱い
				String str = EntityUtils.toString(entity, StandardCharsets.UTF_8);
				JSONArray res_array = null;
				// The error body is first parsed generically, to learn whether it is an array, an
				// object or something else before choosing how to read it.
				Object obj = new JSONTokener(str).nextValue();

				// 基本的にはエラーの場合、配列で返る
				if (obj instanceof JSONArray) {
					JSONArray sample = new JSONArray(obj.toString());
					// An array is used as-is only if its first element is an object; an empty
					// array or one of plain values is replaced by a one-element array built from
					// the HTTP status.
					if(sample.optJSONObject(0) != null)
						res_array = new JSONArray(str);
					else
						res_array = setErrorResponseBody(response);
					
				// リターンコード違いの場合、JSONで返る想定
				} else if (obj instanceof JSONObject) {
					res = new JSONObject(str);
					res_array = new JSONArray();
					res_array.put(res);
				// それ以外の場合
				} else {
					res_array = setErrorResponseBody(response);
				}
				putFileUploadErrorDataToOutputDataMap(cur, res_array,read_count);
				// エラー件数カウント
				addErrorCount();
				// The error codes and messages of all array elements are logged joined with
				// commas.
				logWriter.write("warn.api.fault.fileupload.upload", new String[] { String.valueOf(inputDataCount), String.valueOf(read_count), this.getJsonValue(res_array,"errorCode"), this.getJsonValue(res_array,"message")});
			}
			
		} catch (Exception e) {
			// A file-read failure becomes the same file-not-found result as the check in exec,
			// attached to the first column named VersionData.
			if (e.getCause() instanceof HttpEntityBean.FileInputException) {
			for (int ci = 0; ci < cur.getColumnCount(); ++ci) {
				FieldStructure fs = null;
					if(schema[ci].toUpperCase().equals("VersionData".toUpperCase())){
						fs = (FieldStructure) sObjectStructure.getField("VersionData".toUpperCase());
						String errmsg = logWriter.getMessage("warn.illegal.data.file.not.found", new String[] { fs.getName(), fs.getLabel(), paramPath});
						logWriter.write("warn.skip.record.filepath", new String[] { String.valueOf(read_count), String.valueOf(ci), paramPath, fs.getLabel(), fs.getName(), fs.getDataType() });
						putErrorDataToOutputDataMap(cur, "SALESFORCE_ADAPTER_ILLEGAL_DATA_TYPE", errmsg, read_count);
						break;
					}
				}
			} else {
				// Any other failure writes the root cause's class name and message into the result
				// row.
				putFileUploadExceptionDataToOutputDataMap(cur, e , read_count);
			}
			addErrorCount();
			// The root cause is logged whichever kind of failure occurred, and the row counts as
			// an error in both cases.
			Exception orte = (Exception)AdapterUtil.getRootCause(e);
			String exceptionCode = orte.getClass().getName();
			String exceptionMessage = orte.getMessage() == null || orte.getMessage().equals("") ? orte.toString() : orte.getMessage();
			logWriter.write("warn.api.fault.fileupload.upload", new String[] { String.valueOf(inputDataCount), String.valueOf(read_count), exceptionCode, exceptionMessage });
		}
	}

	// コンテントドキュメントID取得
	private void getContentDocumentId(ArrayList<String> param) {
		// 設定がON ＆＆ 成功判定があること
		if (isGetContentDocumentId && param.size() > 0) {
			// Runs only when the setting is on and at least one insert succeeded in this batch;
			// otherwise the caller just clears the list.
			logWriter.write("finfo.start.common.operation", new String[] { OperationConst.KEY_SF_MSG_GET_CONTENT_DOCUMENT_ID_OPERATION() });
			HashMap<String, Object> result = new HashMap<String, Object>();
			try {
				String queryOptions = String.join(",", new String[] { "Id", "ContentDocumentId" });
				// Retrieves the Id and ContentDocumentId of the ContentVersion records for all IDs
				// of the batch in one call.
				SObject [] sobjs = sforce.getRetrieve(queryOptions, "ContentVersion", param.toArray(new String[param.size()]));
				if (sobjs != null && sobjs.length != 0) {
					for(int i = 0; i < sobjs.length; i++) {
						// Empty or Id-less entries are skipped, so an ID with no usable match ends
						// up reported as not found in checkRetrieveResult.
						if (sobjs[i] == null || sobjs[i].getId() == null || sobjs[i].getId().toString().equals("")) continue;
						result.put(sobjs[i].getField("Id".toString()).toString(), sobjs[i].getField("ContentDocumentId".toString()).toString());
					}
				}

				checkRetrieveResult(param, result, null);
				logWriter.write("finfo.end.common.operation", new String[] { OperationConst.KEY_SF_MSG_GET_CONTENT_DOCUMENT_ID_OPERATION() });
			} catch (Exception e) {
				// A failed retrieve marks every ID of the batch as failed, not only some of them.
				checkRetrieveResult(param, null, e);
				Exception orte = (Exception)AdapterUtil.getRootCause(e);
				String exceptionCode = orte.getClass().getName();
				String exceptionMessage = orte.getMessage() == null || orte.getMessage().equals("") ? orte.toString() : orte.getMessage();
				logWriter.write("warn.api.fault.fileupload.getid", new String[] { String.valueOf(param.size()), exceptionCode, exceptionMessage });
			} finally {
				// The map is local to this call, so clearing it only drops the entries.
				result.clear();
			}
		}
	}

	// コンテントドキュメントID取得結果設定
	private void checkRetrieveResult(ArrayList<String> param, HashMap<String, Object> result, Exception e) {
		// With an exception, the ApiFault code and message are used when e itself is an ApiFault;
		// otherwise the root cause's class name and message are used, falling back to toString
		// when the message is null or empty.
		if (e != null) {
			Exception orte = (Exception)AdapterUtil.getRootCause(e);
			String exceptionCode;
			String exceptionMessage;
			if(e instanceof ApiFault ) {
				ApiFault apie = (ApiFault)e;
				exceptionCode = apie.getExceptionCode().name();
				exceptionMessage = apie.getExceptionMessage();
			} else {
				exceptionCode = orte.getClass().getName();
				exceptionMessage = orte.getMessage() == null || orte.getMessage().equals("") ? orte.toString() : orte.getMessage();
			}
			for(int i = 0; i < param.size(); i++) {
				// IDごとにコンテントドキュメントIDはないし、例外があることを設定
				retrieveResultToOutputDataMap(param.get(i), false, exceptionCode, exceptionMessage, null);
			}
		} else {
			for(int i = 0; i < param.size(); i++) {
				// コンテントドキュメントIDを取得できた場合
				String key = param.get(i);
				// An ID found in the result gets success true and its ContentDocumentId; an ID not
				// found gets success false and a not-found code, which overwrites the success
				// already recorded for that inserted row.
				if (result.size() != 0 && result.containsKey(key))
					retrieveResultToOutputDataMap(key, true, null, null, result.get(key).toString());
				else {
					// コンテントドキュメントIDが取得できなかったとき
					FieldStructure fs = (FieldStructure) sObjectStructure.getField("ContentDocumentId".toUpperCase());
					// The message uses the label of the ContentDocumentId field of the target
					// object's structure.
					retrieveResultToOutputDataMap(key, false, "SALESFORCE_ADAPTER_DATA_NOT_FOUND", logWriter.getMessage("warn.content.data.not.found", new String[] { fs.getLabel() }), null);
				}
			}
		}
	}

	// データ取得エラー行設定
	private void putErrorDataToOutputDataMap(Row row, String code, String msg, Integer dflg) throws Exception {
		// Each put method fills one output row by distance from the end: with 3 input columns the
		// row has 10 cells, i=3 gives 10-3=7 (ID), i=9 gives 1 (CONTENTDOCUMENTID), and i=0..2
		// copy the input columns.
		Object object[] = new Object[this.builder.getColumnTypes().length];
		for (int i = 0; i < object.length; i++) {
			switch (object.length - i) {
			case 1: // CONTENTDOCUMENTID
				object[i] = null;
				break;
			case 2: // 行
				object[i] = dflg.toString();
				break;
			case 3: // ERRORMESSAGE
				object[i] = msg;
				break;
			case 4: // ERRORCODE
				object[i] = code;
				break;
			case 5: // CREATED
				object[i] = new Boolean(false);
				break;
			case 6: // SUCCESS
				object[i] = new Boolean(false);
				break;
			case 7: // ID
				object[i] = null;
				break;
			default:
				object[i] = row.getColumn(i).getStringValue();
				break;
			}
		}
		// outputDataMap is a MultiValueMap, so put adds the row to a list under the read number
		// rather than replacing it.
		outputDataMap.put(dflg, object);
	}

	// FILEUPLOAD成功時行設定
	private void putFileUploadSuccessDataToOutputDataMap(Row row, JSONObject res, Integer dflg) throws Exception {
		Object object[] = new Object[this.builder.getColumnTypes().length];
		for (int i = 0; i < object.length; i++) {
			switch (object.length - i) {
			case 1: // CONTENTDOCUMENTID
				object[i] = null;
				break;
			case 2: // 行
				object[i] = dflg.toString();
				break;
			case 3: // ERRORMESSAGE
				object[i] = null;
				break;
			case 4: // ERRORCODE
				object[i] = null;
				break;
			case 5: // CREATED
				object[i] = new Boolean(true);
				break;
			case 6: // SUCCESS
				// SUCCESS comes from the response's "success" text, so only a value of "true" (any
				// case) becomes true.
				object[i] = new Boolean(res.get("success").toString());
				break;
			case 7: // ID
				// getString fails when the body has no "id", which ends in the upload's catch and
				// marks the row as an error.
				if(!CommonUtil.isNullOrEmptyString(res.getString("id")))
					object[i] = res.get("id");
				break;
			default:
				object[i] = row.getColumn(i).getStringValue();
				break;
			}
		}
		outputDataMap.put(dflg, object);
	}

	// FILEUPLOAD成功時行設定(ステータスコード204対応)
	private void putFileUploadUpdateDataToOutputDataMap(Row row, Integer dflg) throws Exception {
		Object object[] = new Object[this.builder.getColumnTypes().length];
		for (int i = 0; i < object.length; i++) {
			switch (object.length - i) {
			case 1: // CONTENTDOCUMENTID
				object[i] = null;
				break;
			case 2: // 行
				object[i] = dflg.toString();
				break;
			case 3: // ERRORMESSAGE
				object[i] = null;
				break;
			case 4: // ERRORCODE
				object[i] = null;
				break;
			case 5: // CREATED
				object[i] = new Boolean(false);
				break;
			case 6: // SUCCESS
				object[i] = new Boolean(true);
				break;
			case 7: // ID
				object[i] = null;
				break;
			default:
				object[i] = row.getColumn(i).getStringValue();
				break;
			}
		}
		outputDataMap.put(dflg, object);
	}

	/**
	 * Fills the result for a 200 reply, taking CREATED and SUCCESS from the body; ID stays null,
	 * so retrieveResultToOutputDataMap can never match this row.
	 */
	private void putFileUploadUpdateDataToOutputDataMap_460_Later(Row row, JSONObject res, Integer dflg) throws Exception {
		Object object[] = new Object[this.builder.getColumnTypes().length];
		for (int i = 0; i < object.length; i++) {
			switch (object.length - i) {
			case 1: // CONTENTDOCUMENTID
				object[i] = null;
				break;
			case 2: // 行
				object[i] = dflg.toString();
				break;
			case 3: // ERRORMESSAGE
				object[i] = null;
				break;
			case 4: // ERRORCODE
				object[i] = null;
				break;
			case 5: // CREATED
				object[i] = new Boolean(res.get("created").toString());
				break;
			case 6: // SUCCESS
				object[i] = new Boolean(res.get("success").toString());
				break;
			case 7: // ID
				object[i] = null;
				break;
			default:
				object[i] = row.getColumn(i).getStringValue();
				break;
			}
		}
		outputDataMap.put(dflg, object);
	}

	// FILEUPLOAD失敗時行設定
	private void putFileUploadErrorDataToOutputDataMap(Row row, JSONArray res, Integer dflg) throws Exception {
		Object object[] = new Object[this.builder.getColumnTypes().length];
		for (int i = 0; i < object.length; i++) {
			switch (object.length - i) {
			case 1: // CONTENTDOCUMENTID
				object[i] = null;
				break;
			default: // それ以外
				object[i] = row.getColumn(i).getStringValue();
				break;
			case 2: // 行
				object[i] = dflg.toString();
				break;
			case 3: // ERRORMESSAGE
				// Several errors are joined with commas, so the message and code columns line up
				// one-to-one.
				object[i] = this.getJsonValue(res,"message");
				break;
			case 4: // ERRORCODE
				object[i] = this.getJsonValue(res,"errorCode");
				break;
			case 5: // CREATED
				object[i] = new Boolean(false);
				break;
			case 6: // SUCCESS
				object[i] = new Boolean(false);
				break;
			case 7: // ID
				object[i] = null;
				break;
			}
		}
		outputDataMap.put(dflg, object);
	}
	
	// FILEUPLOADその他例外時行設定
	private void putFileUploadExceptionDataToOutputDataMap(Row row, Exception e, Integer dflg) throws Exception {
		// 例外のメッセージを取得する
		Exception orte = (Exception)AdapterUtil.getRootCause(e);
		String exceptionCode = orte.getClass().getName();
		// An empty or null message falls back to toString so the result row always explains the
		// failure.
		String exceptionMessage = orte.getMessage() == null || orte.getMessage().equals("") ? orte.toString() : orte.getMessage();
		Object object[] = new Object[this.builder.getColumnTypes().length];
		for (int i = 0; i < object.length; i++) {
			switch (object.length - i) {
			case 1: // CONTENTDOCUMENTID
				object[i] = null;
				break;
			default:  // それ以外
				object[i] = row.getColumn(i).getStringValue();
				break;
			case 2: // 行
				object[i] = dflg.toString();
				break;
			case 3: // ERRORMESSAGE
				object[i] = exceptionMessage;
				break;
			case 4: // ERRORCODE
				object[i] = exceptionCode;
				break;
			case 5: // CREATED
				object[i] = new Boolean(false);
				break;
			case 6: // SUCCESS
				object[i] = new Boolean(false);
				break;
			case 7: // ID
				object[i] = null;
				break;
			}
		}
		outputDataMap.put(dflg, object);
	}

	/**
	 * ID is the inserted record ID to match against the ID column; id is the ContentDocumentId to
	 * store. Only the first buffered record whose ID column matches is updated.
	 */
	private void retrieveResultToOutputDataMap(String ID, boolean success, String errorCode, String errorMessage, String id) {
		boolean bsuccess = false;
		Object keys[] = outputDataMap.keySet().toArray();
		Arrays.sort(keys);
		for (int i = 0; i < keys.length; i++) {
			List list = (List) outputDataMap.get(keys[i]);
			Object record[] = (Object[]) list.get(0);
			// ID列が一致するレコードに取得結果を設定する
			if (record[record.length - ResultColumnCount] != null) {
				if (record[record.length - ResultColumnCount].toString().equals(ID)) {
					for (int j = 0; j < record.length; j++) {
						// Walking j upward hits cases 6, 4, 3 and then 1, so CONTENTDOCUMENTID is
						// written last and setting bsuccess there stops both loops after all four
						// cells are set.
						switch (record.length - j) {
							case 6: // SUCCESS
								record[j] = success;
								break;
							case 4: // ERRORCODE
								record[j] = errorCode;
								break;
							case 3: // ERRORMESSAGE
								record[j] = errorMessage;
								break;
							case 1: // CONTENTDOCUMENTID
								record[j] = id;
								bsuccess = true;
								break;
							default:
								break;
						}
						if (bsuccess) break;
					}
				}
				if (bsuccess) break;
			}
		}
	}

	private void createResultOutput() throws Exception {
		// Keys are Integer read numbers, so sorting writes rows in input order, even though the
		// HashMap inside the MultiValueMap keeps no order.
		Object keys[] = outputDataMap.keySet().toArray();
		Arrays.sort(keys);
		for (int i = 0; i < keys.length; i++) {
			List list = (List) outputDataMap.get(keys[i]);
			for (int k = 0; k < list.size(); k++) {
				Object record[] = (Object[]) list.get(k);
				builder.startRow();
				for (int j = 0; j < record.length; j++) {
					builder.column(record[j]);
				}
				builder.endRow();
			}
		}
		// Clearing after the write keeps each row from being written twice at the next flush.
		outputDataMap.clear();
	}

	/**
	 * リレーションシップでの外部キー使用チェック
	 * 
	 * @param api_name 項目のAPI名
	 * @return 外部キーを使用する場合true
	 */
	private boolean isRelationshipUsed(String api_name) {
		// The base columns and external keys are parallel arrays indexed alike.
		String[] relationship_base_column = property.getRelationship_base_column_api_name();
		String[] relationship_external_key = property.getRelationship_external_key_api();
		for (int i = 0; i < relationship_base_column.length; ++i) {
			// The first matching base column decides, and the result is true only when its
			// external key is non-null and non-empty.
			if (api_name.equals(relationship_base_column[i])) {
				if (relationship_external_key[i] != null && !"".equals(relationship_external_key[i]))
					return true;
				else
					return false;
			}
		}
		return false;
	}

	/**
	 * リレーションシップデータのセット処理
	 * 
	 * @param fs 項目の構造
	 * @return 参照先の外部キー項目のAPI名
	 */
	private String setRelationshipFieldData(FieldStructure fs) {
		String[] relationship_base_column = property.getRelationship_base_column_api_name();
		// ex.) User を Employee__r
		String[] relationship_name = property.getRelationship_name();
		// 参照先の外部キー項目
		FieldStructure[] relationship_external_key = property.getRelationship_external_key_field_structure();
		
		for (int i = 0; i < relationship_base_column.length; ++i) {
			if (fs.getName().equals(relationship_base_column[i])) {
				// 一致した時点でリレーションシップ名をキーとしてセットしておく
				relationKey = relationship_name[i];
				return relationship_external_key[i].getName();
			}
		}
		// Returns null when no base column matches; exec then sends the plain value.
		return null;
	}

	/**
	 * エラー時のレスポンスボディに空があるか、違う場合にオリジナルを作るためのメソッド
	 * @param response 実行結果 レスポンスを設定
	 * @return JSON配列 整形して返すデータを格納
	 */
	private JSONArray setErrorResponseBody(HttpResponse response) {
		// Builds one error entry from the HTTP status, for example errorCode "HTTP response code
		// 500" with the reason phrase as message, in the same shape as a Salesforce error array.
		JSONObject res_errmessage = new JSONObject();
		res_errmessage.put("errorCode", "HTTP response code " + Integer.toString(response.getStatusLine().getStatusCode()));
		res_errmessage.put("message", response.getStatusLine().getReasonPhrase());
		JSONArray res_errmessage_array = new JSONArray();
		res_errmessage_array.put(res_errmessage);
		return res_errmessage_array;
	}
	
	/**
	 * JSON配列からキーを取得するときに、必ず配列で結果が返る場合、カンマ区切りにしないとエラーが出る可能性があるのでindexでループを回し、１対１対応で結果を作成
	 * @param array JSON配列 JSON配列を結果とする
	 * @param name 取得したい名称 getしたいデータのキー
	 * @return カンマ区切りに設定したJSONの値
	 */
	private String getJsonValue(JSONArray array, String name){
		// Every element must be an object holding the key, or getJSONObject and get throw; an
		// empty array returns an empty string, and two errors give "A,B".
		List<String> list = new ArrayList<String>();
		JSONObject obj = new JSONObject();
		for(int ix = 0; ix < array.length(); ix++){
			obj = array.getJSONObject(ix);
			list.add(obj.get(name).toString());
		}
		return String.join(",", list);
	}
		
	private FileManager fm;
	private boolean adjustDST = false;
	/**
	 * Reused for every row and cleared at the start of each row before columns are added.
	 */
	private HashMap<String, Object> content = new HashMap<String, Object>();
	/**
	 * Set only in PATCH mode by init; true means the key is the record Id and the URL has no
	 * field-name segment.
	 */
	private Boolean idIsKey = false;
	private String idValue;
	/**
	 * IDs from 201 replies waiting for the next ContentDocumentId query.
	 */
	private ArrayList<String> query_param = new ArrayList<String>();
	private int read_count = 0;
	private int insert_count = 0;
	private int update_count = 0;
	private int error_count = 0;
	/**
	 * Counts rows since the last flush and is reset to 0 there; it is compared with 2000 in exec.
	 */
	private int Processed_count = 0;
	/**
	 * The number of status columns after the input columns; initCreateBuilder and the put methods
	 * assume exactly seven.
	 */
	private int ResultColumnCount = 7;
	private TableDataBuilder builder  = null;
	/**
	 * Created per exec call and cleared after each flush, so it only ever holds one batch of rows.
	 */
	private MultiValueMap outputDataMap = null;
	private int inputDataCount = 0;


	private void addReadCount() {
		read_count++;
	}

	private void addInsertCount() {
		insert_count++;
	}

	private void addUpdateCount() {
		update_count++;
	}

	private void addErrorCount() {
		error_count++;
	}

	private void addProcessedCount(){
		Processed_count++;
	}
}
