/*
 * Runs the connection test for the Ver 50.0 adapter. The abstract handler is given the property
 * file and runs the test itself, and it calls back into this class only to build the
 * version-specific adapter resource.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResource;
import jp.co.vallezo.salesforce.adapter.Salesforce500AdapterResource;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

/**
 * <p>
 * Ver50.0のAdapter用ConnectionTest用クラス
 * </p>
 *
 */
public class ConnectionTestHandler500 extends AbstractConnectionTestHandler {

    /**
     * コンストラクタ
     *
     * @param commandLine プロパティファイル
     */
    public ConnectionTestHandler500(PropertyFile commandLine) {
        // The property file goes straight to the parent, which keeps it for the test.
        super(commandLine);
    }


    /**
     * SalesforceAdapterResourceオブジェクト(Ver 50.0用)の生成を行う
     *
     * @param conf リソース設定情報
     * @param isTest テストモードかどうか
     * @return SalesforceAdapterResourceオブジェクト
     * @throws OperationException 接続エラーの場合
     * @throws IOException 入出力エラーが発生した場合
     */
    @Override
    protected AbstractSalesforceAdapterResource createSalesforceAdapterResource(ResourceConfiguration conf, boolean isTest)  throws OperationException, IOException {
        // Each call builds a new resource. salesforceCommonProperties is a field inherited from
        // the parent, and the two null arguments are passed on exactly as they are. The resource's
        // constructor may throw OperationException or IOException, and these reach the caller
        // without being caught.
        return new Salesforce500AdapterResource(conf, isTest, null, salesforceCommonProperties, null);
    }
}
