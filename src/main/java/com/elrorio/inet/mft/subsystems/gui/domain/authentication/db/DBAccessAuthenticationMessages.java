/*
 * Shows the controller's modal error and information dialogs, then reports back to a listener.
 * Both the message and title texts come from a Resources object, looked up with keys in a static
 * table that is decoded when the class loads. After the error dialog it calls onErrorAcknowledged,
 * and after the information dialog it calls onDispose.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.db;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DBAccessAuthenticationMessages {

    private static final String[] strings = {decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};
    private final Component parent;
    private final Resources resources;

    public DBAccessAuthenticationMessages(Component parent) {
        this.parent = parent;
        // The Resources object is built from the first table entry; entries 1 to 4 are the lookup
        // keys for the two dialogs.
        resources = new Resources(strings[0]);
    }

    public void showError(DBAccessAuthenticationMessagesListener controller) {
        // showMessageDialog is modal and blocks until the user closes it, so the listener runs
        // only after that.
        JOptionPane.showMessageDialog(parent, resources.getString(strings[2]), resources.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE);
        controller.onErrorAcknowledged();
    }

    public void showInformation(DBAccessAuthenticationMessagesListener controller) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[3]), resources.getString(strings[4]),
                JOptionPane.INFORMATION_MESSAGE);
        controller.onDispose();
    }

    // First step of decoding a string table entry.
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] ^= 0x1b;
        return chars;
    }

    // Second step: XOR with a repeating five-value key.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        // Position i uses the key case i % 5; for example index 7 gives 2 and uses the third key,
        // so the key repeats every five characters.
        for (int i = 0; length > i; i++) {
            char c = chars[i];
            char key;
            switch (i % 5) {
                case 0:
                    key = 'D';
                    break;
                case 1:
                    key = 19;
                    break;
                case 2:
                    key = 'G';
                    break;
                case 3:
                    key = 'T';
                    break;
                default:
                    key = 27;
                    break;
            }
            chars[i] = (char) (c ^ key);
        }
        // intern returns the pooled instance, so equal decoded entries share one String.
        return new String(chars).intern();
    }
}
