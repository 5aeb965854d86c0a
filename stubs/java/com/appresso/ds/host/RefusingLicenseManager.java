// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a licence manager that always refuses.
package com.appresso.ds.host;

import com.appresso.ds.common.kernel.modules.LicenseManager;

public final class RefusingLicenseManager implements LicenseManager {

    public void checkLicense(String moduleComponentName, int[] permittedPackageTypes) throws Exception {
        throw new Exception("no licence");
    }

    public boolean checkOperation(String moduleComponentName, String operationName) {
        return false;
    }
}
