// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): the host's part: map-backed saved settings of a resource or operation.
package com.appresso.ds.host;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.appresso.ds.dp.spi.OperationConfiguration;
import com.appresso.ds.dp.spi.ResourceConfiguration;

public class HostConfiguration implements ResourceConfiguration, OperationConfiguration {

    private final Map<String, String> values = new HashMap<String, String>();
    private final Map<String, HostTable> tables = new HashMap<String, HostTable>();

    /** The value set under the key; a key never set gives an empty value (isNull() true, ""), as the host does. */
    public Value getValue(String key) {
        return new HostValue(values.get(key));
    }

    public void setValue(String key, String value) {
        values.put(key, value);
    }

    /** The table set under the key; a table never set gives an empty table, as the host does. */
    public Table getTable(String key) {
        return tables.containsKey(key) ? tables.get(key) : new HostTable(new String[0], null);
    }

    /** rows: one String[] per row, cells in the order of columnKeys; null = no rows. */
    public void setTable(String key, String[] columnKeys, String[][] rows) {
        tables.put(key, new HostTable(columnKeys, rows));
    }

    /** Sets every value and table of the other configuration over this one's. */
    public void setAll(HostConfiguration other) {
        values.putAll(other.values);
        tables.putAll(other.tables);
    }

    private static class HostValue implements Value {

        private final String text;

        HostValue(String text) {
            this.text = text;
        }

        /** The text; "" for a null value. */
        public String toString() {
            return text == null ? "" : text;
        }

        public boolean toBoolean() {
            return Boolean.valueOf(text).booleanValue();
        }

        /** The number; 0 for a null or blank value. */
        public int toInt() {
            return text == null || text.trim().length() == 0 ? 0 : Integer.parseInt(text.trim());
        }

        public boolean isNull() {
            return text == null;
        }

        public boolean isEncrypted() {
            return false;
        }

        public String decryptPassword() {
            return text;
        }
    }

    private static class HostTable implements Table {

        private final List<String> columnKeys;
        private final List<String[]> rows = new ArrayList<String[]>();

        HostTable(String[] columnKeys, String[][] rows) {
            this.columnKeys = Arrays.asList(columnKeys.clone());
            if (rows != null) {
                for (String[] row : rows) {
                    String[] copy = new String[columnKeys.length];
                    System.arraycopy(row, 0, copy, 0, Math.min(row.length, copy.length));
                    this.rows.add(copy);
                }
            }
        }

        public int getRowCount() {
            return rows.size();
        }

        /** The cell of the column; an empty value for a column key the table does not have. */
        public Value getValue(int row, String columnKey) {
            int column = columnKeys.indexOf(columnKey);
            return new HostValue(column < 0 ? null : rows.get(row)[column]);
        }

        public String getRawString(int row, int column) {
            return rows.get(row)[column];
        }

        public void setValue(int row, int column, String value) {
            rows.get(row)[column] = value;
        }

        public String[][] toStringArray() {
            String[][] result = new String[rows.size()][];
            for (int i = 0; i < result.length; i++) {
                result[i] = rows.get(i).clone();
            }
            return result;
        }

        public String[][] toRawStringArray() {
            return toStringArray();
        }
    }
}
