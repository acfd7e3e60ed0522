/*
 * Shows four kinds of modal drop-zone notice: not found, failed with a caller-supplied message,
 * warning and success. Each is followed by a messageClosed call on the callback once the user
 * dismisses it. All four share one title key and one resource bundle and differ only in the
 * message key they take from the constant array, which is decoded at class load.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class NotificationDialogs {

    private final Component parent;
    private final Resources resources;

    public NotificationDialogs(Component parent) {
        this.parent = parent;
        // Entry 4 names the bundle and entry 1 the shared title; entries 5, 2, 3 and 0 are the
        // not-found, failed, warning and success messages.
        resources = new Resources(strings[4]);
    }

    public void showNotFound(NotificationCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[5]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        callback.messageClosed();
    }

    public void showFailed(NotificationCallback callback, String message) {
        // The caller's message is handed to the lookup along with the key, so the text shown
        // depends on both.
        String text = resources.getString(strings[2], message);
        JOptionPane.showMessageDialog(parent, text, resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        callback.messageClosed();
    }

    public void showWarning(NotificationCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[3]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        callback.messageClosed();
    }

    public void showSuccess(NotificationCallback callback) {
        // The callback fires only after this blocking call returns.
        JOptionPane.showMessageDialog(parent, resources.getString(strings[0]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        callback.messageClosed();
    }

    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    static private char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only input shorter than two characters is changed here, by XOR with 59 on its first
        // character before decode runs.
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 59);
        return chars;
    }

    // Reverses the XOR masking of a string constant.
    static private String decode(char[] s) {
        int value;
        char[] chars = s;
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            // The mask cycles by index mod 5, so index 3 is XORed with 80 and index 8 with the
            // same value.
            value = chars[index] ^
                    ((index % 5 == 0) ? 54 : (index % 5 == 1) ? 43 :
                            (index % 5 == 2) ? 88 : (index % 5 == 3) ? 80 : 59);
            chars[index] = (char) value;
        }
        return new String(chars).intern();
    }
}
