/*
 * Shows one of two error message boxes that share a title, then tells the presenter.
 * JOptionPane.showMessageDialog blocks until the user dismisses the box, so onErrorShown runs only
 * after it is closed. The texts come from a resource bundle named by one of the stored keys.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.info;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Displays error message dialogs and notifies the presenter once a dialog is closed.
 */
public class ValidationErrorDialog {

    private final Component parent;
    private final Resources resources;
    /**
     * Index 3 names the bundle, index 0 is the shared title, index 1 the retry text and index 2
     * the failure text.
     */
    private static final String[] messageKeys = new String[] {
            decode(toChars(""))
            , decode(toChars(""))
            , decode(toChars(""))
            , decode(toChars(""))
    };

    public ValidationErrorDialog(Component parent) {
        // The parent is not checked; JOptionPane centres a dialog with a null parent on a default
        // frame.
        this.parent = parent;
        this.resources = new Resources(messageKeys[3]);
    }

    /**
     * A null presenter would throw only after the dialog has been shown and closed.
     */
    public void showFailureDialog(NameInputPresenter presenter) {
        JOptionPane.showMessageDialog(parent, resources.getString(messageKeys[2]),
                resources.getString(messageKeys[0]), JOptionPane.ERROR_MESSAGE);
        presenter.onErrorShown();
    }

    public void showRetryDialog(NameInputPresenter presenter) {
        JOptionPane.showMessageDialog(parent, resources.getString(messageKeys[1]),
                resources.getString(messageKeys[0]), JOptionPane.ERROR_MESSAGE);
        presenter.onErrorShown();
    }

    // Decodes an encoded string constant.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x62;
        }
        return chars;
    }

    /**
     * Same per-index XOR scheme as the other decoders in this package, with its own five key
     * values, and the result is interned.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 63;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
