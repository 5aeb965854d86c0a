/*
 * Picks the resource class used by the connection test. The base handler is built from the
 * property file. This subclass only decides what createSalesforceAdapterResource returns: a
 * Salesforce230AdapterResource.
 */
package jp.co.vallezo.salesforce.adapter.property.handler;

import com.appresso.ds.common.dp.OperationException;
import com.appresso.ds.dp.spi.ResourceConfiguration;

import java.io.IOException;

import jp.co.vallezo.salesforce.adapter.AbstractSalesforceAdapterResource;
import jp.co.vallezo.salesforce.adapter.Salesforce230AdapterResource;
import jp.co.vallezo.salesforce.adapter.properties.PropertyFile;

public class ConnectionTestHandler230 extends AbstractConnectionTestHandler {

    /**
     * コンストラクタ。
     * 
     * @param propFile
     */
    public ConnectionTestHandler230(final PropertyFile propFile) {
        super(propFile);
    }

    /**
     * SalesforceAdapterResourceを作成し、返却する。バージョンにより使用するクラスを切り替えるため、サブクラスで実装する。<br>
     * 
     * @param moConfig
     * @param useLegacyTypeMapping
     * @return
     * @throws OperationException
     * @throws IOException
     */
    @Override
    protected AbstractSalesforceAdapterResource createSalesforceAdapterResource(
            final ResourceConfiguration moConfig,
            final boolean useLegacyTypeMapping) throws OperationException, IOException {

        // Passes null as the third constructor argument. The salesforceCommonProperties held by
        // the base handler go in as the fourth, so the new resource gets the same common settings.
        return new Salesforce230AdapterResource(
                moConfig, useLegacyTypeMapping, null,
                super.salesforceCommonProperties);
    };

}
