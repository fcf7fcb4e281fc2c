/*
 * Paints the flag column as the flag icon with no text, whatever the cell value.
 */
package com.zentanor.ctfs;

import com.zentanor.ctfs.ui.Icon;

/**
 * Column 7: the flag icon.
 */
public class CtfFlagButtonRenderer extends NonSelectableCellRenderer {

    public CtfFlagButtonRenderer() {
        super(true);
    }

    @Override
    protected void setValue(Object value) {
        setText("");
        setIcon(Icon.get("flag"));
    }
}
