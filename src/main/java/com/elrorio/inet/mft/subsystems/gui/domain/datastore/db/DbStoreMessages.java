/*
 * Shows modal dialogs for the database store form, then drives the caller through DbStoreCallback.
 * The URL and username dialogs use ERROR_MESSAGE and end in onValidationError, while the pool size
 * dialog uses INFORMATION_MESSAGE and ends in onClose. Dialog texts come from a Resources bundle
 * whose name and keys are held in the static strings table, which is filled once when the class
 * loads.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.db;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DbStoreMessages {

    private final Component owner;
    private final Resources resources;

    /**
     * Index 0 names the bundle, indices 1 and 4 are title keys, and indices 2, 3 and 5 are message
     * keys.
     */
    private static final String[] strings;

    public DbStoreMessages(Component owner) {
        this.owner = owner;
        resources = new Resources(strings[0]);
    }

    public void showUrlError(DbStoreCallback callback) {
        // showMessageDialog blocks until the user closes the dialog, so the callback runs only
        // after that.
        JOptionPane.showMessageDialog(owner, resources.getString(strings[2]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        callback.onValidationError();
    }

    public void showUsernameError(DbStoreCallback callback) {
        JOptionPane.showMessageDialog(owner, resources.getString(strings[3]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        callback.onValidationError();
    }

    public void showPoolSizeError(DbStoreCallback callback) {
        JOptionPane.showMessageDialog(owner, resources.getString(strings[5]), resources.getString(strings[4]),
            JOptionPane.INFORMATION_MESSAGE);
        callback.onClose();
    }

    static {
        strings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
        };
    }

    /**
     * XORs the first element with 24 only when the array has fewer than two elements, and returns
     * the same array.
     */
    private static char[] decodeChars(String s) {
        char[] cc = s.toCharArray();
        if (cc.length < 2) {
            cc[0] ^= 24;
        }
        return cc;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5 (91, 117, 21, 67,
     * 24), so position 7 uses 21. The result is interned, so equal texts share one instance.
     */
    private static String decodeString(char[] cc) {
        for (int i = 0, l = cc.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    cc[i] ^= (char) 91;
                    break;
                case 1:
                    cc[i] ^= (char) 117;
                    break;
                case 2:
                    cc[i] ^= (char) 21;
                    break;
                case 3:
                    cc[i] ^= (char) 67;
                    break;
                default:
                    cc[i] ^= (char) 24;
            }
        }
        return new String(cc).intern();
    }
}
