/*
 * Builds the settings of a single email send from an operation configuration. Flags and text
 * fields are copied as they are, while the send-address table is split into To, Cc and Bcc lists
 * and the optional attachment table is split into document ids and file paths. The address table
 * is required, and without it construction fails before the attachment table is looked at. A row
 * with a non-empty value but an unknown kind aborts construction with an invalid-parameter error,
 * while rows with an empty value are skipped whatever their kind.
 */
package jp.co.vallezo.salesforce.adapter.property.bean;

import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;

/**
 * The constructor always replaces the initial true values of the flag fields; only the array
 * fields can keep their null defaults.
 */
public class SendSingleEmailProperty {
	/**
	 * Bcc 自分にBcc
	 */
	private boolean bccsender = false;
	/**
	 * Save As Activity 活動として保存
	 */
	private boolean saveAsActivity = true;
	/**
	 * Use Signature ユーザーの署名を使用
	 */
	private boolean useSignature = true;
	/**
	 * Email Priority メールの優先度
	 */
	private String emailPriority;
	/**
	 * Reply To 返信用メールアドレス
	 */
	private String replyTo;
	/**
	 * Subject メールの題名を指定
	 */
	private String subject;
	/**
	 * Template テンプレートを使用する場合true
	 */
	private boolean useTemplate;
	/**
	 * Template ID メールの本文に使用するtemplateId
	 */
	private String templateId;
	/**
	 * Sender Display Name メール送信者の名前
	 */
	private String senderDisplayName;
	/**
	 * Charset 文字コード
	 */
	private String charset;
	
	
	/**
	 * Form
	 */
	private String form;
	/**
	 * Body
	 */
	private String body;
	
	/**
	 * Target Object Id（オプション）
	 */
	private String targetObjectId;

	/**
	 * What Id（オプション）
	 */
	private String whatId;
	
	/**
	 * 添付ファイルはDocumentに保存されている時のdocumentId
	 */
	private String[] documentAttachmentIds = null;
	
	/**
	 * 添付ファイルはファイルパスで指定されている時のファイルパス
	 */
	private String[] filePathArray = null;
	
    /**
     * Raw type and value of every attachment row, empty ones included, in table order; both stay
     * null when there is no attachment table.
     */
    private String[] attachments_input_type = null;
    private String[] attachments_input = null;
	
	/**
	 * Addresses grouped by kind; after successful construction each array is set, and it is empty
	 * when no usable row has that kind.
	 */
	private String[] toAddresses = null;
	private String[] ccAddresses = null;
	private String[] bccAddresses = null;
	/**
	 * Raw kind and address of every send row, including rows with an empty address, so indexes
	 * match the table rows.
	 */
	private String[] email_send_type = null;
	private String[] sendMailAddress = null;
	
	private boolean specifyOSPathAttachmentFile;
	
	
	public SendSingleEmailProperty(OperationConfiguration config, OperationContext ctx, Resource resource) throws IOException{
		bccsender = config.getValue("bcc_sender").toBoolean();
		saveAsActivity = config.getValue("save_as_activity").toBoolean();
		useSignature = config.getValue("use_signsture").toBoolean();
		emailPriority = config.getValue("email_priority").toString();
		replyTo = config.getValue("reply_mail").toString();
		subject = config.getValue("subject").toString();
		useTemplate = config.getValue("template").toBoolean();
		templateId = config.getValue("template_id").toString();
		senderDisplayName = config.getValue("sender_display_name").toString();
		charset = config.getValue("cherset").toString();
        form = config.getValue("form").toString();
        body = config.getValue("body").toString();
        targetObjectId = config.getValue("target_object_id").toString();
        whatId = config.getValue("what_id").toString();
        
        // Example: rows (TO, a), (CC, empty) and (BCC, b) give To [a], Cc [] and Bcc [b], while
        // email_send_type and sendMailAddress keep all three rows.
        Configuration.Table table = config.getTable("send_schema");
		if(table != null){
           
			email_send_type = new String[table.getRowCount()];
			sendMailAddress = new String[table.getRowCount()];
			List<String> listTo = new ArrayList<String>();
			List<String> listCc = new ArrayList<String>();
			List<String> listBcc = new ArrayList<String>();
			
			for (int i = 0; i < table.getRowCount(); i++) {
				email_send_type[i] = table.getValue(i, "column_kind").toString();
				sendMailAddress[i] = table.getValue(i, "column_mail").toString();
				// Empty addresses are skipped before the kind is checked, so an empty row with an
				// unknown kind raises no error.
				if(sendMailAddress[i] != null && !sendMailAddress[i].equals("")){
                    // Kinds are matched case-sensitively, so a row of kind "to" with an address
                    // falls through to the error branch.
                    if(email_send_type[i].equals("TO")){
                    	listTo.add(sendMailAddress[i]);
                    }else if(email_send_type[i].equals("CC")){
                    	listCc.add(sendMailAddress[i]);
                    }else if(email_send_type[i].equals("BCC")){
                    	listBcc.add(sendMailAddress[i]);
                    }else{
                    	throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_PARAM(), new String[]{OperationConst.LAB_COLUMN_KIND()}));
                    }
				}
			}
			toAddresses = listTo.toArray(new String[0]);
			ccAddresses = listCc.toArray(new String[0]);
			bccAddresses = listBcc.toArray(new String[0]);
			
            // This table is read only when a send table exists; if it is absent,
            // documentAttachmentIds and filePathArray stay null rather than empty, and callers
            // have to tell the two cases apart.
            Configuration.Table table2 =  config.getTable("attachmets_schema");
            if(table2 != null){
                       
                attachments_input_type = new String[table2.getRowCount()];
                attachments_input = new String[table2.getRowCount()];

				List<String> listDocumentId = new ArrayList<String>();
				List<String> listFilePath = new ArrayList<String>();

                for (int i = 0; i < table2.getRowCount(); i++) {
                       attachments_input_type[i] = table2.getValue(i, "attachmets_input_type").toString();
                       attachments_input[i] = table2.getValue(i, "attachmets_input").toString();
       				   if(attachments_input[i] != null && !attachments_input[i].equals("")){
	                       // Each attachment kind is accepted under its constant name or under one
	                       // alternate literal; any other kind with a non-empty value aborts
	                       // construction.
	                       if(attachments_input_type[i].equals("EMAIL_ATTACHMENTS_TYPE_FILEPATH") ||
	                    		   attachments_input_type[i].equals("\u30d5\u30a1\u30a4\u30eb\u30d1\u30b9\u6307\u5b9a")){
	                    	   listFilePath.add(attachments_input[i]);
	                       }else if (attachments_input_type[i].equals("EMAIL_ATTACHMENTS_TYPE_DOCUMENT_ID") ||
	                    		   attachments_input_type[i].equals("\u30c9\u30ad\u30e5\u30e1\u30f3\u30c8ID\u6307\u5b9a")){
	                    	   listDocumentId.add(attachments_input[i]);
	                       }else{
	                         //上記以外は、エラーになる
	                         throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_PARAM(), new String[]{OperationConst.LAB_EMAIL_ATTACHMENTS()}));
	                       }
                       }
                }
				documentAttachmentIds = listDocumentId.toArray(new String[0]);
				filePathArray = listFilePath.toArray(new String[0]);
           }
		}else{
			// A missing send table is an error even when every other setting is valid.
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_PARAM(), new String[]{OperationConst.LAB_SEND_MAIL()}));
		}
	    // OSパス指定されたファイルを添付ファイルとして使用
	    if(config.getValue("specify_os_path_attachment_file").toString().equals("")){
	    	// An empty setting means true; otherwise the setting's own boolean value is used.
	    	specifyOSPathAttachmentFile = true;
	    }else{
	    	specifyOSPathAttachmentFile = config.getValue("specify_os_path_attachment_file").toBoolean();
	    }
	}
	public String[] getAttachments_input() {
		return attachments_input;
	}
	public String[] getAttachments_input_type() {
		return attachments_input_type;
	}
	public String[] getBccAddresses() {
		return bccAddresses;
	}
	public boolean isBccsender() {
		return bccsender;
	}
	public String[] getCcAddresses() {
		return ccAddresses;
	}
	public String getCharset() {
		return charset;
	}
	public String[] getDocumentAttachmentIds() {
		return documentAttachmentIds;
	}
	public String[] getEmail_send_type() {
		return email_send_type;
	}
	public String getEmailPriority() {
		return emailPriority;
	}
	public String getReplyTo() {
		return replyTo;
	}
	public boolean isSaveAsActivity() {
		return saveAsActivity;
	}
	public String getForm() {
		return form;
	}
	public String getSenderDisplayName() {
		return senderDisplayName;
	}
	public String[] getSendMailAddress() {
		return sendMailAddress;
	}
	public String getSubject() {
		return subject;
	}
	public String getTargetObjectId() {
		return targetObjectId;
	}
	public String getTemplateId() {
		return templateId;
	}
	public String[] getToAddresses() {
		return toAddresses;
	}
	public boolean isUseSignature() {
		return useSignature;
	}
	public String getWhatId() {
		return whatId;
	}
	public boolean isUseTemplate() {
		return useTemplate;
	}
	public String[] getFilePathArray() {
		return filePathArray;
	}
	public String getBody() {
		return body;
	}
	public boolean isSpecifyOSPathAttachmentFile() {
		return specifyOSPathAttachmentFile;
	}
	
}
