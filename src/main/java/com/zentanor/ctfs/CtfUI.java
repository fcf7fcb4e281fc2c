/*
 * Builds the Swing table that lists the CTFs of one category, one row per CTF entry of a JSON
 * array, and wraps it in a scroll pane. datagrid filters the entries, turns each into a Ctf object
 * and a row of status codes, and stores both in a CtfUITableModel as two index-aligned lists.
 * Columns 0, 7 and 8 are button cells: clicks go to CtfUI_ActionCell.loadAction, and hovering
 * shows a hand cursor where the static action map has an entry. Each built table is kept in
 * dataCategories by category, and each scroll pane is registered in WinMain.app under the panel
 * name so its scroll offset survives a click action.
 */
package com.zentanor.ctfs;

import com.zentanor.ctfs.docker.Docker;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

public class CtfUI {
    /**
     * Last table built per category; a second datagrid call with the same category replaces the
     * entry.
     */
    public Map<String, JTable> dataCategories;

    public CtfUI() {
        this.dataCategories = new HashMap<>();
    }

    /**
     * Generation of the table containing the CTFs.
     *
     * @param name for the name of the panel.
     * @param category for the type of CTF.
     * @param ctfs contain the list of all CTF.
     * @return JScrollPane, the table that is returned.
     */
    public JScrollPane datagrid(String name, String category, JSONArray ctfs) {
        // Must be built before fixedSizeCol runs: its constructor fills the static
        // CtfUI_ActionCell.actions map that the hover listeners read.
        final CtfUI_ActionCell actionCell = new CtfUI_ActionCell();

        // The three blank headers belong to the button columns 0, 7 and 8, whose content comes
        // from their renderers.
        String[] columnNames = {
            "",
            WinMain.app.trad("win_main.ctf_list.header.ID"),
            WinMain.app.trad("win_main.ctf_list.header.Name"),
            WinMain.app.trad("win_main.ctf_list.header.Author"),
            WinMain.app.trad("win_main.ctf_list.header.Techno"),
            WinMain.app.trad("win_main.ctf_list.header.Level"),
            WinMain.app.trad("win_main.ctf_list.header.Descrription"),
            "",
            ""
        };

        // Both lists get one entry per kept CTF in the same order, so model row i matches
        // ctfsList.get(i); getCurrentCtf in CtfUI_ActionCell depends on this.
        ArrayList<Ctf> ctfsList = new ArrayList<>();
        ArrayList<Object[]> typeElementsList = new ArrayList<>();

        for (Object obj : ctfs) {
            if (obj instanceof JSONObject) {
                JSONObject jsonObject = (JSONObject) obj;

                // A missing "id" or "level" makes Integer.parseInt throw NumberFormatException
                // here, which aborts the whole grid.
                Ctf ctf = createCtfFromJson(jsonObject);
                // Unreleased CTFs are hidden: with date_release "2099-01-01" the date is after
                // today and the entry is skipped. The string must be yyyy-MM-dd or parse throws.
                if (ctf.getDateRelease() != null) {
                    LocalDate currentDate = LocalDate.now();
                    LocalDate dateRelease = LocalDate.parse(ctf.getDateRelease(),
                            DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                    // If the current date is before the date of release.
                    if (dateRelease.isAfter(currentDate)) {
                        continue;
                    }
                }
                // Entries with no localized name are left out of both lists.
                if (App.multilingualApp.getCtfName(ctf.getId().toString()).equals("")) {
                    continue;
                }
                ctfsList.add(ctf);

                Object[] row = ctfDataGrid(jsonObject);

                typeElementsList.add(row);
            }
        }
        Object[][] typeElements = typeElementsList.toArray(new Object[0][0]);

        // The model also keeps ctfsList, so a click can map the row back to its Ctf.
        dataCategories.put(category, new JTable(new CtfUITableModel(typeElements, columnNames, ctfsList)));
        JTable dataTable = dataCategories.get(category);
    
        dataTable.getTableHeader().setReorderingAllowed(false);
        // Sets a renderer on every column; the renderers set below for columns 0, 7 and 8 replace
        // these, so this call must come first.
        unselectableCol(dataTable);
    
        dataTable.setRowHeight(30);
        dataTable.setRowSelectionAllowed(false);
    
        // Column 6, the description, gets no fixed width, so it takes whatever width the other
        // columns leave.
        fixedSizeCol(dataTable, 0, 40);
        fixedSizeCol(dataTable, 1, 40);
        fixedSizeCol(dataTable, 2, 280);
        fixedSizeCol(dataTable, 3, 100);
        fixedSizeCol(dataTable, 4, 80);
        fixedSizeCol(dataTable, 5, 40);
        fixedSizeCol(dataTable, 7, 40);
        fixedSizeCol(dataTable, 8, 40);

        // Column opening setup
        dataTable.getColumnModel().getColumn(0).setCellRenderer(new CtfDownloadButtonRenderer());
        // Column flag setup
        dataTable.getColumnModel().getColumn(7).setCellRenderer(new CtfFlagButtonRenderer());
        // Column setup option
        dataTable.getColumnModel().getColumn(8).setCellRenderer(new CtfActionButtonRenderer());
    
        // Clicks are handed to the action cell, which finds the column and row under the point
        // itself.
        dataTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                try {
                    if (WinMain.app.listeScrollPanes.get(name) != null) {
                        // Saves the panel's vertical scroll offset before the action, then sets it
                        // back afterwards so the list stays where the user clicked.
                        WinMain.app.listeScrollPositions.put(name, WinMain.app.listeScrollPanes.get(name).getVerticalScrollBar().getValue());
                        actionCell.loadAction(evt.getPoint(), dataTable);
                        
                        // Restaure la position de défilement pour ce panneau
                        WinMain.app.listeScrollPanes.get(name).getVerticalScrollBar().setValue(WinMain.app.listeScrollPositions.get(name));
                    } else {
                        // Taken when no scroll pane is registered under this panel name; the
                        // action runs without saving the offset.
                        actionCell.loadAction(evt.getPoint(), dataTable);
                    }
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        });
    
        dataTable.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    
        // Registered by panel name so the click listener above can look up this pane's scroll bar.
        JScrollPane scrollPane = new JScrollPane(dataTable);
        WinMain.app.listeScrollPanes.put(name, scrollPane);
    
        return scrollPane;
    }
    
    /**
     * Setting preferred, minimum and maximum to the same value, for example 40, stops the user
     * from resizing that column.
     */
    private void fixedSizeCol(JTable dataTable, Integer num, Integer width) {
        dataTable.getColumnModel().getColumn(num).setPreferredWidth(width);
        dataTable.getColumnModel().getColumn(num).setMinWidth(width);
        dataTable.getColumnModel().getColumn(num).setMaxWidth(width);

        // Each call registers a hover listener on the whole table, not only on column num; it
        // decides the cursor from the action map.
        dataTable.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                int column = dataTable.columnAtPoint(e.getPoint());
                int row = dataTable.rowAtPoint(e.getPoint());

                // Column indexes are stored as strings in the action map, so column 8 is looked up
                // as "8".
                if (CtfUI_ActionCell.actions.containsKey(String.valueOf(column))) {
                    Object value = dataTable.getValueAt(row, column);
                    String cellValue = "";
                    if (value != null) {
                        cellValue = value.toString();
                    }
                    
                    // Hand cursor when the cell value has its own action. Example: column 0
                    // holding "0" maps to downloadCtf, but "1" has no entry and gets the default
                    // cursor.
                    if (CtfUI_ActionCell.actions.get(String.valueOf(column)).containsKey(cellValue)) {
                        dataTable.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    } else if (CtfUI_ActionCell.actions.get(String.valueOf(column)).containsKey("*")) {
                        dataTable.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    } else {
                        dataTable.setCursor(Cursor.getDefaultCursor());
                    }
                } else {
                    dataTable.setCursor(Cursor.getDefaultCursor());
                }
            }
        });
    }

    /**
     * Columns 1, 3 and 5 (ID, author, level) get a renderer built with true, all others with
     * false.
     */
    private void unselectableCol(JTable dataTable) {
        int columnCount = dataTable.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            if (i != 1 && i != 3 && i != 5) {
                dataTable.getColumnModel().getColumn(i).setCellRenderer(new NonSelectableCellRenderer(false));
            } else {
                dataTable.getColumnModel().getColumn(i).setCellRenderer(new NonSelectableCellRenderer(true));
            }
        }
    }

    /**
     * Builds the row for one CTF. Column 0 gets a status code: -1 Docker needed, 0 not downloaded,
     * 1 downloaded Docker CTF that is not running, 2 ready to open. Column 8 gets a menu code: 0
     * no menu, 1 local CTF, 2 downloaded Docker CTF, 3 running Docker CTF without local folder.
     */
    private Object[] ctfDataGrid(JSONObject jsonObject) {
        String idCtfLine = jsonObject.get("id").toString();
        Integer currentCtfID = Docker.currentCtfID;
        String dirCtfExists = "0";
        String typeBtnAction = "0";

        File directory = new File(WinMain.app.path() + "/resources/CTFs/" + jsonObject.get("dirname"));
        // Example: a downloaded Docker CTF whose id equals Docker.currentCtfID gives "2"/"2", so
        // column 0 opens it; if another CTF is running it gives "1"/"2", and column 0 has no
        // action for "1".
        if (directory.exists() && directory.isDirectory()) {
            if (jsonObject.get("type").equals("docker")) {
                typeBtnAction = "2";
                if (currentCtfID != null && currentCtfID.toString().equals(idCtfLine)) {
                    dirCtfExists = "2";
                } else {
                    dirCtfExists = "1";
                }
            } else {
                dirCtfExists = "2";
                typeBtnAction = "1";
            }
        } else {
            // No local folder, but this Docker CTF is the running one. Code "3" lets its menu
            // offer a download.
            if (jsonObject.get("type").equals("docker") && (Docker.currentCtfID != null && currentCtfID.toString().equals(idCtfLine))) {
                typeBtnAction = "3";
                dirCtfExists = "2";
            }
        }

        // Without an installed Docker every Docker CTF shows "-1", whatever its folder state.
        // Clicking column 0 then shows an error, and its menu stays closed.
        if (jsonObject.get("type").equals("docker") && !Docker.statusInstalled) {
            dirCtfExists = "-1";
        }

        // Order must match columnNames; column 7 is an empty string so only the "*" flag action
        // matches it.
        Object[] col = new Object[] {
            dirCtfExists,
            idCtfLine,
            App.multilingualApp.getCtfName(idCtfLine),
            jsonObject.get("author"),
            jsonObject.get("techno"),
            jsonObject.get("level"),
            App.multilingualApp.getCtfDescription(idCtfLine),
            "",
            typeBtnAction
        };

        return col;
    }

    /**
     * Copies the JSON fields into a Ctf. Absent text fields become null, except readme, which
     * defaults to "README.md". A "files" value that is not a JSON object becomes null.
     */
    private Ctf createCtfFromJson(JSONObject jsonObject) {
        Ctf ctf = new Ctf();

        String id = jsonObject.get("id") != null ? jsonObject.get("id").toString() : null;
        // id is required: null or a non-numeric string throws NumberFormatException.
        ctf.setId(Integer.parseInt(id));

        String author = jsonObject.get("author") != null ? jsonObject.get("author").toString() : null;
        ctf.setAuthor(author);

        String name = jsonObject.get("name") != null ? jsonObject.get("name").toString() : null;
        ctf.setName(name);

        String dirname = jsonObject.get("dirname") != null ? jsonObject.get("dirname").toString() : null;
        ctf.setDirname(dirname);

        JSONObject files = null;
        Object filesObject = jsonObject.get("files");
        if (filesObject instanceof JSONObject) {
            files = (JSONObject) filesObject;
        }
        ctf.setFiles(files);

        String readme = jsonObject.get("readme") != null ? jsonObject.get("readme").toString() : "README.md";
        ctf.setReadme(readme);

        String dateRelease = jsonObject.get("date_release") != null ? jsonObject.get("date_release").toString() : null;
        ctf.setDateRelease(dateRelease);

        String techno = jsonObject.get("techno") != null ? jsonObject.get("techno").toString() : null;
        ctf.setTechno(techno);

        String category = jsonObject.get("category") != null ? jsonObject.get("category").toString() : null;
        ctf.setCategory(category);

        String level = jsonObject.get("level") != null ? jsonObject.get("level").toString() : null;
        // level is required the same way as id.
        ctf.setLevel(Integer.parseInt(level));

        String flag_validation = jsonObject.get("flag_validation") != null ? jsonObject.get("flag_validation").toString() : null;
        ctf.setFlagValidation(flag_validation);

        // Cast directly, so a non-string repository value throws ClassCastException.
        ctf.setRepository((String) jsonObject.get("repository"));

        String type = jsonObject.get("type") != null ? jsonObject.get("type").toString() : null;
        ctf.setType(type);

        String description = jsonObject.get("description") != null ? jsonObject.get("description").toString() : null;
        ctf.setDescription(description);

        return ctf;
    }
}
