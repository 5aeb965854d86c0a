/*
 * Collects the settings of an email send operation: a checked batch size, a required element type,
 * the labels and API names of the send columns, and whether files given by OS path may be
 * attached. A missing element type stops construction with a required-parameter error.
 */
package jp.co.vallezo.salesforce.adapter.property.bean;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.exception.SalesforceAdapterIllegalArgumentException;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

public class SendEmailProperty {
	private int batch_size;
	private String element_type;
	private String[] label_name;
	private String[] api_name;
	private boolean specifyOSPathAttachmentFile;

	public SendEmailProperty(OperationConfiguration config, OperationContext ctx, Resource resource){
		String stBatchSize = config.getValue("batch_size").toString();
		// The range check and conversion are left to AdapterUtil.checkBatchSize, called with the
		// bounds 1.0 and 11.0.
		batch_size = AdapterUtil.checkBatchSize(stBatchSize, 	1.0,	11.0);

		element_type = config.getValue("element_type").toString();
		if(element_type == null || "".equals(element_type)){
			throw new SalesforceAdapterIllegalArgumentException(CommonUtil.getCreateMessage(OperationConst.MSG_INVALID_REQUIRED_PARAM(), new String[]{OperationConst.LAB_ELEMENT_TYPE()}));
		}

		//画面表示用のメタ情報を取得
		Map schema = OperationConst.MAP_COLUMN_SENDEMAIL();
		// Labels come from the map values and API names from its keys, read one after the other
		// from the same map, so index i pairs them as long as that map iterates keys and values in
		// the same order.
		label_name = (String[]) schema.values().toArray(new String[schema.size()]);
		api_name = (String[]) schema.keySet().toArray(new String[schema.size()]);

    	// OSパス指定されたファイルを添付ファイルとして使用
	    if(config.getValue("specify_os_path_attachment_file").toString().equals("")){
	    	// An empty setting defaults to true, so OS path attachments are allowed unless the
	    	// setting is explicitly false.
	    	specifyOSPathAttachmentFile = true;
	    }else{
	    	specifyOSPathAttachmentFile = config.getValue("specify_os_path_attachment_file").toBoolean();
	    }
	}
	public String[] getApi_name() {
		return api_name;
	}
	public String getElement_type() {
		return element_type;
	}
	public String[] getLabel_name() {
		return label_name;
	}
	public int getBatch_size() {
		return batch_size;
	}
	public boolean isSpecifyOSPathAttachmentFile() {
		return specifyOSPathAttachmentFile;
	}
}
