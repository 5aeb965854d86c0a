/*
 * Reacts to a change of the connection resource by reloading the object lists that other inputs
 * depend on. It resolves the resource through the operation context and prepares the Salesforce
 * manager from it; if either step throws, the resource is treated as missing. With a resource, the
 * table and parent-table combos are filled from the object name map and the related inputs are
 * enabled, with API version "7.0" switching off deleted-record retrieval and relationships.
 * Without a resource, the combos are emptied and those inputs are disabled. The keys of all
 * touched parameters are returned.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.spi.constraint.Item;
import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

public class TestConnectObserver implements ParameterObserver {

    OperationConfiguration configuration;
    /**
     * Used to resolve the resource by name on every change.
     */
    OperationContext context;

    /**
     * コンストラクタ
     * @param configuration
     * @param context
     */
    public TestConnectObserver(OperationConfiguration configuration, OperationContext context) {
        this.configuration = configuration;
        this.context = context;
    }

    /**
     * 入力値変更時処理
     *
     * @param obj
     * @param configurator
     * @return
     * @throws Exception
     */
    public String[] valueChanged(ParameterObject obj,Configurator configurator) throws Exception {

    	List<String> result = new ArrayList<String>();
        // The cast requires an OperationConfigurator. Lookups below go through both this reference
        // and the original argument, which are the same object.
        OperationConfigurator operationConfigurator = (OperationConfigurator) configurator;

        SimpleParameter simpleParameter = null;
        SimpleParameter simpleParameterSub = null;
        SimpleParameter simpleParameterSub2 = null;
        TableParameter tableParameter = null;
        ActionParameter actionParameter = null;

        // テーブルコンボ
        simpleParameter = (SimpleParameter) configurator.getParameter("table");
        // 参照テーブルコンボ
        simpleParameterSub = (SimpleParameter) configurator.getParameter("parent_table");
        // 未整理削除レコード取得
        simpleParameterSub2 = (SimpleParameter) operationConfigurator.getParameter("query_all_get");
        // 参照テーブルのデータのみ取得チェックボックス
        SimpleParameter simpleParameterSub3 = (SimpleParameter) operationConfigurator.getParameter("get_parent_data_only");
        // 参照関係
        tableParameter = (TableParameter) operationConfigurator.getParameter("relationship");
        // SObjectの項目情報を表示する
        actionParameter = (ActionParameter) operationConfigurator.getParameter("table_info");
        // 全SObjectのDescribe読込
        ActionParameter actionParameter2 = (ActionParameter) operationConfigurator.getParameter("load_all_describe_sobject");

        // resourceからSObjectを取得
        Resource resource = null;
        Map sobjectsMap = null;

        String resourceName = (String) obj.getConfiguration().getValue("resource").toString();
        try {
            resource = context.getResource(resourceName);
            // Setup runs inside the same try as the lookup, so a setup failure also discards the
            // resource and takes the disabling branch.
            AdapterUtil.setupSforceManagerFromResource(resource,false);

        } catch(Exception e) {
            resource = null;
        }

        if (resource != null) {
            sobjectsMap = AdapterUtil.getSObjectsMapFromResource(resource);

        	if (simpleParameter != null) {

        		// The combo items are rebuilt from the object name map by
        		// CommonUtil.createValueAndLabelComboBoxItems, which supplies both the value and
        		// the label of each item.
        		Item[] items = CommonUtil.createValueAndLabelComboBoxItems(AdapterUtil.getSObjectNameMapFromResource(resource));

        		simpleParameter.getConstraint().setItems(items);
    			result.add("table");
            }

			if (simpleParameterSub != null) {

				Item[] items = CommonUtil.createValueAndLabelComboBoxItems(AdapterUtil.getSObjectNameMapFromResource(resource));

                simpleParameterSub.getConstraint().setItems(items);

                result.add("parent_table");
            }

			if (simpleParameterSub2 != null) {

				// 7.0は未対応なので使用不可にする
				if("7.0".equals(AdapterUtil.getApiVersion(resource))){
					// On API "7.0" the choice is locked and forced to "QUERY_ALL_FALSE"; on other
					// versions it is enabled and keeps its current value.
					simpleParameterSub2.getConstraint().setEnabled(false);
					simpleParameterSub2.setNewValue("QUERY_ALL_FALSE");
					result.add("query_all_get");
				}else{
					simpleParameterSub2.getConstraint().setEnabled(true);
				}

				result.add("query_all_get");
            }

			// Enabled only here; the missing-resource branch leaves this checkbox as it was.
			if (simpleParameterSub3 != null) {
				simpleParameterSub3.getConstraint().setEnabled(true);
				result.add("get_parent_data_only");
            }

			// 参照関係
			if (tableParameter != null) {
                // 7.0の場合は未対応なので使用不可にする
				if("7.0".equals(AdapterUtil.getApiVersion(resource))){

	                tableParameter.getConstraint().setEnabled(false);

	            }else{
	            	tableParameter.getConstraint().setEnabled(true);
	            }
                result.add("relationship");
            }

			if (actionParameter != null) {
				actionParameter.getConstraint().setEnabled(true);
				SalesforceConstraint constraint = (SalesforceConstraint) actionParameter.getConstraint();
				// The table-info action gets the object map both as converted data and as a JSON
				// string; the missing-resource branch sets both to null.
				constraint.setSObjectsMap(CommonUtil.convert(sobjectsMap));
				constraint.setSObjectsMapSerializeString(AdapterUtil.getSObjectsMapSerializeStringFromJSONSerializer(sobjectsMap));
                result.add("table_info");
            }

			if (actionParameter2 != null) {
				actionParameter2.getConstraint().setEnabled(true);
				result.add("load_all_describe_sobject");
            }

        } else {

        	if (simpleParameter != null) {
        		// The combos are emptied with an empty item array, not with null.
        		simpleParameter.getConstraint().setItems(new Item[0]);
    			result.add("table");
            }

			if (simpleParameterSub != null) {
                simpleParameterSub.getConstraint().setItems(new Item[0]);
                result.add("parent_table");
            }

			if (simpleParameterSub2 != null) {
				// Here the query-all choice is only disabled and keeps its value, unlike the "7.0"
				// case above, which also forces it.
				simpleParameterSub2.getConstraint().setEnabled(false);
				result.add("query_all_get");
            }

			if (tableParameter != null) {
                tableParameter.getConstraint().setEnabled(false);
                result.add("relationship");
            }

			if (actionParameter != null) {
				actionParameter.getConstraint().setEnabled(false);
				SalesforceConstraint constraint = (SalesforceConstraint) actionParameter.getConstraint();
				constraint.setSObjectsMap(null);
				constraint.setSObjectsMapSerializeString(null);
                result.add("table_info");
            }

			if (actionParameter2 != null) {
				actionParameter2.getConstraint().setEnabled(false);
				result.add("load_all_describe_sobject");
            }

        }

        // 設定値変更されたパラメータを返す
        return result.toArray(new String[0]);
    }
}
