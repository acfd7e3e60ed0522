/*
 * Shows a modal error message, with its text and title taken from a resource bundle, and then
 * calls close on the Dismissable it was given. The bundle name and the two message keys are built
 * once, when the class loads, from the encodedStrings table; xorDecode derives each one char by
 * char with a repeating key.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class EmptySyslogHostDialog {

    private final Component owner;

    private final Resources resources;

    /**
     * Index 2 is the bundle name passed to Resources; indices 0 and 1 are the message and title
     * keys read in showError.
     */
    private static final String[] encodedStrings = {
            xorDecode(toXorChars("")),
            xorDecode(toXorChars("")),
            xorDecode(toXorChars(""))
    };

    public EmptySyslogHostDialog(Component owner) {
        this.owner = owner;
        this.resources = new Resources(encodedStrings[2]);
    }

    public void showError(Dismissable dismissable) {
        JOptionPane.showMessageDialog(owner, resources.getString(encodedStrings[0]), resources.getString(encodedStrings[1]), JOptionPane.ERROR_MESSAGE);
        // Runs only after the user dismisses the message, because showMessageDialog blocks until
        // then.
        dismissable.close();
    }

    private static char[] toXorChars(String s) {
        final char[] chars = s.toCharArray();
        if (2 > chars.length) {
            chars[0] ^= 0x0007;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        char[] decoded = chars;
        int[] keys = {0x0049, 0x000E, 0x007F, 0x0040, 0x0007};
        for (int i = 0, k = decoded.length; i < k; i++) {
            // Each char is XORed with the key at its index modulo five, so index 5 reuses the
            // first key.
            decoded[i] ^= keys[i % keys.length];
        }
        return new String(decoded).intern();
    }
}
