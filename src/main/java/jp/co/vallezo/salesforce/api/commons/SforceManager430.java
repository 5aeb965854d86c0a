/*
 * Salesforce connection manager for API 43.0: it reuses the REST manager base and, each time
 * headers are set, adds a duplicate-rule header.
 */
package jp.co.vallezo.salesforce.api.commons;

import jp.co.vallezo.salesforce.adapter.logging.LogWriter;
import jp.co.vallezo.salesforce.adapter.property.bean.ResourceProperty;

/**
 * 外部システム（Salesforce）接続管理用クラス（API 43.0対応）
 */
public class SforceManager430 extends AbstractSforceRestManager {

    /**
     * コンストラクタ
     * @param dbAccount 接続するDBの情報
     * @param log 書き込み用のログライタ
     */
    public SforceManager430(final ResourceProperty dbAccount, final LogWriter log) {
        super(dbAccount, log);
    }

    /**
     * 各種ヘッダの設定を行う。
     */
    @Override
    protected void setSoapHeader() {
        super.setSoapHeader();
        // This runs after the base headers, so it is added to them; allowSave comes from the
        // inherited state and the other two options are always false.
        partnerConn.setDuplicateRuleHeader(allowSave, false, false);
    }
}
