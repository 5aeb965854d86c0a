// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a global resource that is not found.
package com.appresso.ds.common.dp;

public class ResourceNotFoundException extends Exception {

    public ResourceNotFoundException(String resourceName) {
        super(resourceName);
    }
}
