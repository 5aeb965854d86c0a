// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): opaque resource of a transaction.
package com.appresso.ds.dp.spi;

public interface TransactionResource {
}
