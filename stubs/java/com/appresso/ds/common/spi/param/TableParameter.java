// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): a table parameter; its current values live in the configuration's table of the same key.
package com.appresso.ds.common.spi.param;

import java.util.ArrayList;
import java.util.List;

import com.appresso.ds.common.spi.constraint.TableConstraint;

public class TableParameter extends ParameterObject {

    private final TableConstraint constraint;
    private final List<TableColumn> columns = new ArrayList<TableColumn>();
    private TableInitialValueLoader initialValueLoader;
    private String[][] newValues;

    public TableParameter(String key, TableConstraint constraint) {
        super(key);
        this.constraint = constraint;
    }

    public TableConstraint getConstraint() {
        return constraint;
    }

    public void addColumn(TableColumn column) {
        columns.add(column);
    }

    public TableColumn getColumn(String key) {
        for (TableColumn column : columns) {
            if (column.getKey().equals(key)) {
                return column;
            }
        }
        return null;
    }

    /** Host side: the keys of the columns added, in the order added. */
    public String[] getColumnKeys() {
        String[] keys = new String[columns.size()];
        for (int i = 0; i < keys.length; i++) {
            keys[i] = columns.get(i).getKey();
        }
        return keys;
    }

    /** The rows of the configuration's table (none when it was never set), or null before the parameter is added. */
    public String[][] getCurrentValues() {
        if (getConfiguration() == null) {
            return null;
        }
        Configuration.Table table = getConfiguration().getTable(getKey());
        return table.toRawStringArray();
    }

    /** The rows set as new values and not yet applied, else the current values. */
    public String[][] getNewValues() {
        return newValues != null ? newValues : getCurrentValues();
    }

    /** Sets the new rows; the current values stay until the host applies them (applyNewValues). */
    public void setNewValues(String[][] values) {
        newValues = values;
    }

    /** Host side: stores the new rows, if any, into the configuration's table (columns = the keys of the columns added). */
    public void applyNewValues() {
        if (newValues != null && getConfiguration() != null) {
            getConfiguration().setTable(getKey(), getColumnKeys(), newValues);
        }
        newValues = null;
    }

    public void setInitialValueLoader(TableInitialValueLoader loader) {
        this.initialValueLoader = loader;
    }

    public TableInitialValueLoader getInitialValueLoader() {
        return initialValueLoader;
    }
}
