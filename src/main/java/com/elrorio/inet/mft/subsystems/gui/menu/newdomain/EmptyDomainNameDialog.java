/*
 * Shows a modal error box, then tells the Flags listener that the user has acknowledged it. The
 * title, the message and the resource bundle name all come from the strings array. toChars and
 * then decode build that array once, when the class loads.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.newdomain;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class EmptyDomainNameDialog {

    private final Component parent;
    private final Resources resources;

    /**
     * Index 0 is the title key, index 1 the message key and index 2 the resource bundle name.
     */
    private final static String[] strings = new String[]{
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars(""))
    };

    public EmptyDomainNameDialog(Component parent) {
        this.parent = parent;
        this.resources = new Resources(strings[2]);
    }

    public void showError(Flags flags) {
        // showMessageDialog blocks until the user closes the box, so onErrorAcknowledged runs only
        // after that.
        JOptionPane.showMessageDialog(parent, resources.getString(strings[1]), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        flags.onErrorAcknowledged(this);
    }

    // Unmasks the encoded string constants.
    private static char[] toChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            // In a one-character value, the character is first XORed with 0x1a, and decode then
            // XORs it with 125 at index 0.
            chars[0] ^= 0x1a;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key repeats every five positions: 125, 38, 33, 72, 26. For example, index 7
            // gives 7 % 5 = 2 and so key 33.
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 38;
                    break;
                case 2:
                    key = 33;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the shared String instance for equal content.
        return new String(chars).intern();
    }

}
