/*
 * Shows modal error boxes over the parent component, with title and text taken from resources, and
 * then calls release on the given NameResultListener. Because showMessageDialog blocks, release
 * runs only after the user dismisses the box. showFormattedError differs only in passing a
 * parameter to the text lookup.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.name;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class NameMessageBox {

    /**
     * This is the owner component for the option panes; JOptionPane places the box relative to it.
     */
    private final Component parent;
    private final Resources resources;

    private static final String[] strings = new String[] {
        decode(toXorChars(""))
        , decode(toXorChars(""))
        , decode(toXorChars(""))
        , decode(toXorChars(""))
    };

    public NameMessageBox(Component parent) {
        this.parent = parent;
        resources = new Resources(strings[2]);
    }

    public void showError(NameResultListener listener) {
        JOptionPane.showMessageDialog(
            parent,
            resources.getString(strings[3]),
            resources.getString(strings[0]),
            JOptionPane.ERROR_MESSAGE
        );
        // Called after the box closes, so the listener can react to the dismissed error.
        listener.release();
    }

    public void showFormattedError(NameResultListener listener, String parameter) {
        JOptionPane.showMessageDialog(
            parent,
            resources.getString(strings[1], parameter),
            resources.getString(strings[0]),
            JOptionPane.ERROR_MESSAGE
        );
        listener.release();
    }

    // Decodes the obfuscated string constants.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            // Alters only a one-character input, by XOR with 0x10; longer inputs pass through
            // unchanged.
            chars[0] ^= 0x10;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // XORs each char in place with a key chosen by its index modulo 5, then interns the
        // result.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 75;
                    break;
                case 1:
                    key = 115;
                    break;
                case 2:
                    key = 86;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 16;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
