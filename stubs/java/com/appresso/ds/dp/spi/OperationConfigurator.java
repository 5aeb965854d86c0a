// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): property editor description of an operation; a parameter registry.
package com.appresso.ds.dp.spi;


import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.param.ActionParameter;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.InformationParameter;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.ResourceParameter;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableParameter;

public class OperationConfigurator implements Configurator {

    private final OperationConfiguration configuration;
    private final OperationContext context;
    private final ParameterRegistry registry;

    public OperationConfigurator(OperationConfiguration configuration, OperationContext context) {
        this.configuration = configuration;
        this.context = context;
        this.registry = new ParameterRegistry(configuration, this);
    }

    public OperationConfiguration getConfiguration() {
        return configuration;
    }

    public OperationContext getContext() {
        return context;
    }

    public void addActionParameter(String groupKey, ActionParameter parameter) {
        registry.add(groupKey, parameter);
    }

    public void addTableParameter(TableParameter parameter) {
        registry.add(null, parameter);
    }

    public void addResourceParameter(ResourceParameter parameter) {
        registry.add(null, parameter);
    }

    public ParameterObject getParameter(String key) {
        return registry.getParameter(key);
    }

    public void addGroup(ParameterGroup group) {
        registry.addGroup(group);
    }

    public void addSimpleParameter(SimpleParameter parameter) {
        registry.add(null, parameter);
    }

    public void addSimpleParameter(String groupKey, SimpleParameter parameter) {
        registry.add(groupKey, parameter);
    }

    public void addActionParameter(ActionParameter parameter) {
        registry.add(null, parameter);
    }

    public void addTableParameter(String groupKey, TableParameter parameter) {
        registry.add(groupKey, parameter);
    }

    public void addInformationParameter(String groupKey, InformationParameter parameter) {
        registry.add(groupKey, parameter);
    }

    public void setObserver(String key, ParameterObserver observer) {
        registry.setObserver(key, observer);
    }

    public void setActionHandler(String key, ParameterActionHandler handler) {
        registry.setActionHandler(key, handler);
    }

    /** Host side: the observer set for the key, or null. The studio calls valueChanged(getParameter(key), this). */
    public ParameterObserver getObserver(String key) {
        return registry.getObserver(key);
    }

    /** Host side: the action handler set for the key, or null. The studio calls actionPerformed(value, getParameter(key), this). */
    public ParameterActionHandler getActionHandler(String key) {
        return registry.getActionHandler(key);
    }

    /** Host side: keys of the parameters added, in the order added. */
    public String[] getParameterKeys() {
        return registry.getParameterKeys();
    }
}
