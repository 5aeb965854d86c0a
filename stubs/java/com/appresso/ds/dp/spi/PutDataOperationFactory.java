// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): base of writing operation factories.
package com.appresso.ds.dp.spi;

public abstract class PutDataOperationFactory implements OperationFactory {
}
