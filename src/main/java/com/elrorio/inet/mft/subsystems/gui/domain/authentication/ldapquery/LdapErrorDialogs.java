/*
 * Shows the modal message boxes used by the LDAP query controller and then reports back to the
 * listener that asked for them. Each of the five validation errors uses the same title resource
 * with its own message and calls onCancel on the listener. The completion notice is an information
 * box with its own title, and it calls onClose instead. Message texts are looked up by key in a
 * resource bundle loaded once per instance.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldapquery;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class LdapErrorDialogs {

    private static final String[] strings = new String[]{xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")), xorDecode(toXorChars("")),
            xorDecode(toXorChars("")), xorDecode(toXorChars(""))};

    private final Component parent;
    private final Resources resources;

    /**
     * The resource bundle is created once here and reused by every dialog this instance shows.
     */
    public LdapErrorDialogs(final Component parent) {
        this.parent = parent;
        this.resources = new Resources(strings[2]);
    }

    public void showNoServerError(final LdapQueryListener listener) {
        // showMessageDialog blocks until the user dismisses the box, so onCancel runs only
        // afterwards.
        JOptionPane.showMessageDialog(parent, resources.getString(strings[4]), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        listener.onCancel();
    }

    public void showNoUserDnError(final LdapQueryListener listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[1]), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        listener.onCancel();
    }

    public void showNoBaseDnError(final LdapQueryListener listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[5]), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        listener.onCancel();
    }

    public void showNoFilterError(final LdapQueryListener listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[3]), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        listener.onCancel();
    }

    public void showNoTemplateError(final LdapQueryListener listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[6]), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        listener.onCancel();
    }

    /**
     * Unlike the error dialogs, this one uses a separate title and the information icon, and it
     * ends by calling onClose rather than onCancel.
     */
    public void showFailoverWarning(final LdapQueryListener listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[8]), resources.getString(strings[7]), JOptionPane.INFORMATION_MESSAGE);
        listener.onClose();
    }

    // Single-character strings get an extra XOR before decoding
    private static char[] toXorChars(final String source) {
        char[] chars = source.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 42;
        }

        return chars;
    }

    // Decodes the characters in place with a repeating five-value XOR key
    private static String xorDecode(final char[] source) {
        int length = source.length;
        for (int i = 0; i < (length = length); i++) {
            char[] target = source;
            int index = i;
            char current = target[index];
            int key;
            // i is never negative, so the remainder is always between 0 and 4 and the default
            // branch never runs.
            switch (i % 5) {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 121;
                    break;
                case 2:
                    key = 80;
                    break;
                case 3:
                    key = 121;
                    break;
                case 4:
                    key = 42;
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            target[index] = ((char) (current ^ key));
        }
        return new String(source).intern();
    }

}
