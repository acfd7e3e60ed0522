/*
 * Shows modal error-type message boxes over an owner component. The message and title texts come
 * from a Resources lookup, and its keys come from a string table decoded once when the class
 * loads.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDialogs {
    private final Component owner;
    private final Resources resources;

    /**
     * Each literal goes through toXorChars and then xorDecode. Index 2 is passed to the Resources
     * constructor, index 0 is the shared title key, and indexes 1 and 3 are the message keys.
     */
    private final static String[] encodedStrings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), };

    public MessageDialogs(Component owner) {
        this.owner = owner;
        resources = new Resources(encodedStrings[2]);
    }

    public void showErrorMessage() {
        JOptionPane.showMessageDialog(owner, resources.getString(encodedStrings[3]), resources.getString(encodedStrings[0]), JOptionPane.ERROR_MESSAGE);
    }

    public void showWarningMessage() {
        JOptionPane.showMessageDialog(owner, resources.getString(encodedStrings[1]), resources.getString(encodedStrings[0]), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Only arrays shorter than two chars get their first char flipped with a fixed mask; longer
     * strings pass through unchanged.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x25;
        }
        return chars;
    }

    /**
     * XORs each char in place with a key that repeats every five positions, so chars 0 and 5 share
     * a key, and returns the interned result.
     */
    private static String xorDecode(char[] strChars) {
        for (int i = 0, len = strChars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 25;
                    break;
                case 2:
                    key = 82;
                    break;
                case 3:
                    key = 36;
                    break;
                default:
                    key = 37;
                    break;
            }
            strChars[i] = (char) (strChars[i] ^ key);
        }
        return new String(strChars).intern();
    }
}
