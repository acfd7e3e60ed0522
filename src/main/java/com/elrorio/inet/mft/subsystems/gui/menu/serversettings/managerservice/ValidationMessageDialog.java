/*
 * Shows a modal error message over the given parent when the host is missing, then tells the
 * caller it was dismissed. The message text and title come from a resource bundle, and the bundle
 * name and keys are constants restored when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ValidationMessageDialog {

    private final Component parent;
    private final Resources resources;

    private static final String[] encodedStrings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    public ValidationMessageDialog(Component parent) {
        this.parent = parent;
        this.resources = new Resources(encodedStrings[2]);
    }

    public void showMessage(ManagerServiceCallbacks callbacks) {
        // JOptionPane.showMessageDialog blocks until the user closes the message, so onDismiss
        // runs only afterwards.
        JOptionPane.showMessageDialog(parent,
                resources.getString(encodedStrings[0]),
                resources.getString(encodedStrings[1]),
                JOptionPane.ERROR_MESSAGE);
        callbacks.onDismiss();
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'v';
        }
        return chars;
    }

    // Reverses the position-dependent XOR applied to the string constants.
    private static String xorDecode(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            // The key repeats every five characters, as in the other classes of this package but
            // with its own values.
            chars[index] ^= switch (index % 5) {
                case 0 -> 's';
                case 1 -> '>';
                case 2 -> '"';
                case 3 -> ':';
                default -> 'v';
            };
        }

        return new String(chars).intern();
    }
}
