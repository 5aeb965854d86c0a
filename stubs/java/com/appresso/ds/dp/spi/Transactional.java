// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): an operation taking part in a transaction.
package com.appresso.ds.dp.spi;

public interface Transactional {

    TransactionResource initTransactionResource() throws Exception;
}
