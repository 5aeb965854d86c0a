/*
 * Enables the externalId and null_setting parameters only when the HTTP method setting is
 * "ELEMENT_PATCH", and disables them for any other method. In the patch case it resolves the
 * resource and table from the configuration and loads that table's SObject structure. It then
 * fills the externalId choices from that structure, clearing the chosen externalId when the table
 * differs from the one recorded on the schema parameter. Only parameters that exist are changed
 * and reported.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.util.ArrayList;
import java.util.List;

import jp.co.vallezo.salesforce.adapter.extention.TableExtentionParameter;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

/**
 *
 * HTTPメソッドの選択状態を監視するObserverクラス 
 * Observer class to monitor the selecting state of HTTP Method
 *
 */
public class HttpMethodTypeObserver implements ParameterObserver{

	/**
	 * Used only in the patch branch, to look up the resource by name.
	 */
	private OperationContext context;

	public HttpMethodTypeObserver(OperationContext context){
		this.context = context;
	}

	/**
	 *  HTTPメソッドが変更された時の処理。<br>
	 *  外部IDの活性・非活性切り替えが主な目的。<br>
	 *  <br>
	 *  The process when HTTP Method was changed.<br>
	 *  The main purpose is enabling / disabling switching of externalId.
	 */
	public String[] valueChanged(ParameterObject pObject, Configurator configurator) throws Exception {

		List<String> keyList = new ArrayList<String>();
		// HTTPメソッド名称
		// HTTP Method name
		String httpMethod = pObject.getConfiguration().getValue("http_method_setting").toString();
		// 外部ID
		// externalId
		SimpleParameter externalIdParam = (SimpleParameter)configurator.getParameter("externalId");

		SimpleParameter nullSettingParam = (SimpleParameter)configurator.getParameter("null_setting");

		// SObject構造カスタマイズ
		// customize SObject structure
		TableExtentionParameter schema = (TableExtentionParameter) configurator.getParameter("schema");

		// This is an exact, case-sensitive match; any other value takes the disabling branch.
		if(httpMethod.equals("ELEMENT_PATCH")){

			OperationConfiguration pObj = (OperationConfiguration)pObject.getConfiguration();

			SObjectStructure c2pStructure = null;

			String resourceName = pObj.getValue("resource").toString();
			String tableName = pObj.getValue("table").toString();

			// 利用するアプリケーションポートを決定する。
			// Decide the application port to use
			if(resourceName != null && !"".equals(resourceName)) {
				// Unlike the structure load below, a failure here is not caught and propagates to
				// the caller.
				Resource r = context.getResource(resourceName);
				if(r != null){
					if(tableName != null && !"".equals(tableName)){
						// A failed load leaves c2pStructure null, and that null is still passed to
						// createExternalIdList below.
						try {
							// SObjectStructureの取得
							// get SObjectStructure
							c2pStructure = (SObjectStructure)AdapterUtil.getSObjectStructureFromResource(r,
									tableName);
						}catch(Exception e){}
					}
				}
			}

			boolean isTableNameChanged = false;
			// The schema's selected table name is only read here, never updated. The comparison
			// therefore depends on whichever observer last recorded that name.
			if(schema != null){
				// テーブル名が変更されたかを判定
				// check whether the table name was changed
				if(!tableName.equals(schema.getSelectedTableName())){
					isTableNameChanged = true;
				}
			}

			if(externalIdParam != null){
				// 外部ID
				// externalId
				Item [] items = AdapterUtil.createExternalIdList(c2pStructure);
				// The choices are replaced on every patch-mode call. The current value is cleared
				// only for a changed table, so an earlier choice is kept when the table stays the
				// same.
				externalIdParam.getConstraint().setItems(items);
				if(isTableNameChanged){
					externalIdParam.setNewValue("");
				}
				externalIdParam.getConstraint().setEnabled(true);
				externalIdParam.getConstraint().setRequired(true);
				keyList.add("externalId");
			}
			if(nullSettingParam != null){
				nullSettingParam.getConstraint().setEnabled(true);
				keyList.add(nullSettingParam.getKey());
			}
		}else{
			if(externalIdParam != null){
				externalIdParam.getConstraint().setEnabled(false);
				externalIdParam.getConstraint().setRequired(false);
				keyList.add("externalId");
			}
			if(nullSettingParam != null){
				nullSettingParam.getConstraint().setEnabled(false);
				keyList.add("null_setting");
			}
		}

		String[] keyArray = keyList.toArray(new String[0]);
		return keyArray;
	}

}
