/*
 * Adapts the shared file-schema handler to the parent side of the relationship query operation. It
 * passes the operation key to the superclass and sets the inherited label, table, table-name and
 * create-button keys to the parent variants.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import jp.co.vallezo.salesforce.adapter.constant.OperationConst;

/**
 * ファイルから親スキーマを取得するボタンアクションクラスです。<br>
 *
 * 本クラスでは、ファイルから親スキーマを取得するボタンを
 * 押下した時に実行されるアクションクラス
 * です。<br>
 */
public class P2CRelationshipQueryParentSchemaFromFileHandler extends SchemaFromFileHandler {

    /**
     * コンストラクタ
     */
    public P2CRelationshipQueryParentSchemaFromFileHandler() {
        // The superclass must be constructed first, so the inherited keys below are assigned
        // afterwards and override whatever the superclass set.
        super("get_p2c_relationship_query");
        schemaFromFileName = OperationConst.LAB_PARENT_SCHEMA_FROM_FILE();
        schemaTableKey     = "parent_schema";
        tableNameKey       = "parent_table";
        createSchemaParmKey= "create_parent_schema";
    }

}
