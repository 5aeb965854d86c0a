// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): parameter registry shared by the two configurators (not part of the host's API).
package com.appresso.ds.dp.spi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.appresso.ds.common.spi.constraint.ParameterGroup;
import com.appresso.ds.common.spi.param.Configuration;
import com.appresso.ds.common.spi.param.Configurator;
import com.appresso.ds.common.spi.param.ParameterActionHandler;
import com.appresso.ds.common.spi.param.ParameterObject;
import com.appresso.ds.common.spi.param.ParameterObserver;
import com.appresso.ds.common.spi.param.SimpleParameter;
import com.appresso.ds.common.spi.param.TableParameter;

/**
 * Keeps the parameters added to a configurator under their keys. A parameter added while the
 * configuration has no value for its key gets its initial value stored, as the studio saves a new editor.
 */
final class ParameterRegistry {

    private final Configuration configuration;
    private final Configurator owner;
    private final Map<String, ParameterObject> parameters = new LinkedHashMap<String, ParameterObject>();
    private final Map<String, String> groupKeys = new LinkedHashMap<String, String>();
    private final List<ParameterGroup> groups = new ArrayList<ParameterGroup>();
    private final Map<String, ParameterObserver> observers = new LinkedHashMap<String, ParameterObserver>();
    private final Map<String, ParameterActionHandler> handlers = new LinkedHashMap<String, ParameterActionHandler>();

    ParameterRegistry(Configuration configuration, Configurator owner) {
        this.configuration = configuration;
        this.owner = owner;
    }

    void addGroup(ParameterGroup group) {
        groups.add(group);
    }

    void add(String groupKey, ParameterObject parameter) {
        parameter.setConfiguration(configuration);
        parameters.put(parameter.getKey(), parameter);
        if (groupKey != null) {
            groupKeys.put(parameter.getKey(), groupKey);
        }
        storeInitialValue(parameter);
    }

    private void storeInitialValue(ParameterObject parameter) {
        if (configuration == null) {
            return;
        }
        String key = parameter.getKey();
        if (parameter instanceof SimpleParameter) {
            String initial = ((SimpleParameter) parameter).getConstraint().getInitialValue();
            Configuration.Value current = configuration.getValue(key);
            if (initial != null && current.isNull()) {
                configuration.setValue(key, initial);
            }
        } else if (parameter instanceof TableParameter) {
            TableParameter table = (TableParameter) parameter;
            if (configuration.getTable(key).getRowCount() > 0) {
                return;
            }
            String[][] rows = table.getConstraint().getInitialValues();
            if (rows == null && table.getInitialValueLoader() != null) {
                try {
                    rows = table.getInitialValueLoader().loadInitialValues(table, owner);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
            if (rows != null) {
                configuration.setTable(key, table.getColumnKeys(), rows);
            }
        }
    }

    ParameterObject getParameter(String key) {
        return parameters.get(key);
    }

    String[] getParameterKeys() {
        return parameters.keySet().toArray(new String[0]);
    }

    void setObserver(String key, ParameterObserver observer) {
        observers.put(key, observer);
    }

    ParameterObserver getObserver(String key) {
        return observers.get(key);
    }

    void setActionHandler(String key, ParameterActionHandler handler) {
        handlers.put(key, handler);
    }

    ParameterActionHandler getActionHandler(String key) {
        return handlers.get(key);
    }
}
