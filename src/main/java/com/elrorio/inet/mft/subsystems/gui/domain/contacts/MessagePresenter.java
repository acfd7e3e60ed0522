/*
 * Shows one fixed error message box over a parent component and then closes the calling
 * controller. The resource bundle name, message key and title key are decoded once when the class
 * loads. The dialog is modal, so the close call waits until the user dismisses it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessagePresenter {
    // internal state

    private final Component parent;
    private final Resources resources;

    // construction

    public MessagePresenter(Component parent) {
        this.parent = parent;
        // strings[0] names the bundle. strings[1] is the message key and strings[2] the title key
        // in showMessage.
        this.resources = new Resources(strings[0]);
    }

    // public API

    public void showMessage(DialogCloseable controller) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[1]), resources.getString(strings[2]), JOptionPane.ERROR_MESSAGE);
        controller.close();
    }

    private static final String[] strings = new String[3];
    
    static {
    	strings[0] = decodeString(stringToChars(""));
    	strings[1] = decodeString(stringToChars(""));
    	strings[2] = decodeString(stringToChars(""));
    }

    /**
     * A one-char input is XORed here with 2 and then with 107 in decodeString.
     */
    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 2;
        return chars;
    }

    /**
     * XORs each char in place with one of five keys picked by its index modulo 5. For example,
     * index 6 gives 6 % 5 = 1, so key 58.
     */
    private static String decodeString(char[] encoded) {
        for (int i = 0, n = encoded.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                	encoded[i] ^= 107;
                	break;
                case 1:
                	encoded[i] ^= 58;
                	break;
                case 2:
                	encoded[i] ^= 12;
                	break;
                case 3:
                	encoded[i] ^= 47;
                	break;
                default:
                	encoded[i] ^= 2;
                	break;
            }
        }
        return new String(encoded).intern();
    }
}
