// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): factory of an operation.
package com.appresso.ds.dp.spi;

public interface OperationFactory {

    OperationConfigurator createOperationConfigurator(OperationConfiguration configuration, OperationContext context) throws Exception;

    Operation createOperation(OperationConfiguration configuration, OperationContext context) throws Exception;

    OperationIO createOperationIO(OperationConfiguration configuration, OperationContext context) throws Exception;

    OperationMetaData getOperationMetaData(OperationContext context) throws Exception;

    String getOperationName();
}
