package com.zentanor.ctfs.modules;

import com.zentanor.ctfs.app.GlobalVariables;
import com.zentanor.ctfs.logs.Log;
import com.zentanor.ctfs.ui.GlobalUI;

import java.io.File;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds modules by scanning class files on disk: each subfolder of com/zentanor/ctfs/modules is
 * one module. Its classes named Module* are instantiated and stored under the folder name.
 */
public class ModuleLoader {
    private String directoryPath;

    public ModuleLoader(){
    }

    public void loadModules()
    {
        Log log = new Log(ModuleLoader.class);

        // Expects classes unpacked in a directory; when the location is a jar file, the check
        // below fails and no modules load. The location URL is decoded, so a space stays a space.
        String folder = Paths.get(URI.create(ModuleLoader.class.getProtectionDomain().getCodeSource().getLocation().toString())) + File.separator;
        String directoryPath = folder + "com/zentanor/ctfs/modules/";
        File directory = new File(directoryPath);

        if (!directory.exists() || !directory.isDirectory()) {
            log.add("error","Erreur de chargement des modules");
            // Le chemin spécifié n'existe pas ou n'est pas un dossier
            return;
        }
        // Parcourir chaque sous-dossier
        File[] subDirectories = directory.listFiles(File::isDirectory);
        // listFiles returns null on an I/O error; an empty folder gives an empty array and the
        // loop does nothing.
        if (subDirectories == null) {
            log.add("error","Aucun module n'a été trouvé");
            // Aucun sous-dossier trouvé ou une erreur d'accès aux dossiers
            return;
        }
        for (File subDirectory : subDirectories) {
            // Parcourir les fichiers de classe .class dans le dossier actuel
            File[] classFiles = subDirectory.listFiles((dir, name) -> name.endsWith(".class"));
            if (classFiles != null) {
                for (File classFile : classFiles) {
                    try {
                        // File name without extension, e.g. ModuleChallenge.class becomes
                        // ModuleChallenge.
                        String nameClass = classFile.getName().replace(folder,"").replace(".class","");

                        // Folder name relative to the modules directory, e.g.
                        // .../modules/challenge gives challenge.
                        String currentModule = ModuleLoader.getRelativePath(subDirectory.getPath(),directoryPath);

                        // Inner classes such as Module...$1 also match this prefix; they are
                        // either skipped through the cast check or fail to construct.
                        if(nameClass.startsWith("Module"))
                        {
                            String className = "com.zentanor.ctfs.modules."+currentModule+"."+nameClass;

                            Class<?> clazz = Class.forName(className);

                            // asSubclass throws ClassCastException for non-module classes, caught
                            // below, so this test is always true when reached.
                            if (AbstractModule.class.isAssignableFrom(clazz.asSubclass(AbstractModule.class))) {
                                Class<? extends AbstractModule> moduleClass = clazz.asSubclass(AbstractModule.class);
                                try {
                                    // Récupérer le constructeur par défaut de la classe fille
                                    Constructor<? extends AbstractModule> constructor = moduleClass.getConstructor();
                                    // Keyed by folder, so several Module classes in one folder
                                    // overwrite each other; the last one listed wins, in an order
                                    // listFiles does not specify.
                                    GlobalVariables.modules.put(currentModule, constructor.newInstance());
                                } catch (Exception e) {
                                    System.out.println(e);
                                    log.add("error","Error init module");
                                }
                            }
                        }
                    } catch (ClassNotFoundException | ClassCastException e) {
                        log.add("error","module not loaded");
                    }
                }
            }
        }
        // The sorted result is not stored; print() sorts again on its own.
        sortModulesByPriority();
    }

    public void print()
    {
        LinkedHashMap<String, AbstractModule> modules = sortModulesByPriority();

        // Tracks whether a page has been drawn, the remembered module's or else the first one's.
        // Each page call replaces the general panel, so the last page drawn stays visible.
        final boolean[] firstIteration = {true};

        for (Map.Entry<String, AbstractModule> entry : modules.entrySet()) {
            String nameIndex = entry.getKey();
            AbstractModule instance = entry.getValue();

            GlobalUI.mainMenu.addModule(instance);
            GlobalUI.topMenu.addModule(instance);

            // The default last_module "" matches no key, so on first run the first module by
            // priority is shown.
            if(GlobalVariables.config._value("last_module").equals(nameIndex) && GlobalVariables.modules.containsKey(GlobalVariables.config._value("last_module"))){
                if(instance.getFullPanel())
                {
                    instance.printPage();
                }else{
                    instance.printFullPage();
                }
                firstIteration[0] = false;
            }else if(firstIteration[0])
            {
                if(instance.getFullPanel())
                {
                    instance.printPage();
                }else{
                    instance.printFullPage();
                }

                firstIteration[0] = false;
            }
        }
    }

     /**
      * Sorted by descending priority. The sort is stable, so modules with equal priority keep the
      * HashMap's unspecified order.
      */
     public static LinkedHashMap<String, AbstractModule> sortModulesByPriority() {
        // Convertir la HashMap en une liste d'objets Map.Entry
        List<Map.Entry<String, AbstractModule>> entryList = new ArrayList<>(GlobalVariables.modules.entrySet());

        // Trier la liste par ordre décroissant de priorité des instances de AbstractModule
        entryList.sort(Comparator.comparing(entry -> entry.getValue().getPriority(), Comparator.reverseOrder()));

        // Créer une nouvelle LinkedHashMap à partir de la liste triée
        LinkedHashMap<String, AbstractModule> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<String, AbstractModule> entry : entryList) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }

    /**
     * Both leading slashes are removed so the URL form "/C:/..." becomes a valid Windows path and
     * both strings compare in the same form.
     */
    public static String getRelativePath(String directoryPath, String subDirectoryPath) {
        if(directoryPath.startsWith("/")){
            directoryPath = directoryPath.substring(1);
        }
        if(subDirectoryPath.startsWith("/")){
            subDirectoryPath = subDirectoryPath.substring(1);
        }
        Path path1 = Paths.get(directoryPath);
        Path path2 = Paths.get(subDirectoryPath);

        // Removes every separator, e.g. ("/a/modules/challenge", "/a/modules/") gives challenge;
        // nested folders collapse, so x/y gives xy.
        return path1.toString().replace(path2.toString(),"").replace("\\","").replace("/","");
    }
}
