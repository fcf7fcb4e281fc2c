/*
 * Checks that a version has exactly four numbers: "2.0.1" and null both fail.
 */
package com.zentanor.ctfs.app;

public class Validator {

    /**
     * A version is four dot-separated numbers, such as 2.0.1.3.
     */
    public static boolean validateVersion(String version) {
        return version != null && version.matches("\\d+\\.\\d+\\.\\d+\\.\\d+");
    }
}
