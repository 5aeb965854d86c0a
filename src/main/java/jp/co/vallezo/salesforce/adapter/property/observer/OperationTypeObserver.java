package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 動作モードの選択状態を監視するObserverクラス
 * Observer class to monitor the selecting state of Operation type
 *
 */
public class OperationTypeObserver implements ParameterObserver{

	/**
	 *  動作モードが変更された時の処理。<br>
	 *  　Null設定 の活性・非活性切り替えが主な目的。<br>
	 *  <br>
	 *  The process when Operation type was changed.<br>
	 *  The main purpose is enabling / disabling switching of Null setting.
	 */
	public String[] valueChanged(ParameterObject pObject, Configurator configurator) throws Exception {

		List<String> keyList = new ArrayList<String>();
		// 動作モード
		// Operation type
		String operationType = pObject.getConfiguration().getValue("operation_type").toString();

		SimpleParameter nullSettingParam = (SimpleParameter)configurator.getParameter("null_setting");

		// null_setting is enabled only for "update". Every other operation type disables it.
		if ("update".equals( operationType.toString() ) ){
			if(nullSettingParam != null){
				nullSettingParam.getConstraint().setEnabled(true);
				keyList.add("null_setting");
			}
		}else{
			// The key is reported only when the parameter exists, so an unregistered null_setting
			// yields an empty array.
			if(nullSettingParam != null){
				nullSettingParam.getConstraint().setEnabled(false);
				keyList.add("null_setting");
			}
		}

		String[] keyArray = keyList.toArray(new String[0]);
		return keyArray;
	}

}
