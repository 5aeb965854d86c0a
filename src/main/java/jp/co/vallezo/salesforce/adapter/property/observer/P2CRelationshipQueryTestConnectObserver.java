/*
 * Refreshes the dependent parameters of a parent-to-child relationship query operation when its
 * "resource" setting changes. valueChanged reads the resource name from the changed object, asks
 * the stored OperationContext for that resource, and takes one of two branches. When no resource
 * is obtained, it disables and clears the table selectors, schema tables and schema-building
 * buttons. When a resource is found, it fills the parent table choices from the resource, enables
 * table information and resets the two option selectors. The names of every parameter it touched
 * are returned so the caller knows which ones to redraw.
 */
package jp.co.vallezo.salesforce.adapter.property.observer;

import com.appresso.ds.common.dp.constraint.Item;
import com.appresso.ds.common.dp.constraint.internal.SalesforceConstraint;
import com.appresso.ds.dp.spi.ActionParameter;
import com.appresso.ds.dp.spi.Configurator;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationConfigurator;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.ParameterObject;
import com.appresso.ds.dp.spi.ParameterObserver;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.SimpleParameter;
import com.appresso.ds.dp.spi.TableParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.constant.OperationConst;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;

/**
 * 概要:リソースの変更リスナー
 */
public class P2CRelationshipQueryTestConnectObserver implements ParameterObserver {

    /** configuration、変換前proeprty */
	OperationConfiguration configuration;
	/** OperationContext */
	OperationContext context;

	/**
	 * 概要:リソース変更のリスナー
	 * 説明:コンストラクタ
	 * @param configuration
	 * @param context
	 */
	public P2CRelationshipQueryTestConnectObserver(final OperationConfiguration configuration,
	        final OperationContext context) {
		this.configuration = configuration;
		// The context kept here is the only source valueChanged uses to turn a resource name into
		// a Resource.
		this.context = context;
	}

	/**
	 * 概要:リソースが変更されたら処理
	 * 説明:接続チェックを試み場合のみ対応
	 * @param object  変更されたparameterObject
	 * @param baseConfigurator  接続情報を含め対象のConfigurator
	 * @return String[]  変更されたParameter
	 */
	@Override
	public String[] valueChanged(final ParameterObject object, final Configurator baseConfigurator) throws Exception {
		// Names are added in the order the blocks below run, and the returned array keeps that
		// order.
		final List changedNames = new ArrayList();
		// The cast assumes the caller always passes an OperationConfigurator; any other
		// Configurator fails here with ClassCastException.
		final OperationConfigurator configurator = (OperationConfigurator) baseConfigurator;

		// If getValue returns null, the toString call throws NullPointerException out of
		// valueChanged before any parameter is changed.
		final String resourceName = object.getConfiguration().getValue("resource").toString();
		Resource resource = null;
		try {
			// Any exception from the lookup is swallowed, so a failed lookup and a missing
			// resource both leave resource null and take the same disconnected path.
			resource = context.getResource(resourceName);
		} catch (Exception e) {
			// 取得できない場合は未接続として扱う
		}

		// Every block below fetches its parameter by name and skips it when the lookup returns
		// null, so a configuration lacking some of these parameters is still handled.
		if (resource == null) {
			// 接続失敗時｜未接続時
			{
				// table取得をfalseにし、tableの内容をクリアする
				final ActionParameter actionObject = (ActionParameter) configurator.getParameter("table_info");
				if (actionObject != null) {
					// The action is disabled and its cached sObjects map is dropped, so stale
					// table data from an earlier connection cannot be shown.
					actionObject.getConstraint().setEnabled(false);
					((SalesforceConstraint) actionObject.getConstraint()).setSObjectsMap(null);

					changedNames.add("table_info");
				}
			}

			{
				// 親テーブル選択
				SimpleParameter param = (SimpleParameter) configurator.getParameter("parent_table");
				if (param != null) {
					// The value and the choice list are both emptied, so no earlier table name
					// survives without a matching choice.
					param.setNewValue("");
					param.getConstraint().setItems(new Item[0]);
					changedNames.add("parent_table");
				}
			}
			{
				// 子テーブル選択
				SimpleParameter param = (SimpleParameter) configurator.getParameter("child_table");
				if (param != null) {
					param.setNewValue("");
					param.getConstraint().setItems(new Item[0]);
					changedNames.add("child_table");
				}
			}
			{
				// オプション：削除済みレコード取得
				SimpleParameter param = (SimpleParameter) configurator.getParameter("query_all_get");
				// This option is disabled but still receives its default value and the full
				// two-item choice list, so it looks the same as a freshly connected one once it is
				// enabled again.
				if (param != null) {
					// disableにして、値と選択項目をクリア
					param.getConstraint().setEnabled(false);
					param.setNewValue("\u8aad\u307f\u53d6\u308a\u3057\u306a\u3044");
					param.getConstraint().setItems(new Item[]{new Item("\u8aad\u307f\u53d6\u308a\u3057\u306a\u3044"), new Item("\u8aad\u307f\u53d6\u308a\u3059\u308b")});
					changedNames.add("query_all_get");
				}
			}
			{
				// P2Cのオプション：親テーブルのデータのみを取得
				SimpleParameter param = (SimpleParameter) configurator.getParameter("get_parent_data_only");
				if (param != null) {
					// 使用不可にして、値と選択項目をクリア
					param.getConstraint().setEnabled(false);
					// Same treatment as the option above: disabled, value set to the fixed
					// default, and both choices from OperationConst restored.
					param.setNewValue("\u53d6\u5f97\u3059\u308b");
					param.getConstraint().setItems(new Item[]{new Item(OperationConst.SEL_GET_PARENT_DATA_ONLY[0]), new Item(OperationConst.SEL_GET_PARENT_DATA_ONLY[1])});
					changedNames.add("get_parent_data_only");
				}
			}
			{
				// SOQL抽象構文木-親テーブル作成テーブル
			    final TableParameter param = (TableParameter) configurator.getParameter("parent_schema");
				if (param != null) {
					// A zero-row array clears every row of the parent schema table.
					final String[][] schema = new String[][]{};
					param.setNewValues(schema);
					changedNames.add("parent_schema");
				}
			}
			{
				// SOQL抽象構文木-親テーブル作成ボタン
				final ParameterObject param = configurator.getParameter("create_parent_schema");
				if (param != null) {
				    // 使用不可
					final ActionParameter actionParam = (ActionParameter) param;
		            // The button is disabled, and the three values its constraint holds for
		            // double-click handling (sObjects map, structure, current API fields) are all
		            // set to null.
		            actionParam.getConstraint().setEnabled(false);
		            // ダブルクリックした場合の値をクリア
		            final SalesforceConstraint constraint = (SalesforceConstraint) actionParam.getConstraint();
		            // table情報のmap
		            constraint.setSObjectsMap(null);
		            // テーブル構造設定
		            constraint.setSObjectStructure(null);
		            // 所属フィールド設定
		            constraint.setCurrentApiFields(null);
		            changedNames.add("create_parent_schema");
				}
			}
			{
				// SOQL抽象構文木-子テーブル作成テーブル
			    final TableParameter param = (TableParameter) configurator.getParameter("child_schema");
				if (param != null) {
					final String[][] schema = new String[][]{};
					param.setNewValues(schema);

					changedNames.add("child_schema");
				}
			}
			{
			    // SOQL抽象構文木-子テーブル作成ボタン
			    final ParameterObject param = configurator.getParameter("create_child_schema");
			    if (param != null) {
			        // 使用不可
			        final ActionParameter actionParam = (ActionParameter) param;
			        // Same reset as the parent schema button: disabled, then all three constraint
			        // values cleared.
			        actionParam.getConstraint().setEnabled(false);

			        // ダブルクリックした場合の値をクリア
	                final SalesforceConstraint constraint = (SalesforceConstraint) actionParam.getConstraint();
	                // table情報のmap
	                constraint.setSObjectsMap(null);
	                // テーブル構造設定
	                constraint.setSObjectStructure(null);
	                // 所属フィールド設定
	                constraint.setCurrentApiFields(null);

	                changedNames.add("create_child_schema");
			    }
			}
            {
                // SQL抽象構文木-親テーブル作成ボタン
                final ParameterObject param = configurator.getParameter("create_parent_sql");
                if (param != null) {
                    // 使用不可
                    final ActionParameter actionParam = (ActionParameter) param;
                    // The SQL parent button gets the same disable-and-clear reset as the schema
                    // buttons.
                    actionParam.getConstraint().setEnabled(false);

                    // ダブルクリックした場合の値をクリア
                    final SalesforceConstraint constraint = (SalesforceConstraint) actionParam.getConstraint();
                    // table情報のmap
                    constraint.setSObjectsMap(null);
                    // テーブル構造設定
                    constraint.setSObjectStructure(null);
                    // 所属フィールド設定
                    constraint.setCurrentApiFields(null);

                    changedNames.add("create_parent_sql");
                }
            }

            {
                // SQL抽象構文木-子テーブル作成ボタン
                final ParameterObject param = configurator.getParameter("create_child_sql");
                if (param != null) {
                    // 使用不可
                    final ActionParameter actionParam = (ActionParameter) param;
                    // The SQL child button is reset the same way, which ends the disconnected
                    // branch's last block.
                    actionParam.getConstraint().setEnabled(false);

                    // ダブルクリックした場合の値をクリア
                    final SalesforceConstraint constraint = (SalesforceConstraint) actionParam.getConstraint();
                    // table情報のmap
                    constraint.setSObjectsMap(null);
                    // テーブル構造設定
                    constraint.setSObjectStructure(null);
                    // 所属フィールド設定
                    constraint.setCurrentApiFields(null);

                    changedNames.add("create_child_sql");
                }
            }
		} else {
		    // table情報のmap
	        final Map sobjectsMap = AdapterUtil.getSObjectsMapFromResource(resource);
			{
				// 親テーブル選択
				final SimpleParameter param = (SimpleParameter) baseConfigurator.getParameter("parent_table");
				if (param != null) {
		            // Parent table names are derived from both the resource's table names and the
		            // sObjects map by the utility call.
		            final String[] names =
		                    AdapterUtil.createP2CRelationshipQueryParentTableNames(AdapterUtil.getTableNamesFromResource(resource),
		                                                                           sobjectsMap);
	                // 先頭は空の選択肢
	                final Item[] itemsForParentTables = new Item[names.length + 1];
	                itemsForParentTables[0] = new Item("");
	                // i runs from 1 to names.length, and each item at i takes names[i - 1]. With
	                // two names, i is 1 and then 2, and the loop stops when i reaches 3.
	                for (int i = 1; names.length + 1 > i; i++) {
	                    itemsForParentTables[i] = new Item(names[i - 1]);
	                }
					// Only the choice list is replaced here. Unlike the disconnected branch, the
					// current parent_table value is not reset.
					param.getConstraint().setItems(itemsForParentTables);
					changedNames.add("parent_table");
				}
			}
			{
				// table取得を利用可能にする
				// table の内容もセットする
				final ActionParameter param = (ActionParameter) configurator.getParameter("table_info");
				if (param != null) {
					// The map is run through CommonUtil.convert before it is stored on the
					// constraint, whereas the disconnected branch stores null.
					param.getConstraint().setEnabled(true);
					((SalesforceConstraint) param.getConstraint()).setSObjectsMap(CommonUtil.convert(sobjectsMap));

					changedNames.add("table_info");
				}
			}
			{
				// オプション：削除済みレコード取得
				final SimpleParameter param = (SimpleParameter) configurator.getParameter("query_all_get");
				if (param != null) {
					// 使用可能にして、初期値をセットし、項目を設定
					param.getConstraint().setEnabled(true);
					// The value is reset to the same default used when disconnected, so a
					// reconnect discards any earlier selection for this option.
					param.setNewValue("\u8aad\u307f\u53d6\u308a\u3057\u306a\u3044");
					param.getConstraint().setItems(new Item[]{new Item("\u8aad\u307f\u53d6\u308a\u3057\u306a\u3044"), new Item("\u8aad\u307f\u53d6\u308a\u3059\u308b")});
					changedNames.add("query_all_get");
				}
			}
			{
				// P2Cのオプション：親テーブルのデータのみを取得
				final SimpleParameter param = (SimpleParameter) configurator.getParameter("get_parent_data_only");
				if (param != null) {
					// 使用可能にして、初期値をセットし、項目を設定
					param.getConstraint().setEnabled(true);
					// The value is reset to its fixed default and the choices are rebuilt from the
					// same OperationConst pair used in the disconnected branch.
					param.setNewValue("\u53d6\u5f97\u3059\u308b");
					param.getConstraint().setItems(new Item[]{new Item(OperationConst.SEL_GET_PARENT_DATA_ONLY[0]), new Item(OperationConst.SEL_GET_PARENT_DATA_ONLY[1])});
					changedNames.add("get_parent_data_only");
				}
			}
		}
		// A zero-length array is passed so toArray allocates a String[] of exactly the collected
		// size. The result is empty if none of the parameters were found.
		return (String[]) changedNames.toArray(new String[0]);
	}
}
