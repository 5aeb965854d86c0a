// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): what a module sees of the host.
package com.appresso.ds.dp.spi;

import java.io.File;

public interface ModuleContext {

    Object getProxy(Class type);

    /** The module's installation folder, or null (then shipped resources are used). */
    File getModuleDirectory();
}
