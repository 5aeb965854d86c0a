/*
 * Header renderer that reuses one JLabel for every header cell, resetting border, centring, text
 * and a fixed plain 12-point font on each call before returning itself.
 */
package jp.co.vallezo.salesforce.adapter.ui;

import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class CommonTableHeaderRenderer extends JLabel implements TableCellRenderer {
    public CommonTableHeaderRenderer() {
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setBorder(BorderFactory.createRaisedBevelBorder());
        setHorizontalAlignment(CENTER);
        // Header values must be Strings; any other type throws ClassCastException here.
        setText((String) value);
        setFont(new Font("MS UI Gothic", Font.PLAIN, 12));
        return this;
    }
}
