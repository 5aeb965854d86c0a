// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): the host's part: module, resource and operation context on local files.
package com.appresso.ds.host;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.appresso.ds.common.kernel.modules.FileManager;
import com.appresso.ds.common.kernel.modules.LicenseManager;
import com.appresso.ds.dp.spi.Log;
import com.appresso.ds.dp.spi.ModuleContext;
import com.appresso.ds.dp.spi.OperationContext;
import com.appresso.ds.dp.spi.Resource;
import com.appresso.ds.dp.spi.ResourceContext;

public class HostContext implements ModuleContext, ResourceContext, OperationContext {

    private final File moduleDirectory;
    private final Map<String, Resource> resources = new HashMap<String, Resource>();
    private final Log log = new Log();
    private final FileManager fileManager = new LocalFileManager();
    private final LicenseManager licenseManager = new RefusingLicenseManager();

    /** moduleDirectory: the module's folder, or null to use the shipped properties. */
    public HostContext(File moduleDirectory) {
        this.moduleDirectory = moduleDirectory;
    }

    public File getModuleDirectory() {
        return moduleDirectory;
    }

    /** Registers a global resource under its name (as made by ResourceFactory.createResource). */
    public void putResource(String name, Resource resource) {
        resources.put(name, resource);
    }

    /** The resource put under the name, or null. */
    public Resource getResource(String name) {
        return resources.get(name);
    }

    /** FileManager.class: files on local disk; LicenseManager.class: a licence manager that always refuses; else null. */
    public Object getProxy(Class type) {
        if (type == FileManager.class) {
            return fileManager;
        }
        if (type == LicenseManager.class) {
            return licenseManager;
        }
        return null;
    }

    public Log log() {
        return log;
    }
}
