/*
 * Table model that holds the visible row values plus the matching Ctf list, and keeps every cell
 * read-only.
 */
package com.zentanor.ctfs;

import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;

class CtfUITableModel extends DefaultTableModel {
    private ArrayList<Ctf> extraInfo;

    public CtfUITableModel(Object[][] data, String[] columnNames, ArrayList<Ctf> extraInfo) {
        super(data, columnNames);
        this.extraInfo = extraInfo;
    }

    public ArrayList<Ctf> getExtraInfo() {
        return extraInfo;
    }

    /**
     * Always false; clicks are handled by listeners instead of editors.
     */
    @Override
    public boolean isCellEditable(int row, int column) {
        return false;
    }
}
