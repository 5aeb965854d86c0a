// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): the host's licence check.
package com.appresso.ds.common.kernel.modules;

public interface LicenseManager {

    void checkLicense(String moduleComponentName, int[] permittedPackageTypes) throws Exception;

    boolean checkOperation(String moduleComponentName, String operationName) throws Exception;
}
