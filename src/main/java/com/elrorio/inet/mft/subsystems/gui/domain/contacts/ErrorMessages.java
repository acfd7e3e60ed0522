/*
 * Shows error and warning message boxes over a parent component and then closes the controller
 * that asked for them. Texts come from a resource bundle whose name, like the message keys, is
 * decoded when the class loads. Each public method blocks on a modal JOptionPane, and the
 * controller is closed only after the user dismisses it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ErrorMessages {
    // internal state

    private final Component parent;
    private final Resources resources;

    // construction

    public ErrorMessages(Component parent) {
        this.parent = parent;
        // strings[0] is the bundle name. Index 1 is the shared title key, and indexes 2 to 4 are
        // the message keys for the detail, warning and plain error boxes.
        this.resources = new Resources(strings[0]);
    }

    // public API

    public void showError(WarningDialogCloseable controller) {
        // showMessageDialog is modal, so controller.close runs only after the user dismisses the
        // box.
        JOptionPane.showMessageDialog(parent, resources.getString(strings[4]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        controller.close();
    }

    public void showErrorDetail(WarningDialogCloseable controller, String error) {
        // The error text goes to getString as an extra argument, to be placed into the detail
        // message.
        JOptionPane.showMessageDialog(parent, resources.getString(strings[2], error), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        controller.close();
    }

    public void showWarning(WarningDialogCloseable controller) {
        // Uses the same title and the ERROR_MESSAGE icon as the two error methods; only the
        // message key differs.
        JOptionPane.showMessageDialog(parent, resources.getString(strings[3]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
        controller.close();
    }

    private static final String[] strings = new String[5];
    
    static {
    	strings[0] = decodeString(stringToChars(""));
    	strings[1] = decodeString(stringToChars(""));
    	strings[2] = decodeString(stringToChars(""));
    	strings[3] = decodeString(stringToChars(""));
    	strings[4] = decodeString(stringToChars(""));
    }

    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x7d;
        return chars;
    }

    /**
     * Decodes in place by XORing each char with the key for its index modulo 5. For example, index
     * 4 uses key 125.
     */
    private static String decodeString(char[] encoded) {
        for (int i = 0, n = encoded.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                	encoded[i] ^= 72;
                	break;
                case 1:
                	encoded[i] ^= 80;
                	break;
                case 2:
                	encoded[i] ^= 127;
                	break;
                case 3:
                	encoded[i] ^= 14;
                	break;
                default:
                	encoded[i] ^= 125;
                	break;
            }
        }
        return new String(encoded).intern();
    }
}
