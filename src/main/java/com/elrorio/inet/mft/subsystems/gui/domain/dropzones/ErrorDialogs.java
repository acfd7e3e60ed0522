/*
 * Shows modal error messages for an unavailable or an invalid drop-zone case, then notifies the
 * callback once the user dismisses the dialog. Both dialogs share one title and differ only in
 * their message key. The bundle name, the title and both message keys are constant-array entries
 * decoded at class load.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ErrorDialogs {

    private final Component parent;
    private final Resources resources;

    public ErrorDialogs(Component parent) {
        this.parent = parent;
        // Entry 3 names the bundle; entry 0 is the shared title, and entries 1 and 2 are the two
        // messages.
        resources = new Resources(strings[3]);
    }

    public void showUnavailable(DialogCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[1]), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        // showMessageDialog blocks until the dialog is closed, so the callback runs only after the
        // user has dismissed it.
        callback.messageClosed();
    }

    public void showInvalid(DialogCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[2]), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        callback.messageClosed();
    }

    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
    };

    static private char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 127);
        return chars;
    }

    // Reverses the XOR masking of a string constant.
    static private String decode(char[] s) {
        int value;
        char[] chars = s;
        int length = chars.length;
        for (int index = 0; length > index; index++) {
            // The mask cycles by index mod 5, so index 9 (9 mod 5 = 4) is XORed with 127.
            value = chars[index] ^
                    ((index % 5 == 0) ? 37 : (index % 5 == 1) ? 92 :
                            (index % 5 == 2) ? 1 : (index % 5 == 3) ? 108 : 127);
            chars[index] = (char) value;
        }
        return new String(chars).intern();
    }
}
