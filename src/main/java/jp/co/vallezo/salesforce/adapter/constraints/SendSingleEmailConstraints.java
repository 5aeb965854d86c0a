/*
 * Builds the send_single_email screen with three tabs: mail settings, message content and
 * attachments. The constructor adds every parameter once. getOperationConfigurator then re-reads
 * the template flag on each request and adjusts four message fields to match. TemplateUseObserver
 * is attached to the template parameter.
 */
package jp.co.vallezo.salesforce.adapter.constraints;

import com.appresso.ds.common.spi.constraint.CheckBox;
import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.property.observer.TemplateUseObserver;

/**
 * send_single_emailのコンフィグ画面を作成する。
 *
 */
public class SendSingleEmailConstraints extends BaseConstraints {

	public SendSingleEmailConstraints(OperationConfiguration configuration,
			OperationContext context) {
		super(configuration, context);

		this.operationType = "send_single_email";
		// Only resource names matching "salesforce_" plus a digit from 1 to 9 and ending in
		// "_connection" are accepted, as in the other operations.
		this.resourceNameRegex = "salesforce_[1-9].*_adapter:.*_connection";

		// The groups are registered first, because the parameters below refer to these tab keys.
		configurator.addGroup(new ParameterGroup(OperationConst.TAB_MAIL_SETTING,OperationConst.LAB_TAB_ATTESTATION()));
		configurator.addGroup(new ParameterGroup(OperationConst.TAB_MESSAGE,OperationConst.LAB_TAB_MESSAGE()));
		configurator.addGroup(new ParameterGroup(OperationConst.TAB_ATTACHED_FILE,OperationConst.LAB_TAB_ATTACHED_FILE()));

		configurator.addResourceParameter(this.createResourceParameter());

		//メールの設定
		configurator.addSimpleParameter(this.createsenderDisplayNameConstraint());
		// The reply-to field and the recipient table are added without a tab key, alongside the
		// sender display name and the resource.
		configurator.addSimpleParameter(this.createReplyToConstraint());
		configurator.addTableParameter(this.createSendMailConstraint());

		// The remaining mail options go on the mail settings tab in this display order.
		configurator.addSimpleParameter(OperationConst.TAB_MAIL_SETTING, this.createBccsenderConstraint());
		configurator.addSimpleParameter(OperationConst.TAB_MAIL_SETTING, this.createSaveAsActivityConstraint());
		configurator.addSimpleParameter(OperationConst.TAB_MAIL_SETTING, this.createUseSignstureConstraint());
		configurator.addSimpleParameter(OperationConst.TAB_MAIL_SETTING, this.createEmailPriorityConstraint());
		configurator.addSimpleParameter(OperationConst.TAB_MAIL_SETTING, this.createTargetObjectIdConstraint());
		configurator.addSimpleParameter(OperationConst.TAB_MAIL_SETTING, this.createWhatIdConstraint());

		//メッセージ内容の設定
		configurator.addSimpleParameter(OperationConst.TAB_MESSAGE, this.createTemplateConstraint());
		// The template id, subject and body fields added here are the ones that
		// getOperationConfigurator adjusts on each request.
		configurator.addSimpleParameter(OperationConst.TAB_MESSAGE, this.createTemplateIdConstraint());
		configurator.addSimpleParameter(OperationConst.TAB_MESSAGE, this.createFormConstraint());
		configurator.addSimpleParameter(OperationConst.TAB_MESSAGE, this.createSubjectConstraint());
		configurator.addSimpleParameter(OperationConst.TAB_MESSAGE, this.createBodyConstraint());
		configurator.addSimpleParameter(OperationConst.TAB_MESSAGE, this.createCharsetConstraint());

		// メール添付ファイルの設定
		configurator.addTableParameter(OperationConst.TAB_ATTACHED_FILE,this.createEmailAttachmentConstraint());
		// The attachment table and the attachment-path checkbox share the attachment tab.
		configurator.addSimpleParameter(OperationConst.TAB_ATTACHED_FILE, this.createSpecifyOSPathAttachmentFileParameter());


		// The observer is attached after the template parameter has been added to the message tab.
		configurator.setObserver(OperationConst.PAR_TEMPLATE, new TemplateUseObserver());
	}

	@Override
	public OperationConfigurator getOperationConfigurator() throws Exception {

		// Boolean.valueOf yields true only for the text "true" in any letter case, so any other
		// stored value counts as no template.
		boolean isTemplate = Boolean.valueOf(this.configuration
				.getValue(OperationConst.PAR_TEMPLATE).toString());
		// All four setups receive the same flag, so the template id and the message fields are
		// switched together each time the screen is requested.
		this.setupTemplateIdParamter(isTemplate);
		this.setupFormParameter(isTemplate);
		this.setupSubjectParameter(isTemplate);
		this.setupBodyParameter(isTemplate);

		return configurator;
	}

	@Override
	protected SimpleParameter createSpecifyOSPathAttachmentFileParameter() {
		SimpleParameter sp = super.createSpecifyOSPathAttachmentFileParameter();
		// Here the checkbox depends on the email priority value, not the element type. It is
		// checked only when that value is non-null and non-empty.
		if(this.configurator.getConfiguration().getValue(OperationConst.PAR_EMAIL_PRIORITY) == null
				||
				"".equals(this.configurator.getConfiguration().getValue(OperationConst.PAR_EMAIL_PRIORITY).toString())){
		}else{
			((CheckBox)sp.getConstraint()).setChecked(true);
		}
		return sp;
	}
}
