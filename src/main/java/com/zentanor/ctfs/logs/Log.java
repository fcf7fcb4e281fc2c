/*
 * Wraps a Log4j logger named after the given class; add maps a type string, case-insensitively, to
 * a log level and sends the message only while GlobalVariables.isDebug is true.
 */
package com.zentanor.ctfs.logs;

import com.zentanor.ctfs.app.GlobalVariables;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class Log {

    private Logger manager;

    public Log(Class cls){
        manager = LogManager.getLogger(cls);
    }

    public void add(String type, String message)
    {
        // When the flag is false, every message is dropped, errors included.
        if(GlobalVariables.isDebug)
        {
            // The type must not be null, since toLowerCase is called on it.
            switch (type.toLowerCase()){
                case "debug":
                    manager.debug(message);
                    break;
                case "info":
                    manager.info(message);
                    break;
                case "warn":
                    manager.warn(message);
                    break;
                case "error":
                    manager.error(message);
                    break;
                default:
                    // For an unknown type, only a warning naming that type is written; the message
                    // itself is not logged.
                    manager.warn("Type de log inconnu : " + type);
            }
        }
    }
}
