/*
 * Shows the modal message dialogs of the database log service form: a connection error, an
 * authentication error and an informational warning. Each method blocks in JOptionPane until the
 * user dismisses the dialog, and only then notifies the given listener, so the listener's
 * follow-up runs after the dialog is gone. Both error dialogs share one title key and end in
 * onErrorDismissed, while the warning ends in onWarningDismissed. All texts come from a Resources
 * bundle whose name is taken from the key table.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging.db;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DbLogDialogs {

    private final Component component;
    private final Resources resources;

    /**
     * JOptionPane positions each dialog relative to this component's window.
     */
    public DbLogDialogs(Component component) {
        this.component = component;
        resources = new Resources(messageKeys[4]);
    }

    public void showConnectionError(DbLogDialogListener listener) {
        JOptionPane.showMessageDialog(component, resources.getString(messageKeys[1]),
                resources.getString(messageKeys[0]), JOptionPane.ERROR_MESSAGE);
        listener.onErrorDismissed();
    }

    public void showAuthenticationError(DbLogDialogListener listener) {
        JOptionPane.showMessageDialog(component, resources.getString(messageKeys[5]),
                resources.getString(messageKeys[0]), JOptionPane.ERROR_MESSAGE);
        listener.onErrorDismissed();
    }

    public void showWarning(DbLogDialogListener listener) {
        JOptionPane.showMessageDialog(component, resources.getString(messageKeys[3]),
                resources.getString(messageKeys[2]), JOptionPane.INFORMATION_MESSAGE);
        listener.onWarningDismissed();
    }

    private static final String[] messageKeys = new String[] {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    /**
     * A one-character string has its first char XORed with 119 before xorDecode; longer strings
     * are returned as they are.
     */
    private static char[] toXorChars(String s) {
        char[] input = s.toCharArray();
        if (input.length < 2) {
            input[0] ^= (char) 119;
        }
        return input;
    }

    /**
     * Each char is XORed in place with a mask chosen by position modulo 5; for example, position 6
     * takes the case 1 mask. The result is interned.
     */
    private static String xorDecode(char[] input) {
        for (int i = 0, n = input.length; i < n; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 0x49;
                    break;
                case 1:
                    mask = 0x1E;
                    break;
                case 2:
                    mask = 0x6;
                    break;
                case 3:
                    mask = 0x14;
                    break;
                default:
                    mask = 0x77;
                    break;
            }
            input[i] ^= (char) mask;
        }
        return new String(input).intern();
    }
}
