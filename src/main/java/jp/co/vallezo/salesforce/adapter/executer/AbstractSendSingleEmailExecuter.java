/*
 * Builds one Salesforce SingleEmailMessage from the operation's settings, sends it through the
 * partner API and records the outcome in the result map. The work is split over init, exec and
 * post, and they must run in that order. init reads SendSingleEmailProperty, logs the settings and
 * fills the message field. exec sends that message and sets isSuccess and errorMessage, and post
 * copies those two fields into resultMap. An invalid priority, an unknown charset or a missing
 * attachment file stops init with SalesforceAdapterIllegalArgumentException, so nothing is sent;
 * config, context, resource, logWriter, sforce and resultMap are inherited.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.sforce.soap.partner.Email;
import com.sforce.soap.partner.SendEmailError;
import com.sforce.soap.partner.SendEmailResult;
import com.sforce.soap.partner.SingleEmailMessage;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.property.bean.SendSingleEmailProperty;

/**
 * “SendSingleEmail”オペレーション: 設定されたメール1通を送信します。
 *
 */
public abstract class AbstractSendSingleEmailExecuter extends AbstractSendEmailBaseExecuter {

	/**
	 * Settings read by init; null until init runs and used only inside init.
	 */
	private SendSingleEmailProperty property;
	/** 送信するメール */
	private SingleEmailMessage message;
	/** 送信結果 */
	private boolean isSuccess = false;
	/** 送信失敗時のエラーメッセージ */
	private String errorMessage = "";

	/**
	 * コンストラクタです。
	 * @param config コネクタ・コンフィグレーション
	 * @param context オペレーション・コンテキスト
	 * @param resource リソース
	 * @throws Exception 入出力関連・その他例外
	 */
	public AbstractSendSingleEmailExecuter(OperationConfiguration config, OperationContext context, Resource resource) throws Exception {
		super(config, context, resource);
	}

	/**
	 * 設定を読み込み、送信するメールを作成します。
	 * @throws Exception 設定値が不正な場合・その他例外
	 */
	protected void init() throws Exception {
		property = new SendSingleEmailProperty(config, context, resource);
		// Copied into the inherited flag before the attachment checks below run.
		specifyOSPathAttachmentFile = property.isSpecifyOSPathAttachmentFile();

		logWriter.write("finfo.start.common.operation", new String[] { OperationConst.META_SEND_SINGLE_EMAIL_LABEL() });
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_SENDER_DISPLAY_NAME(), property.getSenderDisplayName() });
		// Logs each recipient with its index and send type, for example index 0 gives "(0:" + type
		// + "," + address + ")"; the type array is indexed by the address array's positions, so it
		// must be at least as long.
		for (int i = 0; i < property.getSendMailAddress().length; i++) {
			logWriter.write("debug.constraint", new String[] { OperationConst.LAB_SEND_MAIL(),
					"(" + i + ":" + property.getEmail_send_type()[i] + "," + property.getSendMailAddress()[i] + ")" });
		}
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_EMAIL_PRIORITY(), property.getEmailPriority() });
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_SUBJECT(), property.getSubject() });
		logWriter.write("debug.constraint", new String[] { OperationConst.LAB_CHARSET(), property.getCharset() });

		message = new SingleEmailMessage();
		// To, Cc and Bcc are passed through as the property returns them, with no empty check,
		// unlike the optional fields below.
		message.setToAddresses(property.getToAddresses());
		message.setCcAddresses(property.getCcAddresses());
		message.setBccAddresses(property.getBccAddresses());
		// Display name and reply-to are set only when non-empty, which leaves the API's own
		// default in place otherwise.
		if (!CommonUtil.isNullOrEmptyString(property.getSenderDisplayName())) {
			message.setSenderDisplayName(property.getSenderDisplayName());
		}
		if (!CommonUtil.isNullOrEmptyString(property.getReplyTo())) {
			message.setReplyTo(property.getReplyTo());
		}
		message.setBccSender(property.isBccsender());
		message.setSaveAsActivity(property.isSaveAsActivity());
		message.setUseSignature(property.isUseSignature());
		if (!CommonUtil.isNullOrEmptyString(property.getEmailPriority())) {
			try {
				// An IllegalArgumentException from the priority conversion is rethrown as the
				// adapter's exception, naming the priority label as the invalid parameter.
				message.setEmailPriority(getEmailPriorityForm(property.getEmailPriority()));
			} catch (IllegalArgumentException e) {
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_PARAM(), new String[] { OperationConst.LAB_EMAIL_PRIORITY() }));
			}
		}
		if (!CommonUtil.isNullOrEmptyString(property.getTargetObjectId())) {
			message.setTargetObjectId(property.getTargetObjectId());
		}
		if (!CommonUtil.isNullOrEmptyString(property.getWhatId())) {
			message.setWhatId(property.getWhatId());
		}

		// 本文: テンプレートを使用する場合はテンプレートID、しない場合は件名と本文(テキスト形式 / HTML形式)
		if (property.isUseTemplate()) {
			message.setTemplateId(property.getTemplateId());
		} else {
			message.setSubject(property.getSubject());
			// Only the exact string FORM_TYPE_HTML selects an HTML body; any other form value,
			// null included, gives a plain-text body.
			if ("FORM_TYPE_HTML".equals(property.getForm())) {
				message.setHtmlBody(property.getBody());
			} else {
				message.setPlainTextBody(property.getBody());
			}
		}

		// 文字コード: DEFAULTの場合は指定しない
		String charset = property.getCharset();
		if (!CommonUtil.isNullOrEmptyString(charset) && !"DEFAULT".equals(charset)) {
			// Unknown charset names fail here in init, before any network call is made.
			if (!isExistCharset(charset)) {
				throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_PARAM(), new String[] { OperationConst.LAB_CHARSET() }));
			}
			message.setCharset(getCharset(charset));
		}

		// 添付ファイル
		String[] filePaths = property.getFilePathArray();
		// Every path is checked before any attachment is built, so one missing file aborts the
		// whole send and puts its path in the message.
		if (filePaths != null && filePaths.length > 0) {
			for (String filePath : filePaths) {
				if (!isExistsFile(filePath)) {
					throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_PARAM(), new String[] { OperationConst.LAB_EMAIL_ATTACHMENTS() + " [" + filePath + "]" }));
				}
			}
			message.setFileAttachments(createEmailFileAttachment(filePaths));
		}
		// Document IDs are passed as they are; a null or empty array leaves document attachments
		// unset.
		String[] documentIds = property.getDocumentAttachmentIds();
		if (documentIds != null && documentIds.length > 0) {
			message.setDocumentAttachments(documentIds);
		}
	}

	/**
	 * メールを送信します。
	 * @throws Exception API呼び出しの例外・その他例外
	 */
	protected void exec() throws Exception {
		// Exactly one message is sent, so results[0] is its result.
		SendEmailResult[] results = sforce.doSendSingleEmail(new Email[] { message });
		isSuccess = results[0].isSuccess();
		if (!isSuccess) {
			StringBuilder sb = new StringBuilder();
			// Joins all errors as "code: message", separated by commas, for example two errors
			// give "A: x, B: y"; each error is also logged as a warning.
			for (SendEmailError error : results[0].getErrors()) {
				if (sb.length() != 0) {
					sb.append(", ");
				}
				sb.append(error.getStatusCode()).append(": ").append(error.getMessage());
				logWriter.write("warn.api.fault.sendemail", new String[] { "1", "1", "0", String.valueOf(error.getStatusCode()), error.getMessage() });
			}
			errorMessage = sb.toString();
		}
	}

	/**
	 * 送信結果を結果Mapに設定します。
	 * @throws Exception その他例外
	 */
	protected void post() throws Exception {
		// The result keys are is_success and error_message.
		resultMap.put("is_success", isSuccess);
		resultMap.put("error_message", errorMessage);

		logWriter.write("finfo.end.common.operation", new String[] { OperationConst.META_SEND_SINGLE_EMAIL_LABEL() });
		// The success line is written only on success; on failure the warnings were already
		// written in exec.
		if (isSuccess) {
			logWriter.write("info.success", new String[] { OperationConst.META_SEND_SINGLE_EMAIL_LABEL() });
		}
	}
}
