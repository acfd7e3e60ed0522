/*
 * Shows modal error boxes for the add-connection form. Each method picks its own message key from
 * strings and uses strings[1] as the shared title. showMessageDialog blocks, so the callback's
 * onClosed always runs only after the user has dismissed the box. The Resources bundle is named by
 * strings[4].
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ConnectionMessenger {

    private final Component owner;
    private final Resources resources;

    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
    };

    /**
     * owner is the parent of every box, so the boxes centre over and block that window.
     */
    public ConnectionMessenger(Component owner) {
        this.owner = owner;
        this.resources = new Resources(strings[4]);
    }

    public void showSelectionRequired(ResultCallback callback) {
        JOptionPane.showMessageDialog(owner,
                resources.getString(strings[2]),
                resources.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE);
        callback.onClosed();
    }

    /**
     * The only message that takes an argument: the rejected name is passed to getString to be
     * placed in the text.
     */
    public void showNamedError(ResultCallback callback, String name) {
        JOptionPane.showMessageDialog(owner,
                resources.getString(strings[5], name),
                resources.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE);
        callback.onClosed();
    }

    public void showNoneSelected(ResultCallback callback) {
        JOptionPane.showMessageDialog(owner,
                resources.getString(strings[0]),
                resources.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE);
        callback.onClosed();
    }

    public void showConfirmationError(ResultCallback callback) {
        JOptionPane.showMessageDialog(owner,
                resources.getString(strings[3]),
                resources.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE);
        callback.onClosed();
    }

    public void showEmptyError(ResultCallback callback) {
        JOptionPane.showMessageDialog(owner,
                resources.getString(strings[6]),
                resources.getString(strings[1]),
                JOptionPane.ERROR_MESSAGE);
        callback.onClosed();
    }
    /**
     * Applies an extra XOR only to input shorter than two chars, using the same constant as
     * decodeString's default key.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'a';
        }
        return chars;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decodeString(char[] data) {
        char[] chars = data;
        for (int i = 0, len = chars.length; i < len; i++) {
            // Each char is XORed in place with one of five constants chosen by its index modulo 5;
            // the result is interned.
            chars[i] ^= switch (i % 5) {
                case 0 -> '<';
                case 1 -> '\016';
                case 2 -> '1';
                case 3 -> '`';
                default -> 'a';
            };
        }
        return new String(chars).intern();
    }}
