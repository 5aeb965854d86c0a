/*
 * Ties the inherited update-by-ID logic to the SforceManager230 client and overrides two field
 * hooks. Each hook tests the field name with isRelationshipUsed and delegates to either the
 * relationship method or the plain superclass method. A field is therefore built and type-checked
 * along the same path.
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
 * UpdateByIdExecuter230
 *
 */
public class UpdateByIdExecuter230 extends AbstractUpdateByIdExecuter {

    /**
     * コンストラクタ
     * @param config OperationConfiguration
     * @param context OperationContext
     * @throws Exception
     */
    public UpdateByIdExecuter230(OperationConfiguration config, OperationContext context, Resource resource) throws Exception{
        super(config, context, resource);
        // Java runs the superclass constructor first, so any work it does sees the earlier sforce.
        // The cast throws ClassCastException on another manager type.
        super.sforce = (SforceManager230) AdapterUtil.getSforceManager(resource);
    }

    /**
     * データ型別にメッセージエレメントを作成するためのメソッド
     * @param field フィールド構造
     * @param value データの値
     * @return メッセージエレメント
     */
    @Override
    protected MessageElement createMessageElement(FieldStructure field, String value) {
        MessageElement me = null;
        // Both branches assign me, so the null start value never reaches the caller.
        if (isRelationshipUsed(field.getName())) {
            me = super.createRelationshipMessageElement(field, value);
        } else {
            // super. is required, because calling createMessageElement without it would recurse
            // into this override.
            me = super.createMessageElement(field, value);
        }
        return me;
    }

    /**
     * データの型チェックを行う
     * @param field フィールド構造
     * @param value データの値
     * @param dataType データの型
     * @param rowid 処理数
     * @return true:型チェックOK、false:型が違う
     */
    @Override
    protected boolean checkDataType(FieldStructure field, String value, int dataType, int rowid) {
        boolean flg = true;
        // The same field-name test as createMessageElement picks the relationship checker here,
        // and rowid is passed through unchanged in both branches.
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
