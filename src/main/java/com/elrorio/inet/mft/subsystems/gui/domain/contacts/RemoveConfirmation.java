/*
 * Asks the user a yes/no question about removing a contact and reports the answer to a listener.
 * The message, which includes the contact's name, and the title come from a resource bundle whose
 * name and keys are decoded when the class loads. Exactly one of the listener's onDelete or
 * onDisposed is called for each confirmRemove call.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import com.elrorio.inet.mft.Contact;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class RemoveConfirmation {
    // internal state

    private final Component parent;
    private final Resources resources;

    // construction

    public RemoveConfirmation(Component parent) {
        this.parent = parent;
        this.resources = new Resources(strings[0]);
    }

    // public API

    public void confirmRemove(RemoveConfirmationListener listener, Contact contact) {
        // contact.getName() is passed as an argument to the message lookup. A null contact fails
        // here, before any dialog opens.
        int result = JOptionPane.showConfirmDialog(parent, resources.getString(strings[1], contact.getName()), resources.getString(strings[2]), JOptionPane.YES_NO_OPTION);
        // Only YES leads to deletion. NO, and closing the dialog, which returns CLOSED_OPTION,
        // both go to onDisposed.
        if (result == JOptionPane.YES_OPTION)
            listener.onDelete(contact);
        else
            listener.onDisposed();
    }

    private static final String[] strings = new String[3];
    
    static {
    	strings[0] = decodeString(stringToChars(""));
    	strings[1] = decodeString(stringToChars(""));
    	strings[2] = decodeString(stringToChars(""));
    }

    /**
     * A one-char input is XORed here with 0x75 and then with 99 in decodeString.
     */
    private static char[] stringToChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2)
            chars[0] ^= 0x75;
        return chars;
    }

    /**
     * XORs each char in place with the key for its index modulo 5. For example, index 8 gives 8 %
     * 5 = 3, so key 94.
     */
    private static String decodeString(char[] encoded) {
        for (int i = 0, n = encoded.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                	encoded[i] ^= 99;
                	break;
                case 1:
                	encoded[i] ^= 19;
                	break;
                case 2:
                	encoded[i] ^= 37;
                	break;
                case 3:
                	encoded[i] ^= 94;
                	break;
                default:
                	encoded[i] ^= 117;
                	break;
            }
        }
        return new String(encoded).intern();
    }
}
