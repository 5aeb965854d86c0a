/*
 * Ties the inherited multi-key update logic to the SforceManager230 client, sets the SOQL length
 * limit to 99000, and overrides two per-row field hooks. Each hook tests isRelationshipUsed on the
 * field name and then delegates to the relationship or the plain superclass method. A field is
 * therefore both built and validated along the same path.
 */
package jp.co.vallezo.salesforce.adapter.executer;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;

import jp.co.vallezo.salesforce.adapter.util.AdapterUtil;
import jp.co.vallezo.salesforce.api.bean.FieldStructure;
import jp.co.vallezo.salesforce.api.commons.SforceManager230;

import org.apache.axis.message.MessageElement;

/**
 * UpdateByMultiKeyExecuter230クラス
 *
 */
public class UpdateByMultiKeyExecuter230 extends AbstractUpdateByMultiKeyExecuter {

    /**
     * コンストラクタ
     * @param config OperationConfiguration
     * @param context OperationContext
     * @param resource Resource
     * @throws Exception
     */
    public UpdateByMultiKeyExecuter230(OperationConfiguration config,
                                       OperationContext context,
                                       Resource resource) throws Exception{
        super(config, context, resource);

        // Java runs the superclass constructor first, so any work it does sees the earlier sforce.
        // The cast throws ClassCastException if the resource's manager is not a SforceManager230.
        super.sforce = (SforceManager230) AdapterUtil.getSforceManager(resource);
        // This is set after super(...) returns, so the superclass constructor still works with the
        // earlier limit and only later calls see 99000.
        super.MAX_SOQL_LENGTH = 99000;
    }

    /**
     * データ型にあったメッセージエレメントを作成するメソッド
     * @param field フィールド構造体
     * @param value データ値
     * @return メッセージエレメント
     */
    @Override
    protected MessageElement createMessageElementForUpdate(FieldStructure field,String value) {
        MessageElement me = null;
        // Both branches assign me, so the null start value is never returned.
        if (isRelationshipUsed(field.getName())) {
            me = super.createRelationshipMessageElement(field, value);
        } else {
            // super. is needed here, because calling the method without it would recurse into this
            // override.
            me = super.createMessageElementForUpdate(field, value);
        }
        return me;
    }

    /**
     * データ型にあったデータを値にセットする
     * @param field フィールド情報
     * @param value 値
     * @param dataType フィールドのデータ型
     * @param rowid 処理数
     * @return true:正しいデータ型、false:正しくないデータ型
     */
    @Override
    protected boolean checkDataType(FieldStructure field,
                                    String value,
                                    int dataType,
                                    int rowid) {
        boolean flg = true;
        // This uses the same field-name test as createMessageElementForUpdate, so relationship
        // fields are validated by the relationship checker. rowid is passed through unchanged in
        // both branches.
        if (isRelationshipUsed(field.getName())) {
            flg = super.checkRelationshipDataType(field, value, dataType, rowid);
        } else {
            // super. avoids endless recursion into this override; the initial true is always
            // overwritten.
            flg = super.checkDataType(field, value, dataType, rowid);
        }
        return flg;
    }
}
