// Stand-in for the DataSpider Servista host SDK (com.appresso.ds.*): saved settings (values and tables) of a resource or operation.
package com.appresso.ds.common.spi.param;

public interface Configuration {

    /** The value saved under the key, or null when there is none. */
    Value getValue(String key);

    void setValue(String key, String value);

    /** The table saved under the key, or null when there is none. */
    Table getTable(String key);

    /** Host side: saves a table (as the studio does when a table editor is saved). */
    void setTable(String key, String[] columnKeys, String[][] rows);

    interface Value {

        String toString();

        boolean toBoolean();

        int toInt();

        boolean isNull();

        boolean isEncrypted();

        String decryptPassword();
    }

    interface Table {

        int getRowCount();

        Value getValue(int row, String columnKey);

        String getRawString(int row, int column);

        void setValue(int row, int column, String value);

        String[][] toStringArray();

        String[][] toRawStringArray();
    }
}
