/*
 * Paints the status column as an icon only: "0" gives download, "2" gives start, and any other
 * value, including "-1", "1" or null, gives stop.
 */
package com.zentanor.ctfs;

import com.zentanor.ctfs.ui.Icon;

/**
 * Column 0: the icon of the CTF's status code, "0" download, "2" start, "-1" and "1" stop.
 */
public class CtfDownloadButtonRenderer extends NonSelectableCellRenderer {

    public CtfDownloadButtonRenderer() {
        super(true);
    }

    @Override
    protected void setValue(Object value) {
        setText("");
        setIcon(Icon.get("0".equals(value) ? "download" : "2".equals(value) ? "start" : "stop"));
    }
}
