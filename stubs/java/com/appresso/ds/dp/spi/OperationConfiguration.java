// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): saved settings of an operation.
package com.appresso.ds.dp.spi;

import com.appresso.ds.common.spi.param.Configuration;

public interface OperationConfiguration extends Configuration {
}
