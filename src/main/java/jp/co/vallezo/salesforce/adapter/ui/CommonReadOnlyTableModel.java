/*
 * Table model that refuses every cell edit and reports each column's class from the value in its
 * first row.
 */
package jp.co.vallezo.salesforce.adapter.ui;

import javax.swing.table.DefaultTableModel;

public class CommonReadOnlyTableModel extends DefaultTableModel {

    public CommonReadOnlyTableModel(Object[] columnNames, int rowCount) {
        super(columnNames, rowCount);
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    /**
     * A column whose first cell is null reports String even if later rows hold other types.
     */
    public Class getColumnClass(int columnIndex) {
        Object value = null;
        try {
            value = getValueAt(0, columnIndex);
            return value.getClass();
        } catch (Exception exception) {
            // No rows yet or null cell: fall back to String
            return String.class;
        }
    }
}
