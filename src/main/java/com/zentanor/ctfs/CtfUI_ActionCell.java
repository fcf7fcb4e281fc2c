/*
 * Runs the click actions of the CTF table's button cells. A static map names, per column index and
 * cell value, a private method; loadAction looks up that method by reflection and calls it with
 * the click point and the table. Each action finds its Ctf through the model's list aligned with
 * its rows. Handlers can clone a repository, open the CTF, validate a flag, or open a popup menu
 * for start, stop, delete, readme and file downloads. File downloads run on a separate thread
 * behind a loading bar.
 */
package com.zentanor.ctfs;

import com.zentanor.ctfs.app.GlobalVariables;
import com.zentanor.ctfs.docker.Docker;
import com.zentanor.ctfs.reader.Readme;
import com.zentanor.ctfs.spe.StartVirtualCamera;
import com.zentanor.ctfs.ui.BarreDeChargement;
import com.zentanor.ctfs.ui.DialogEmail;
import com.zentanor.ctfs.ui.HTMLWindowApp;
import com.zentanor.ctfs.ui.Icon;

import java.awt.Desktop;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

import org.json.simple.JSONObject;

public class CtfUI_ActionCell {
    /**
     * Column index (as a string) to a map from cell value to method name; "*" matches any value.
     * Static, so it is shared with CtfUI's hover listeners and refilled with the same entries by
     * each constructor call.
     */
    public static HashMap<String, HashMap<String, String>> actions = new HashMap<>();

    /**
     * Column 0 uses the status codes from CtfUI.ctfDataGrid ("1" has no action), column 7 reacts
     * to any value, and column 8 reacts to menu codes 1 to 3 but not 0.
     */
    public CtfUI_ActionCell() {
        HashMap<String, String> col0Actions = new HashMap<>();
        col0Actions.put("-1", "dockerIsNecessary");
        col0Actions.put("0", "downloadCtf");
        col0Actions.put("2", "gotoCtf");
        actions.put("0", col0Actions);

        HashMap<String, String> col7Actions = new HashMap<>();
        col7Actions.put("*", "validFlag");
        actions.put("7", col7Actions);

        HashMap<String, String> col8Actions = new HashMap<>();
        col8Actions.put("1", "actionCtf");
        col8Actions.put("2", "actionCtf");
        col8Actions.put("3", "actionCtf");
        actions.put("8", col8Actions);
    }

    /**
     * Loads the action when the cell is clicked by calling the method
     */
    public void loadAction(Point point, JTable dataTable) throws InvocationTargetException {
        int column = dataTable.columnAtPoint(point);
        int row = dataTable.rowAtPoint(point);

        if (actions.containsKey(String.valueOf(column))) {
            Object value = dataTable.getValueAt(row, column);
            String cellValue = value.toString();

            HashMap<String, String> actionCol = actions.get(String.valueOf(column));
            if (actionCol.containsKey(cellValue) || actionCol.containsKey("*")) {
                Class<?> containingClass = this.getClass();
                String methodName;
                if (actionCol.containsKey(cellValue)) {
                    methodName = actionCol.get(cellValue);
                } else {
                    methodName = actionCol.get("*");
                }
    
                try {
                    Class<?>[] parameterTypes = {Point.class, JTable.class};
                    // The method must be declared in this class with exactly (Point, JTable).
                    // setAccessible is needed because all handlers are private.
                    Method method = containingClass.getDeclaredMethod(methodName, parameterTypes);
                    method.setAccessible(true);
    
                    Object[] arguments = {point, dataTable};
                    method.invoke(this, arguments);
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException | InvocationTargetException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses the view row as an index into the model's Ctf list, so it relies on view rows and model
     * rows being in the same order.
     */
    private Ctf getCurrentCtf(Point point, JTable dataTable) {
        int row = dataTable.rowAtPoint(point);
        
        CtfUITableModel tableModel = (CtfUITableModel) dataTable.getModel();
        ArrayList<Ctf> extraInfo = tableModel.getExtraInfo();
        return extraInfo.get(row);
    }

    private void dockerIsNecessary(Point point, JTable dataTable) {
        JOptionPane.showMessageDialog(null, WinMain.app.trad("ctf.need_docker"), WinMain.app.trad("msg.title.error"), JOptionPane.ERROR_MESSAGE);
    }

    private void downloadCtf(Point point, JTable dataTable) {
        Ctf ctf = getCurrentCtf(point, dataTable);

        // Clones the CTF's repository into its folder, then refreshes the texts of the main
        // window.
        WinMain.git.cloneCtfRepo(ctf.getDirname(), ctf.getRepository());
        WinMain.updateComponentTexts();
    }

    private void gotoCtf(Point point, JTable dataTable) {
        Ctf ctf = getCurrentCtf(point, dataTable);

        // The status text update is skipped on arm64 and aarch64.
        String arch = System.getProperty("os.arch");
        if (!arch.equals("arm64") && !arch.equals("aarch64")) {
            WinMain.app.discord.change("Sur le CTF " + ctf.getName() + " (#" + ctf.getId() + ")");
        }

        try {
            // Docker CTFs are opened in the browser at localhost port 80; other CTFs open their
            // folder through CtfExplorerOpener.
            if ("docker".equals(ctf.getType())) {
                String url = "http://localhost:80";
                Desktop desktop = Desktop.getDesktop();
                desktop.browse(new URI(url));
            } else {
                new CtfExplorerOpener(ctf.getDirname());
                WinMain.updateComponentTexts();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void validFlag(Point point, JTable dataTable) {
        // A valid e-mail is needed before flag validation. If it is missing or invalid, the e-mail
        // dialog opens and the config is read again; if it is still invalid, an error is shown and
        // nothing else happens.
        String email = GlobalVariables.config._value("user_mail");
        if (email == null || !User.isValidEmail(email)) {
            new DialogEmail();
            email = GlobalVariables.config._value("user_mail");
            if (email == null || !User.isValidEmail(email)) {
                JOptionPane.showMessageDialog(null, WinMain.app.trad("win_validate_flag.no_mail"), WinMain.app.trad("msg.title.error"), JOptionPane.ERROR_MESSAGE);
                return;
            }
        }

        Ctf ctf = getCurrentCtf(point, dataTable);

        new CtfFlagValidation(ctf);
    }

    private void deleteCtf(Point point, JTable dataTable) {
        Ctf ctf = getCurrentCtf(point, dataTable);

        new CtfDirectoryDeleter(ctf.getDirname());
        WinMain.updateComponentTexts();
    }

    /**
     * Builds and shows the popup menu of column 8. Its items depend on the column 0 status, the
     * CTF type, the column 8 code, the folder name and the optional file list.
     */
    private void actionCtf(Point point, JTable dataTable) {
        Ctf ctf = getCurrentCtf(point, dataTable);

        int row = dataTable.rowAtPoint(point);
        int column = dataTable.columnAtPoint(point);

        // The status comes from column 0 of the same row, not from the clicked cell.
        Object value = dataTable.getValueAt(row, 0);
        String cellValue = value.toString();

        JPopupMenu popupMenu = new JPopupMenu();

        // Status "-1" (Docker not installed) opens no menu at all.
        if (cellValue.equals("-1")) { return; }

        Readme readmeFile = new Readme();

        if (readmeFile.exists(ctf.getDirname(), ctf.getReadme())) {
            AbstractAction infoCtf = new AbstractAction(WinMain.app.trad("ctf_action_menu.readme")) {
                public void actionPerformed(ActionEvent e) {
                    // The readme path is built from the app.directory.ctfs property.
                    String base = WinMain.app.path() + "/" + GlobalVariables.appProperties.getProperty("app.directory.ctfs") + "/" + ctf.getDirname();
                    String content = readmeFile.displayReadme(base, ctf.getReadme());

                    new HTMLWindowApp(base, content);
                }
            };
            JMenuItem infoCtfMenuItem = new JMenuItem(infoCtf);
            infoCtfMenuItem.setIcon(Icon.get("file_info"));
            popupMenu.add(infoCtfMenuItem);

            popupMenu.addSeparator();
        }

        // A Docker CTF with status "2" (running) gets Stop; any other status gets Start.
        if ("docker".equals(ctf.getType())) {
            if (!cellValue.equals("2")) {
                AbstractAction startCtf = new AbstractAction(WinMain.app.trad("ctf_action_menu.start")) {
                    public void actionPerformed(ActionEvent e) {
                        WinMain.docker.composeUp(ctf.getId(), ctf.getDirname());
                        WinMain.updateComponentTexts();
                    }
                };
                JMenuItem startCtfMenuItem = new JMenuItem(startCtf);
                startCtfMenuItem.setIcon(Icon.get("start"));
                popupMenu.add(startCtfMenuItem);
            } else if (cellValue.equals("2")) {
                AbstractAction stopCtf = new AbstractAction(WinMain.app.trad("ctf_action_menu.stop")) {
                    public void actionPerformed(ActionEvent e) {
                        WinMain.docker.stopAndDeleteCtf(ctf.getId());
                        WinMain.updateComponentTexts();
                    }
                };
                JMenuItem stopCtfMenuItem = new JMenuItem(stopCtf);
                stopCtfMenuItem.setIcon(Icon.get("stop"));
                popupMenu.add(stopCtfMenuItem);
            }
        }

        // Menu code "3" means this Docker CTF is running but has no local folder, so a download
        // item is added.
        Object action = dataTable.getValueAt(row, column);
        String actionValue = action.toString();
        if (actionValue.equals("3")) {
            AbstractAction downloadCtf = new AbstractAction(WinMain.app.trad("ctf_action_menu.download")) {
                public void actionPerformed(ActionEvent e) {
                    Ctf ctf = getCurrentCtf(point, dataTable);

                    WinMain.git.cloneCtfRepo(ctf.getDirname(), ctf.getRepository());
                    WinMain.updateComponentTexts();
                }
            };
            JMenuItem downloadCtfMenuItem = new JMenuItem(downloadCtf);
            downloadCtfMenuItem.setIcon(Icon.get("download"));
            popupMenu.add(downloadCtfMenuItem);
        }

        AbstractAction deleteCtf = new AbstractAction(WinMain.app.trad("ctf_action_menu.delete")) {
            public void actionPerformed(ActionEvent e) {
                // Stops the container first if this CTF is the running one, then deletes images
                // through imageDeleteCtf, then removes the local folder.
                if (Objects.equals(ctf.getId(), Docker.currentCtfID)) {
                    WinMain.docker.stopAndDeleteCtf(ctf.getId());
                }
                WinMain.docker.imageDeleteCtf();                
                new CtfDirectoryDeleter(ctf.getDirname());
                WinMain.updateComponentTexts();
            }
        };
        JMenuItem deleteCtfMenuItem = new JMenuItem(deleteCtf);
        deleteCtfMenuItem.setIcon(Icon.get("delete"));
        popupMenu.add(deleteCtfMenuItem);

        // CTF specifique
        if (ctf.getDirname().equals("CTF_SSRF_WITHOUT_PHILIPS_HUE")) {
            AbstractAction loadVirtualCam = new AbstractAction(WinMain.app.trad("ctf_action_menu.webcam")) {
                public void actionPerformed(ActionEvent e) {
                    File directory = new File(WinMain.app.path() + "/resources/CTFs/" + ctf.getDirname());
                    StartVirtualCamera camera = new StartVirtualCamera();
                    camera.install(directory);
                }
            };
            JMenuItem loadVirtualCamCtfMenuItem = new JMenuItem(loadVirtualCam);
            loadVirtualCamCtfMenuItem.setIcon(Icon.get("webcam"));
            popupMenu.add(loadVirtualCamCtfMenuItem);

            AbstractAction lightOff = new AbstractAction(WinMain.app.trad("ctf_action_menu.light_off")) {
                public void actionPerformed(ActionEvent e) {
                    File directory = new File(WinMain.app.path() + "/resources/CTFs/" + ctf.getDirname());
                    StartVirtualCamera camera = new StartVirtualCamera();
                    camera.lightOff(directory);
                }
            };
            JMenuItem lightOffCtfMenuItem = new JMenuItem(lightOff);
            lightOffCtfMenuItem.setIcon(Icon.get("light_off"));
            popupMenu.add(lightOffCtfMenuItem);
        }

        // "files" maps a local file name to a download URL; one menu item is added for each file
        // not yet present in the CTF folder.
        if (ctf.getFiles() instanceof JSONObject) {
            JSONObject filesJSONObject = ctf.getFiles();
            for (Object key : filesJSONObject.keySet()) {
                final String fileName = (String) key;
                final String fileUrl = (String) filesJSONObject.get(key);

                File file = new File(WinMain.app.path() + "/resources/CTFs/" + ctf.getDirname() + "/" + fileName);
                // Files already on disk get no download item.
                if (file.exists()) {
                    continue;
                }

                if (fileUrl instanceof String) {
                    AbstractAction downloadAction = new AbstractAction(WinMain.app.trad("ctf_action_menu.download_file") + fileName) {
                        public void actionPerformed(ActionEvent e) {
                            downloadFile(fileUrl, fileName, WinMain.app.path() + "/resources/CTFs/" + ctf.getDirname());
                        }
                    };
                    JMenuItem downloadTheFileMenuItem = new JMenuItem(downloadAction);
                    downloadTheFileMenuItem.setIcon(Icon.get("download"));
                    popupMenu.add(downloadTheFileMenuItem);
                }
            }
        }

        // Placed 150 px left of the main frame's right edge, at the row's top: row 3 with a row
        // height of 30 gives y = 90.
        popupMenu.show(dataTable, WinMain.frame.getWidth() - 150, row * dataTable.getRowHeight());
    }

    /**
     * The download thread is started before loading.show(); the thread closes the bar with
     * finish() on success and on IOException.
     */
    private void downloadFile(String fileUrl, String fileName, String directoryPath) {
        try {
            BarreDeChargement loading = new BarreDeChargement(true);

            Thread downloadThread = new Thread(() -> {
                loading.setText(WinMain.app.trad("loading_text.download_git") + " : " + fileUrl);
                try {
                    // The loading text is set inside the thread, before the connection opens.
                    URL url = new URL(fileUrl);
                    HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                    httpURLConnection.getContentLength();

                    try (InputStream inputStream = httpURLConnection.getInputStream()) {
                        File directory = new File(directoryPath);
                        if (directory.exists()) {
                            File ctfsDirectory = new File(WinMain.app.path() + "/resources/CTFs");
                            File targetFile = new File(directory, fileName);
                            // Both paths are compared in canonical form: the CTF folder must lie
                            // under resources/CTFs and the target under the CTF folder. A name
                            // such as "../x" resolves outside and throws IOException, which ends
                            // in the error dialog.
                            if (!isWithin(ctfsDirectory, directory) || !isWithin(directory, targetFile)) {
                                throw new IOException("Invalid file path: " + fileName);
                            }
                            try (FileOutputStream outputStream = new FileOutputStream(targetFile)) {
                                // Streams the response in 1024-byte chunks until read returns -1,
                                // so the file is never held in memory whole.
                                byte[] buffer = new byte[1024];
                                int bytesRead;
                                while ((bytesRead = inputStream.read(buffer)) != -1) {
                                    outputStream.write(buffer, 0, bytesRead);
                                }
                            }
                            loading.finish();
                        } else {
                            // A missing CTF folder is reported as FileNotFoundException, which the
                            // catch below treats like any other IOException.
                            throw new FileNotFoundException(directoryPath);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // The bar is closed before the error dialog is shown, which names the file
                    // that failed.
                    loading.finish();
                    JOptionPane.showMessageDialog(null, WinMain.app.trad("ctf.download_file_failed") + " " + fileName, WinMain.app.trad("msg.title.error"), JOptionPane.ERROR_MESSAGE);
                }
            });

            downloadThread.start();

            loading.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The separator is appended so a sibling with a shared prefix does not match: base "/a/CTFs"
     * gives "/a/CTFs/", which "/a/CTFs2/f" does not start with. A target equal to the base also
     * returns false.
     */
    private static boolean isWithin(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath() + File.separator;
        return target.getCanonicalPath().startsWith(basePath);
    }
}
