/*
 * Shows a single fixed error message, with its text and title read from a resource bundle, in a
 * modal error dialog, and then tells the caller it was shown. Because showMessageDialog blocks
 * until the user dismisses the dialog, onErrorShown runs only after that.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ErrorNotifier {

    private final Component parentComponent;
    private final Resources resources;

    /**
     * A null parent is accepted; JOptionPane then places the dialog over its default frame.
     */
    public ErrorNotifier(Component parentComponent) {
        this.parentComponent = parentComponent;
        resources = new Resources(encodedStrings[0]);
    }

    public void reportError(ErrorListener errorHandler) {
        JOptionPane.showMessageDialog(parentComponent, resources.getString(encodedStrings[1]), resources.getString(encodedStrings[2]), JOptionPane.ERROR_MESSAGE);
        errorHandler.onErrorShown();
    }

    private static char[] xorToChars(String str) {
        char[] charArray = str.toCharArray();
        if (charArray.length < 2) {
            charArray[0] = (char) (charArray[0] ^ 0x66);
        }
        return charArray;
    }

    // Decodes an XOR-masked string constant.
    private static String xorToString(char[] charArray) {
        // The key cycles every five characters: index 5 reuses the key of index 0, and index 9 the
        // key for remainder 4.
        for (int i = 0, len = charArray.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 102;
            }
            charArray[i] = (char) (charArray[i] ^ key);
        }
        return new String(charArray).intern();
    }

    private static final String[] encodedStrings = {
            xorToString(xorToChars("")),
            xorToString(xorToChars("")),
            xorToString(xorToChars(""))
    };
}
