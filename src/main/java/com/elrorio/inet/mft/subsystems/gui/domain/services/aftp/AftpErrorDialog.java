/*
 * Shows one modal error box over a parent component, with its title and message text looked up
 * through a Resources instance. The resource name and both keys come from a static string table
 * built once when the class loads, by running each literal through toChars and then decode, so the
 * constructor and showError depend on that initialisation having finished.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.aftp;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class AftpErrorDialog {
    private final Component parent;
    private final Resources resources;

    public AftpErrorDialog(Component parent) {
        this.parent = parent;
        // Index 2 of the table names the resource set; indexes 0 and 1 are keys looked up later in
        // showError.
        this.resources = new Resources(encryptedStrings[2]);
    }

    public void showError() {
        // Blocks until the user dismisses the box; index 1 supplies the message key and index 0
        // the title key, shown with the error icon.
        JOptionPane.showMessageDialog(this.parent, this.resources.getString(encryptedStrings[1]), this.resources.getString(encryptedStrings[0]), JOptionPane.ERROR_MESSAGE);
    }

    private static final String[] encryptedStrings = new String[]{AftpErrorDialog.decode(AftpErrorDialog.toChars("")), AftpErrorDialog.decode(AftpErrorDialog.toChars("")), AftpErrorDialog.decode(AftpErrorDialog.toChars(""))};

    /**
     * Turns a literal into a mutable array that decode rewrites in place; a one-character literal
     * first has that character XORed with 79.
     */
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 79);
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String decode(char[] chars) {
        int length = chars.length;
        int index = 0;
        while (index < length) {
            int key;
            switch (index % 5) {
                case 0: {
                    key = 38;
                    break;
                }
                case 1: {
                    key = 84;
                    break;
                }
                case 2: {
                    key = 103;
                    break;
                }
                case 3: {
                    key = 105;
                    break;
                }
                default: {
                    key = 79;
                }
            }
            // The key depends only on the position, for example index 7 gives 7 % 5 == 2 and so
            // key 103, the same key as index 2.
            chars[index] = (char)(chars[index] ^ key);
            ++index;
        }
        // Interning returns the pooled instance, so equal decoded strings are the same object.
        return new String(chars).intern();
    }
}
