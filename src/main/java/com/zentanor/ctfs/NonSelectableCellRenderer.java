/*
 * Base renderer for the CTF table's icon columns: it can centre the content, and it always renders
 * a cell as unselected and unfocused.
 */
package com.zentanor.ctfs;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer that never paints a selection or a focus; true centres the text.
 */
public class NonSelectableCellRenderer extends DefaultTableCellRenderer {

    public NonSelectableCellRenderer(boolean centered) {
        if (centered) {
            setHorizontalAlignment(SwingConstants.CENTER);
        }
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Passing false for isSelected and hasFocus makes the default renderer use the normal
        // colours and no focus border, even on the selected row.
        return super.getTableCellRendererComponent(table, value, false, false, row, column);
    }
}
