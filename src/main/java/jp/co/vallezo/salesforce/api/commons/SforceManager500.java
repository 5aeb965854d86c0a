/*
 * Manages the Ver 50.0 connection by adding a DuplicateRuleHeader to the SOAP headers that the
 * parent already sets.
 */
package jp.co.vallezo.salesforce.api.commons;

import jp.co.vallezo.salesforce.adapter.logging.LogWriter;
import jp.co.vallezo.salesforce.adapter.property.bean.ResourceProperty;

/**
 * Ver50.0のSOAP Headerのセットを行う
 *
 */
public class SforceManager500 extends AbstractSforceRestManager {

    /**
     *
     * コンストラクタ
     *
     * @param property リソースのプロパティ
     * @param logWriter ログ出力
     */
    public SforceManager500(ResourceProperty property, LogWriter logWriter) {
        super(property, logWriter);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    protected void setSoapHeader() {
        // The base headers are set first, and then the duplicate-rule header is added to them.
        super.setSoapHeader();

        // DuplicateRuleHeaderの設定
        partnerConn.setDuplicateRuleHeader(allowSave, false, false);
    }
}
