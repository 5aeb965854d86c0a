/*
 * Table model whose per-column editability comes from a boolean array and whose column classes are
 * guessed from the first row.
 */
package jp.co.vallezo.salesforce.adapter.ui;

import javax.swing.table.DefaultTableModel;

public class CommonEditableTableModel extends DefaultTableModel {
    // 各Columnの編集可・不可を指定する。
    private boolean[] columnEditable;

    public CommonEditableTableModel(Object[] columnNames, boolean[] columnEditable, int rowCount) {
        super(columnNames, rowCount);
        this.columnEditable = columnEditable;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The array is indexed by column, so it must have at least one entry per column.
        return columnEditable[columnIndex];
    }

    /**
     * The class comes from row 0 only, so a Boolean there makes the whole column report
     * Boolean.class.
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
