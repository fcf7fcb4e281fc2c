package com.zentanor.ctfs.language;

public class LanguageMap {

    public LanguageMap(){

    }

    /**
     * Returns the key unchanged; no translation happens here.
     */
    public String get(String param) {
        return param;
    }
}
