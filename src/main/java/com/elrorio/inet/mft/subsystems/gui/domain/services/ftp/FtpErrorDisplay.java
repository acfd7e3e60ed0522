/*
 * Shows a fixed error message for the FTP service form as a modal JOptionPane. The constructor
 * loads a resource bundle named by one constant. showError looks up the message and title under
 * the other two constants and places the dialog relative to the given parent.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.ftp;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class FtpErrorDisplay {

    private final Component parent;
    private final Resources resources;
    private static final String[] KEYS = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))};

    public FtpErrorDisplay(Component parent) {
        this.parent = parent;
        // The bundle is loaded once per display and reused by every showError call.
        this.resources = new Resources(FtpErrorDisplay.KEYS[2]);
    }

    public void showError() {
        // The call blocks until the user dismisses the dialog, because message dialogs are modal.
        JOptionPane.showMessageDialog(this.parent, this.resources.getString(FtpErrorDisplay.KEYS[0]), this.resources.getString(FtpErrorDisplay.KEYS[1]), JOptionPane.ERROR_MESSAGE);
    }

    private static char[] toChars(String s) {
        // Only a one-character string is altered: its character is XORed with 20.
        char[] chars = s.toCharArray();

        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 20);
        }

        return chars;
    }

    // Removes the XOR mask from the stored string constants.
    private static String decode(char[] chars) {
        int length = chars.length;
        char[] source = chars;

        for (int i = 0; (length = length) > i; ++i) {
            char[] target = source;
            int j = i;
            char current = target[j];
            int key;

            // The key repeats every five characters as 10, 113, 82, 75 and 20; position 6
            // therefore uses 113.
            switch(i % 5) {
                case 0:
                    key = 10;
                    break;
                case 1:
                    key = 113;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 75;
                    break;
                default:
                    key = 20;
            }

            target[j] = (char)(current ^ key);
        }

        return (new String(source)).intern();
    }
}
