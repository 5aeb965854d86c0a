// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): base of reading operation factories.
package com.appresso.ds.dp.spi;

public abstract class GetDataOperationFactory implements OperationFactory {
}
