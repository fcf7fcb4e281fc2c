/*
 * Paints the actions column as an icon only: the text is cleared, and any value but the code "0"
 * shows the menu icon, while "0" leaves the cell empty.
 */
package com.zentanor.ctfs;

import com.zentanor.ctfs.ui.Icon;

/**
 * Column 8: the actions menu icon, unless the code is "0" (no menu).
 */
public class CtfActionButtonRenderer extends NonSelectableCellRenderer {

    public CtfActionButtonRenderer() {
        super(true);
    }

    @Override
    protected void setValue(Object value) {
        setText("");
        setIcon("0".equals(value) ? null : Icon.get("menu"));
    }
}
