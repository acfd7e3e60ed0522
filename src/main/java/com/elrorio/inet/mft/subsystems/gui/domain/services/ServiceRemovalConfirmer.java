/*
 * Shows a Yes/No warning dialog before a service is removed and reports the answer to a
 * ServiceRemovalHandler. The message and title come from a resource bundle, and the service passes
 * through unchanged to the handler on Yes. Any other result, including closing the dialog, counts
 * as a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import com.elrorio.inet.mft.management.descriptors.ServiceDescriptor;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ServiceRemovalConfirmer {

    /**
     * Owner of the dialog; it is stored without a null check.
     */
    private final Component parent;
    private final Resources resources;

    public ServiceRemovalConfirmer(Component parent) {
        this.parent = parent;
        // Bundle name is strings[0]; strings[1] and strings[2] are the message and title keys.
        resources = new Resources(strings[0]);
    }

    public void confirmRemove(ServiceRemovalHandler handler, ServiceDescriptor service) {
        // Blocks until the user answers, since showConfirmDialog is modal.
        int option = JOptionPane.showConfirmDialog(
                parent, resources.getString(strings[1]), resources.getString(strings[2]), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
        // Closing the dialog returns CLOSED_OPTION, which takes the else branch and calls
        // onCancelled.
        if (option == JOptionPane.YES_OPTION) {
            handler.onConfirmed(service);
        } else {
            handler.onCancelled();
        }
    }

    /**
     * Returns the literal's chars, with an extra XOR on the first char when there are fewer than
     * two.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2)
            chars[0] = (char)(chars[0] ^ 87);
        return chars;
    }

    /**
     * XORs each char with a key picked by its index modulo 5 and interns the result.
     */
    private static String xorDecode(char[] chars) {
        for(int i = 0, len = chars.length; i < len; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 113;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 43;
                    break;
                default:
                    key = 87;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return (new String(chars)).intern();
    }


    /**
     * Filled at class initialization, so the constructor can use it; indexes 0 to 2 are the bundle
     * name, the message key and the title key.
     */
    private static final String[] strings = new String[] {
        // [0]
        xorDecode(toXorChars("")),
        // [1]
        xorDecode(toXorChars("")),
        // [2]
        xorDecode(toXorChars(""))
    };
}
