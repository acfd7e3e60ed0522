/*
 * Shows modal error message boxes over a parent component, with title and message text read from a
 * resource bundle opened with a key from the strings table. showError uses a fixed message, while
 * showErrorDetail passes extra text along with its message key; both use the same title key.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class FormErrorDialogs {

    /**
     * Owner for positioning; JOptionPane centres on it, or uses a default frame when it is null.
     */
    private final Component parent;
    private final Resources resources;

    public FormErrorDialogs(Component parent) {
        this.parent = parent;
        resources = new Resources(strings[0]);
    }

    public void showError() {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[2]), resources.getString(strings[1]),
            JOptionPane.ERROR_MESSAGE);
    }

    /**
     * detail is passed to Resources with the message key so the text can carry it.
     */
    public void showErrorDetail(String detail) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[3], detail), resources.getString(strings[1]),
            JOptionPane.ERROR_MESSAGE);
    }

    private static final String[] strings = {decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray("")),
            decodeString(toCharArray(""))};

    private static char[] toCharArray(String s) {
        char[] chars = s.toCharArray();
        // Input shorter than two characters has its first char XORed with 81; longer input is
        // unchanged.
        if (chars.length < 2)
            chars[0] ^= 81;
        return chars;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decodeString(char[] chars) {
        int len;
        char[] cs = chars;
        int res = (len = cs.length);
        for ( int j = 0; (res = len) > j; j++) {
            char c1 = cs[j];
            char c2;
            // Key char chosen by index modulo 5, so index 6 takes the second case.
            switch (j % 5) {
            case 0:
                c2 = 'R';
                break;
            case 1:
                c2 = 'y';
                break;
            case 2:
                c2 = 'C';
                break;
            case 3:
                c2 = 'O';
                break;
            default:
                c2 = 'Q';
            }
            cs[j] = (char) (c1 ^ c2);
        }
        return new String(cs).intern();
    }
}
