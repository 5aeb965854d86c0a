/*
 * Turns each input table row into one email and sends the emails in batches through the API. init
 * must run before exec, because it builds the API-name-to-position map that every column lookup
 * uses. exec reads the "main_data" rows and gives each row's values to createMessage. Valid
 * messages are buffered together with their input row numbers, and the buffer is flushed by
 * doSendEmail. The counters are shared across these steps and are written to the result map in
 * post.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.common.xmlfw.table.Row;
import com.appresso.ds.common.xmlfw.table.TableRowIterator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.xmlfw.DataParserFactory;
import com.sforce.soap.partner.Email;
import com.sforce.soap.partner.SendEmailError;
import com.sforce.soap.partner.SendEmailResult;
import com.sforce.soap.partner.SingleEmailMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.property.bean.SendEmailProperty;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

/**
 * “SendEmail”オペレーション: 入力データの1行ごとにメールを1通作成し、バッチサイズ単位で送信します。
 * 入力の列はOperationConst.MAP_COLUMN_SENDEMAIL()の順(宛先・添付ファイルはカンマ区切り)です。
 *
 */
public abstract class AbstractSendEmailExecuter extends AbstractSendEmailBaseExecuter {

	private SendEmailProperty property;
	/** API名 ⇒ 列の位置 */
	private Map<String, Integer> columnIndexes;

	// カウントのInitialize
	private int read_count = 0;
	private int send_count = 0;
	/**
	 * Counts both the rows that createMessage rejects and the messages that the API reports as
	 * failed; once every batch is sent, read_count equals send_count plus error_count when the API
	 * returns one result per message.
	 */
	private int error_count = 0;

	/** 送信待ちのメール */
	private List<SingleEmailMessage> messages = new ArrayList<SingleEmailMessage>();
	/** 送信待ちのメールの行番号 */
	private List<Integer> messageRows = new ArrayList<Integer>();

	/**
	 * コンストラクタです。
	 * @param config コネクタ・コンフィグレーション
	 * @param context オペレーション・コンテキスト
	 * @param resource リソース
	 * @throws Exception 入出力関連・その他例外
	 */
	public AbstractSendEmailExecuter(OperationConfiguration config, OperationContext context, Resource resource) throws Exception {
		super(config, context, resource);
	}

	protected void init() throws Exception {
		property = new SendEmailProperty(config, context, resource);
		specifyOSPathAttachmentFile = property.isSpecifyOSPathAttachmentFile();
		schema = property.getApi_name();
		label = property.getLabel_name();
		// Each API name maps to its position in schema, so schema {to_addresses, cc_addresses,
		// ...} gives to_addresses → 0, and a repeated name keeps its last position. value and
		// invalidValue unbox this map's result, so every name they look up must be in schema, or a
		// NullPointerException follows.
		columnIndexes = new HashMap<String, Integer>();
		for (int i = 0; i < schema.length; i++) {
			columnIndexes.put(schema[i], i);
		}

		// 開始ログの出力
		logWriter.write("finfo.start.common.operation", new String[] { OperationConst.META_SEND_EMAIL_LABEL() });
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_BATCH_SIZE(), String.valueOf(property.getBatch_size()) });
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_ELEMENT_TYPE(),
				logOutputDisplayName(property.getElement_type(), OperationConst.MAP_ELEMENT_TYPE(), OperationConst.MAP_ELEMENT_TYPE_COMPATIBILITY) });
		for (int i = 0; i < schema.length; i++) {
			logWriter.write("debug.constraint", new String[] { OperationConst.LAB_SCHEMA(), "(" + i + ":" + label[i] + "," + schema[i] + ")" });
		}
	}

	protected void exec() throws Exception {
		TableRowIterator iterator = null;
		try {
			iterator = DataParserFactory.newTableRowIterator(inputData.get("main_data"));
			while (iterator.hasNext()) {
				checkInterrupted();
				// Raised before the row is read, so it is the 1-based input row number used in
				// logs and stored in messageRows.
				read_count++;
				Row row = iterator.next();
				// Column count is checked first because the loop below reads schema.length columns
				// by position.
				AdapterUtil.checkSchemaAndDataColumnCount(schema.length, row, schema.length, logWriter);
				String[] values = new String[schema.length];
				for (int i = 0; i < schema.length; i++) {
					values[i] = row.getColumn(i).getStringValue();
					logWriter.write("debug.param", new String[] { String.valueOf(read_count), String.valueOf(i), values[i] });
				}

				SingleEmailMessage message = createMessage(values);
				// A rejected row has already been logged inside createMessage; here it is only
				// counted and never sent.
				if (message == null) {
					error_count++;
					continue;
				}
				messages.add(message);
				messageRows.add(read_count);
				// The flush happens when the buffer reaches exactly the batch size. With a batch
				// size of 10, 25 valid rows are sent as 10, 10, and then 5 after the loop. A size
				// of 0 or less is never matched, so all rows go out in one final call.
				if (messages.size() == property.getBatch_size()) {
					doSendEmail();
				}
			}
			// 溜まった件数を送信
			if (messages.size() > 0) {
				doSendEmail();
			}
		} finally {
			// Closed even when a send throws, so the input is released on every path.
			if (iterator != null) {
				iterator.close();
			}
		}
	}

	protected void post() throws Exception {
		resultMap.put("read_count", read_count);
		resultMap.put("send_count", send_count);
		resultMap.put("error_count", error_count);

		// 終了ログの出力
		logWriter.write("finfo.end.common.operation", new String[] { OperationConst.META_SEND_EMAIL_LABEL() });
		logWriter.write("info.success.insert", new String[] { String.valueOf(read_count), String.valueOf(send_count), OperationConst.META_SEND_EMAIL_LABEL() });
		if (error_count > 0) {
			logWriter.write("warn.skip.total.count", new String[] { String.valueOf(error_count), OperationConst.META_SEND_EMAIL_LABEL() });
		}
	}

	/**
	 * 1行の値からメールを作成します。
	 * @param values 行の値 (MAP_COLUMN_SENDEMAIL()の順)
	 * @return メール (行が不正な場合はログを出力してnull)
	 * @throws Exception その他例外
	 */
	private SingleEmailMessage createMessage(String[] values) throws Exception {
		SingleEmailMessage message = new SingleEmailMessage();

		String[] toAddresses = splitList(value(values, "to_addresses"));
		String[] ccAddresses = splitList(value(values, "cc_addresses"));
		String[] bccAddresses = splitList(value(values, "bcc_addresses"));
		String targetObjectId = value(values, "target_object_id");
		// A row needs at least one recipient, and targetObjectId alone is enough. Blank cells
		// arrive as null or as empty arrays, so a row whose address cells hold only commas is also
		// skipped.
		if (toAddresses.length == 0 && ccAddresses.length == 0 && bccAddresses.length == 0 && targetObjectId == null) {
			logWriter.write("warn.skip.no.address.sendemail", new String[] { String.valueOf(read_count) });
			return null;
		}
		// Setters run only for non-empty values, so any field left blank stays at the message's
		// default.
		if (toAddresses.length > 0) {
			message.setToAddresses(toAddresses);
		}
		if (ccAddresses.length > 0) {
			message.setCcAddresses(ccAddresses);
		}
		if (bccAddresses.length > 0) {
			message.setBccAddresses(bccAddresses);
		}
		if (targetObjectId != null) {
			message.setTargetObjectId(targetObjectId);
		}
		if (value(values, "sender_display_name") != null) {
			message.setSenderDisplayName(value(values, "sender_display_name"));
		}
		if (value(values, "reply_to") != null) {
			message.setReplyTo(value(values, "reply_to"));
		}
		if (value(values, "subject") != null) {
			message.setSubject(value(values, "subject"));
		}
		if (value(values, "plain_text_body") != null) {
			message.setPlainTextBody(value(values, "plain_text_body"));
		}
		if (value(values, "html_body") != null) {
			message.setHtmlBody(value(values, "html_body"));
		}
		if (value(values, "what_id") != null) {
			message.setWhatId(value(values, "what_id"));
		}
		if (value(values, "template_id") != null) {
			message.setTemplateId(value(values, "template_id"));
		}

		// 文字コード: 空またはDEFAULTの場合は指定しない
		String charset = value(values, "charset");
		if (charset != null && !"DEFAULT".equals(charset)) {
			// An unknown charset rejects the whole row, because invalidValue logs the value and
			// returns null.
			if (!isExistCharset(charset)) {
				return invalidValue(values, "charset");
			}
			message.setCharset(getCharset(charset));
		}
		if (value(values, "email_priority") != null) {
			try {
				// getEmailPriorityForm signals an unrecognised priority by throwing
				// IllegalArgumentException, and that turns into a rejected row.
				message.setEmailPriority(getEmailPriorityForm(value(values, "email_priority")));
			} catch (IllegalArgumentException e) {
				return invalidValue(values, "email_priority");
			}
		}

		// 真偽値: 空の場合はSalesforceの既定値
		String[] booleanColumns = { "save_as_activity", "use_signature", "bcc_sender" };
		// Each position matches booleanColumns: 0 is save_as_activity, 1 is use_signature, and 2
		// is bcc_sender. The setters below depend on this order.
		Boolean[] booleans = new Boolean[booleanColumns.length];
		for (int i = 0; i < booleanColumns.length; i++) {
			if (value(values, booleanColumns[i]) != null) {
				booleans[i] = (Boolean) CommonUtil.convertBooleanType(value(values, booleanColumns[i]));
				// A null result from convertBooleanType means the text could not be read as a
				// boolean, so the row is rejected.
				if (booleans[i] == null) {
					return invalidValue(values, booleanColumns[i]);
				}
			}
		}
		if (booleans[0] != null) {
			message.setSaveAsActivity(booleans[0]);
		}
		if (booleans[1] != null) {
			message.setUseSignature(booleans[1]);
		}
		if (booleans[2] != null) {
			message.setBccSender(booleans[2]);
		}

		// 添付ファイル
		String[] filePaths = splitList(value(values, "file_attachments"));
		if (filePaths.length > 0) {
			int column = columnIndexes.get("file_attachments");
			// Every path is checked before any attachment is built. The first missing file rejects
			// the row, and its path is logged.
			for (String filePath : filePaths) {
				if (!isExistsFile(filePath)) {
					logWriter.write("warn.skip.record.filepath", new String[] { String.valueOf(read_count), String.valueOf(column),
							filePath, label[column], schema[column], "string" });
					return null;
				}
			}
			message.setFileAttachments(createEmailFileAttachment(filePaths));
		}
		String[] documentIds = splitList(value(values, "document_attachments"));
		if (documentIds.length > 0) {
			message.setDocumentAttachments(documentIds);
		}
		return message;
	}

	/**
	 * 溜まったメールを送信し、結果を数えます。
	 * @throws Exception API呼び出しの例外・その他例外
	 */
	private void doSendEmail() throws Exception {
		logWriter.write("finest.progress.message", new String[] { String.valueOf(read_count), OperationConst.META_SEND_EMAIL_LABEL() });
		// All buffered messages go in one call, and result j belongs to message j of the batch.
		SendEmailResult[] results = sforce.doSendSingleEmail(messages.toArray(new Email[messages.size()]));
		for (int j = 0; j < results.length; j++) {
			if (results[j].isSuccess()) {
				send_count++;
			} else {
				error_count++;
				// 失敗時は各エラーをログに出力する(j はバッチ内の位置)
				for (SendEmailError error : results[j].getErrors()) {
					// messageRows.get(j) maps the batch position back to the input row number,
					// which the log needs.
					logWriter.write("warn.api.fault.sendemail", new String[] { String.valueOf(messageRows.get(j)),
							String.valueOf(property.getBatch_size()), String.valueOf(j), String.valueOf(error.getStatusCode()), error.getMessage() });
				}
			}
		}
		// Both lists are cleared together so that their indexes stay aligned for the next batch.
		messages.clear();
		messageRows.clear();
	}

	/**
	 * 列の値を返します。
	 * @return 値 (空の場合はnull)
	 */
	private String value(String[] values, String apiName) {
		// The value is looked up by the column's position; a null or empty cell becomes null, so
		// the callers treat it as unset.
		String v = values[columnIndexes.get(apiName)];
		return CommonUtil.isNullOrEmptyString(v) ? null : v;
	}

	/**
	 * 不正な値のログを出力します。
	 * @return null
	 */
	private SingleEmailMessage invalidValue(String[] values, String apiName) {
		// This returns null so callers can reject a row in one statement; the log shows the raw
		// cell with its label and API name.
		int column = columnIndexes.get(apiName);
		logWriter.write("warn.skip.record.invalid.value", new String[] { String.valueOf(read_count), String.valueOf(column),
				values[column], label[column], schema[column] });
		return null;
	}

	/**
	 * カンマ区切りの値を分割します (前後の空白を除き、空の要素は無視)。
	 */
	private String[] splitList(String value) {
		// For example, " a@x , ,b@y" gives {"a@x", "b@y"}, and null gives an empty array, which
		// callers read as no entries.
		List<String> list = new ArrayList<String>();
		if (value != null) {
			for (String s : value.split(",")) {
				if (s.trim().length() > 0) {
					list.add(s.trim());
				}
			}
		}
		return list.toArray(new String[list.size()]);
	}
}
