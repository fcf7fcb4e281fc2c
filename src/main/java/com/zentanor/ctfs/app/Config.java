/*
 * Keeps application settings as name/value strings, backed by an XML file under the program root
 * and a set of built-in defaults. The constructor fills the defaults, then either reads every
 * direct child element of the file's root into the map or, when the file is absent, adopts the
 * defaults and writes them out. _value checks the loaded map first and falls back to the defaults.
 * change edits memory only; save must be called to write the file.
 */
package com.zentanor.ctfs.app;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Config {

    /**
     * Built as root + "/" + the app.directory.config property; if that property was not loaded,
     * the path ends in the text "null".
     */
    private final String configFile;
    /**
     * Static, so every Config instance reads and writes the same map.
     */
    private static Map<String, String> config = new HashMap<>();

    // Configuration par defaut
    private final Map<String, String> configDefault = new HashMap<>();

    public Config(){
        configFile = GlobalVariables.rootDirectory + "/" + GlobalVariables.appProperties.getProperty("app.directory.config");
        try {
            // Defaults are filled before reading the file so _value can fall back to them for keys
            // the file lacks.
            loadDefaultConfig();

            File file = new File(configFile);
            if(file.exists()){

                // Créer un constructeur de document XML
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // Refuser les DTD (entités externes)
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder builder = factory.newDocumentBuilder();

                // Lire le fichier XML
                Document document = builder.parse(file);

                Element racine = document.getDocumentElement();
                // Only direct children of the root are read; each child's name becomes a key.
                NodeList liste = racine.getChildNodes();

                // Parcourir les enfants du nœud racine
                for (int i = 0; i < liste.getLength(); i++) {
                    // Skips whitespace text and comment nodes that sit between the elements.
                    if (liste.item(i).getNodeType() == Element.ELEMENT_NODE) {
                        // Récupérer le nom et la valeur de chaque enfant
                        Element element = (Element) liste.item(i);
                        String nomElement = element.getNodeName();
                        // Example: <port_dvwa>8080</port_dvwa> gives key "port_dvwa" with value
                        // "8080"; an empty element gives "".
                        String valeurElement = element.getTextContent();

                        // Ajouter la paire clé-valeur au map
                        config.put(nomElement, valeurElement);
                    }
                }
            }else{
                // With no file on disk, the defaults become the settings and are saved at once to
                // create the file.
                config = configDefault;
                save();
            }
        }catch (Exception e){
            // Parse or read errors are rethrown unchecked, so a bad file stops startup in App's
            // catch block.
            throw new RuntimeException(e);
        }
    }

    public void change(String name, String value){
        config.put(name, value);
    }


    public void loadDefaultConfig(){
        configDefault.put("language","fr");
        configDefault.put("port_dvwa","8080");
        configDefault.put("port_juiceshop","3000");
        configDefault.put("port_netcat","1234");
        // Null defaults are skipped by save, so these two keys do not appear in a freshly written
        // file.
        configDefault.put("user_mail",null);
        configDefault.put("user_uuid",null);
        configDefault.put("main_menu_position","right");
        configDefault.put("main_menu_size","min");
        configDefault.put("server_enable","true");
        configDefault.put("last_module","");
    }

    /**
     *
     * @param key Nom de la propriété dans config
     * @return String
     */
    public String _value(String key) {
        // A stored value wins; otherwise the default is used, e.g. a file without port_netcat
        // yields "1234", and an unknown key yields null.
        if(config.containsKey(key))
            return config.get(key);
        else{
            return configDefault.getOrDefault(key, null);
        }
    }

    public void save(){
        try{
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder = factory.newDocumentBuilder();
            Document document = builder.newDocument();
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
            Transformer transformer = transformerFactory.newTransformer();
            // hydration
            Element racine = document.createElement("config");
            // Parcourir la table config et générez les nœuds XML
            for (String clé : config.keySet()) {
                String valeur = config.get(clé);
                // Null values are left out of the file.
                if(valeur != null){
                    // A key that is not a valid XML element name makes createElement throw a
                    // DOMException, which the catch below does not handle.
                    Element element = document.createElement(clé);
                    element.setTextContent(valeur);
                    racine.appendChild(element);
                }
            }
            // Ajout de la racine dans document xml
            document.appendChild(racine);
            // Writes the file, creating it when it does not exist yet.
            File file = new File(configFile);
            StreamResult result = new StreamResult(file);
            DOMSource source = new DOMSource(document);
            // The whole map is rewritten each time, replacing the previous file contents.
            transformer.transform(source, result);
        } catch (ParserConfigurationException | TransformerException e) {
            // Failures are only printed; the caller is not told the file was not written.
            e.printStackTrace();
        }
    }

}
