/*
 * Rebuilds the parent schema table when the parent-field selection changes. The selected-field
 * string is parsed into API names, and the SObject map is loaded from the configured resource. The
 * upper-cased parent_table value picks one structure from that map. These values and the current
 * parent_schema table go to AdapterUtil.createSchemaStructure. The resulting rows replace
 * parent_schema and, when a data_field parameter exists, fill the choice lists of the
 * attachment-file parameters. The create_parent_schema constraint then stores the map, structure
 * and selected fields, and the keys of every changed parameter are returned so the designer
 * refreshes them.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import com.appresso.ds.common.spi.constraint.internal.SalesforceConstraint;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterActionResponse;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableParameter;
import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.co.vallezo.salesforce.adapter.common.CommonUtil;
import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.bean.SObjectStructure;

/**
 * 親スキーマ作成ボタンアクションクラスです。<br>
 *
 * 本クラスでは親スキーマの作成を<br>
 * 行います。<br>
 */
public class P2CRelationshipQueryCreateParentSchemaHandler implements ParameterActionHandler {

    /**
     * Set once in the constructor; used only to resolve the configured resource by name.
     */
    private OperationContext context;

    /**
     * Passed unchanged to createSchemaStructure on every action.
     */
    private String operationType;

    /**
     * Overwritten on each action with the current parent_schema table and read only within that
     * same call.
     */
    private Configuration.Table table;

    public P2CRelationshipQueryCreateParentSchemaHandler(OperationContext context,
            String operationType) {
        super();
        this.context = context;
        this.operationType = operationType;
    }

    @Override
    public ParameterActionResponse actionPerformed(Object paramValue,
            ParameterObject parameterObject, Configurator configurator) throws Exception {

        List<String> updateParams = new ArrayList<String>();

        // 親フィールド選択パラメータの値を取得
        String parentFieldsSelectedString = (String) paramValue;
        // A null selection ends the action with a null response, so no parameter is updated.
        if(parentFieldsSelectedString == null) {
            return null;
        }

        // 親フィールド選択値から、フィールドAPIのみを抜き出す
        String[] parentFieldsSelectedApiArray =
                AdapterUtil.parseSelectedApiFields(parentFieldsSelectedString);

        // The resource name comes from the "resource" configuration value and is read fresh on
        // every action.
        String resourceName = parameterObject.getConfiguration().getValue("resource").toString();

        // The SObject map is loaded from the resource on each action rather than cached, so the
        // lookup below sees what the resource currently returns.
        Map<String, SObjectStructure> sObjectsMap = AdapterUtil.getSObjectsMapFromResource(context.getResource(resourceName));

        // The cast assumes the configuration behind this parameter object is an
        // OperationConfiguration.
        OperationConfiguration currencConfiguration = (OperationConfiguration)parameterObject.getConfiguration();
        // 現在の設定値より、選択テーブル名を取得する
        String selectedTableName = currencConfiguration.getValue("parent_table").toString().toUpperCase();

        // 選択テーブルのスキーマ情報（SObjectStructure）を取得
        SObjectStructure selectSObjectStructure = sObjectsMap.get(selectedTableName);

        // アクションレスポンスを生成
        ParameterActionResponse parameterActionResponse = new ParameterActionResponse();

        // 親スキーマテーブルのテーブルパラメータを取得
        table = currencConfiguration.getTable("parent_schema");

        // The current parent_schema rows are passed in alongside the selected fields, the
        // operation type and the looked-up structure. That structure is null when the upper-cased
        // table name has no map entry.
        String[][] newSchema = AdapterUtil.createSchemaStructure(
                operationType, parentFieldsSelectedApiArray, selectSObjectStructure, table);

        TableParameter schemaParam = (TableParameter)configurator.getParameter("parent_schema");

        // Only the new values are set here; the key is recorded next so the designer knows to
        // redraw this table.
        schemaParam.setNewValues(newSchema);
        updateParams.add("parent_schema");

        // 添付ファイル作成機能のプロパティを取得する。
        SimpleParameter dataFieldParameter = (SimpleParameter)configurator.getParameter("data_field");
        // The presence of data_field alone decides below whether all four attachment parameters
        // are refreshed.
        SimpleParameter nameFieldParameter = (SimpleParameter)configurator.getParameter("file_name_select");
        SimpleParameter appendCharParameter = (SimpleParameter)configurator.getParameter("append_char_select");
        SimpleParameter extentionParameter = (SimpleParameter)configurator.getParameter("file_extention_select");

        // 添付ファイル作成機能のプロパティを更新する
        if(dataFieldParameter != null) {

            // data_field is limited to schema fields matching "base64", while the name,
            // append-character and extension lists get every field of the new schema.
            dataFieldParameter.getConstraint().setItems(
                    AdapterUtil.getFieldItemsFromSchema(newSchema, "base64"));
            nameFieldParameter.getConstraint().setItems(
                    AdapterUtil.getFieldItemsFromSchema(newSchema));
            appendCharParameter.getConstraint().setItems(
                    AdapterUtil.getFieldItemsFromSchema(newSchema));
            extentionParameter.getConstraint().setItems(
                    AdapterUtil.getFieldItemsFromSchema(newSchema));
            updateParams.add("data_field");
            updateParams.add("file_name_select");
            updateParams.add("append_char_select");
            updateParams.add("file_extention_select");
        }

        // 親スキーマ作成のアクションパラメータを取得しコンストレイントを更新する
        ActionParameter actionParameter = (ActionParameter)configurator.getParameter("create_parent_schema");
        // The constraint is cast to SalesforceConstraint to keep the converted SObject map, the
        // chosen structure and the selected API fields for later actions on this button.
        SalesforceConstraint constraint = (SalesforceConstraint) actionParameter.getConstraint();
        constraint.setSObjectsMap(CommonUtil.convert(sObjectsMap));
        constraint.setSObjectStructure(selectSObjectStructure);
        constraint.setCurrentApiFields(parentFieldsSelectedApiArray);
        updateParams.add("create_parent_schema");

        // 更新するプロパティキーを返す
        parameterActionResponse.setUpdatedParameterKeys(updateParams.toArray(new String[] {}));

        // The returned keys list parent_schema and create_parent_schema, plus the four attachment
        // keys when data_field exists.
        return parameterActionResponse;

    }

}
