/*
 * Checks the shape of a user's email address.
 */
package com.zentanor.ctfs;

public class User {

    /**
     * True for an address shaped name@domain.tld.
     */
    public static boolean isValidEmail(String email) {
        // Whole-string match: joueur@example fails, because the last part needs a dot and two
        // letters or more.
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)*\\.[a-zA-Z]{2,}");
    }
}
