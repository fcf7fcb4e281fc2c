package com.zentanor.ctfs.modules.challenge;

import com.zentanor.ctfs.CtfUI;
import com.zentanor.ctfs.app.GlobalVariables;
import com.zentanor.ctfs.modules.AbstractModule;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * This is the challenge list of the java application, you can launch a challenge through the created module.
 */
public class ModuleChallenge extends AbstractModule {

  /** The category tab the user selected, selected again when the page is printed anew. */
  private String selectedCategory;

  public ModuleChallenge() {
    // Display
    priority = 1000;
    name = "challenge";
    description = "Démarrez le challenge que vous souhaitez, puis récuprer le flag, bonne chance !";
    iconMenu = "ctf";
    textMenu = "Les captures de Flag";
  }

  @Override
  public Boolean isInMenuLeft() {
    return true;
  }

  /**
   * One tab per category of resources/ctfs.json, each the list of its CTFs. The tab selected before
   * stays selected; a category that no longer exists leaves the first tab.
   */
  @Override
  public JComponent printContentPage() {
    JTabbedPane tabs = new JTabbedPane();
    try (Reader reader = Files.newBufferedReader(Paths.get(GlobalVariables.rootDirectory, "resources", "ctfs.json"), StandardCharsets.UTF_8)) {
      JSONObject categories = (JSONObject) new JSONParser().parse(reader);
      for (Object category : categories.keySet()) {
        tabs.addTab((String) category, new CtfUI().datagrid((String) category, (String) category, (JSONArray) categories.get(category)));
      }
    } catch (IOException | ParseException e) {
      throw new IllegalStateException("ctfs.json illisible", e);
    }
    if (tabs.indexOfTab(selectedCategory) >= 0) {
      tabs.setSelectedIndex(tabs.indexOfTab(selectedCategory));
    }
    tabs.addChangeListener(e -> selectedCategory = tabs.getTitleAt(tabs.getSelectedIndex()));
    return tabs;
  }
}
