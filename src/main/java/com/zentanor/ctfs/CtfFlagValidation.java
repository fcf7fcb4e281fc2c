/*
 * Prompts for a flag in a dialog over the main frame and judges it by hashing it with SHA-256 and
 * comparing the hex with the CTF's flag_validation. The whole check, dialog and answer, runs in
 * the constructor.
 */
package com.zentanor.ctfs;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

import javax.swing.JOptionPane;

/**
 * Asks for the flag of a CTF: it is right when its SHA-256, in hex, is the CTF's flag_validation.
 */
public class CtfFlagValidation {

    public CtfFlagValidation(Ctf ctf) {
        String flag = JOptionPane.showInputDialog(WinMain.frame, WinMain.app.trad("win_validate_flag.label"), WinMain.app.trad("win_validate_flag.title"), JOptionPane.QUESTION_MESSAGE);
        // A cancelled or closed dialog gives null, so no message follows.
        if (flag == null) {
            return;
        }
        // An empty entry is reported wrong without being hashed.
        if (!flag.isEmpty() && sha256(flag).equals(ctf.getFlagValidation())) {
            JOptionPane.showMessageDialog(WinMain.frame, WinMain.app.trad("win_validate_flag.flag_ok"), WinMain.app.trad("win_validate_flag.title"), JOptionPane.INFORMATION_MESSAGE);
        } else {
            JOptionPane.showMessageDialog(WinMain.frame, WinMain.app.trad("win_validate_flag.flag_ko"), WinMain.app.trad("win_validate_flag.title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private static String sha256(String text) {
        try {
            // The UTF-8 bytes are hashed, and HexFormat.of() writes lowercase hex, two digits per
            // byte, 64 characters in all.
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
