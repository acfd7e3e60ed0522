/*
 * Shows the error popups for a rejected report name, as modal JOptionPane messages parented to the
 * given component. Titles and messages are read from a Resources bundle using keys from a static
 * string table. After a popup is dismissed, both methods call close on the supplied view, and both
 * use the same title key.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reports;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ReportMessenger {

    private final Component parentComponent;
    private final Resources resources;

    /**
     * The resource bundle name is taken from the table, which is already filled because static
     * initialisation runs before any instance is built.
     */
    public ReportMessenger(Component parentComponent) {
        this.parentComponent = parentComponent;
        resources = new Resources(encodedStrings[2]);
    }

    /**
     * showMessageDialog blocks until the user dismisses it, so close runs only afterwards.
     */
    public void showFailure(ReportDialogCloseable view) {
        JOptionPane.showMessageDialog(parentComponent, resources.getString(encodedStrings[1]), resources.getString(encodedStrings[0]), JOptionPane.ERROR_MESSAGE);
        view.close();
    }

    /**
     * The detail is passed to getString together with the message key, so the popup can include
     * the rejected text.
     */
    public void showFailureWithDetail(ReportDialogCloseable view, String detail) {
        JOptionPane.showMessageDialog(parentComponent, resources.getString(encodedStrings[3], detail), resources.getString(encodedStrings[0]), JOptionPane.ERROR_MESSAGE);
        view.close();
    }

    /**
     * Filled at class initialisation; index 0 is the shared title key and index 2 the bundle name
     * used by the constructor.
     */
    private static final String[] encodedStrings = {
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars("")),
            decodeString(encodeChars(""))
    };

    /**
     * Only the first character is changed, XOR 0x4c, and only for input shorter than two
     * characters.
     */
    static private char[]
    encodeChars(String input) {
        char[] retChars = input.toCharArray();
        if (retChars.length < 2) {
            retChars[0] ^= 0x4c;
        }
        return retChars;
    }

    /**
     * Each character is XORed in place with a key cycling by position mod 5 through 97, 17, 26,
     * 24, 76. For example, position 4 uses 76 and position 5 starts over at 97. The result is
     * interned.
     */
    static private String
    decodeString(char[] input) {
        int len = input.length;
        char[] retChars = input;
        for (int a = 0; a < len; a++) {
            int b = a;
            char key = retChars[a];
            switch (b % 5) {
                case 0:
                    key = (char) (key ^ 97);
                    break;
                case 1:
                    key = (char) (key ^ 17);
                    break;
                case 2:
                    key = (char) (key ^ 26);
                    break;
                case 3:
                    key = (char) (key ^ 24);
                    break;
                default:
                    key = (char) (key ^ 76);
            }
            retChars[a] = key;
        }
        return new String(retChars).intern();
    }
}
