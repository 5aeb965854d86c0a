// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a file known to the FileManager.
package com.appresso.ds.common.kernel.modules;

public interface ManagedFile {

    String getName();

    long getSize();
}
