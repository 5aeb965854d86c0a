// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): base of an adapter module.
package com.appresso.ds.dp.spi;

public abstract class AdapterModuleComponent {

    private ModuleContext context;

    public ModuleContext getContext() {
        return context;
    }

    /** Host side: the host hands the module its context before use. */
    public void setContext(ModuleContext context) {
        this.context = context;
    }

    public abstract void checkLicense() throws Exception;

    public abstract ResourceFactory[] getResourceFactories() throws Exception;

    public OperationFactory[] getOperationFactories() throws Exception {
        return new OperationFactory[0];
    }
}
