/*
 * Shows the account form's validation errors as modal error dialogs, each with text read from one
 * resource bundle, and then calls the given callback's cancel. Because
 * JOptionPane.showMessageDialog blocks until the user closes it, cancel runs only after the dialog
 * is dismissed. One static key table serves every method: entry 4 names the bundle, entry 1 is the
 * title shared by every dialog, and the others are message keys.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDialogs {
    private final Component parent;
    private final Resources resources;
    /**
     * The indexes are fixed by use: 0 invalid phone, 1 title, 2 invalid e-mail, 3 empty login, 4
     * bundle name, 5 duplicate login, 6 password mismatch.
     */
    private static final String[] messageKeys = new String[]{decodeString(xorChars("")),
                                                             decodeString(xorChars("")),
                                                             decodeString(xorChars("")),
                                                             decodeString(xorChars("")),
                                                             decodeString(xorChars("")),
                                                             decodeString(xorChars("")),
                                                             decodeString(xorChars(""))};

    /**
     * The parent only places and owns the dialogs; with a null parent, JOptionPane falls back to a
     * default frame.
     */
    public MessageDialogs(Component _parent) {
        parent = _parent;
        resources = new Resources(messageKeys[4]);
    }

    public void showEmptyLogin(ValidationCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(messageKeys[3]), resources.getString(messageKeys[1]), JOptionPane.ERROR_MESSAGE);
        callback.cancel();
    }

    public void showDuplicateLogin(ValidationCallback callback, String login) {
        // This is the only message given an extra argument: the rejected login is passed to
        // getString along with its key.
        JOptionPane.showMessageDialog(parent, resources.getString(messageKeys[5], login), resources.getString(messageKeys[1]), JOptionPane.ERROR_MESSAGE);
        callback.cancel();
    }

    public void showPasswordMismatch(ValidationCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(messageKeys[6]), resources.getString(messageKeys[1]), JOptionPane.ERROR_MESSAGE);
        callback.cancel();
    }

    public void showInvalidEmail(ValidationCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(messageKeys[2]), resources.getString(messageKeys[1]), JOptionPane.ERROR_MESSAGE);
        callback.cancel();
    }

    public void showInvalidPhone(ValidationCallback callback) {
        JOptionPane.showMessageDialog(parent, resources.getString(messageKeys[0]), resources.getString(messageKeys[1]), JOptionPane.ERROR_MESSAGE);
        callback.cancel();
    }

    private static char[] xorChars(String string) {
        char chars[] = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 1;
        return chars;
    }

    private static String decodeString(char[] chars) {
        // XORs each character with 100, 80, 106, 64 or 1, chosen by its index modulo 5; index 3
        // gives key 64.
        for (int index = 0, length = chars.length; length > index; index++)
            switch (index % 5) {
                case 0:
                    chars[index] ^= 100;
                    break;

                case 1:
                    chars[index] ^= 80;
                    break;

                case 2:
                    chars[index] ^= 106;
                    break;

                case 3:
                    chars[index] ^= 64;
                    break;

                default:
                    chars[index] ^= 1;
                    break;
            }

        return new String(chars).intern();
    }
}
