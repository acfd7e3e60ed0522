/*
 * Shows modal JOptionPane messages for the LDAP authentication editor and then steers the caller
 * through its callbacks. Each show method reads a message and a title from a Resources bundle,
 * using keys held in a static table, and waits until the user closes the dialog. The three error
 * dialogs then call onBack, and the password notice calls onCancel. parent positions the dialogs.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldap;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class LdapAuthenticationDialogs {
    
    private final Component parent;
    private final Resources resources;

    /**
     * Index 4 is passed to the Resources constructor. Indexes 5, 6 and 0 are the message keys for
     * the host, account and SslRequired errors, and index 1 is their shared title key. Indexes 3
     * and 2 are the message and title keys for the password notice.
     */
    private static final String[] encryptedStrings = {decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars("")),
            decrypt(toXorChars("")), decrypt(toXorChars(""))};

    public LdapAuthenticationDialogs(Component parent) {
        this.parent = parent;
        this.resources = new Resources(encryptedStrings[4]);
    }

    /**
     * showMessageDialog blocks, so onBack runs only after the user dismisses the error; in
     * LdapAuthenticationPresenter that reopens the form through its handler.
     */
    public void showHostRequired(LdapAuthenticationCallbacks callbacks) {
        JOptionPane.showMessageDialog(parent, resources
                .getString(encryptedStrings[5]), resources
                .getString(encryptedStrings[1]),
                JOptionPane.ERROR_MESSAGE);
        callbacks.onBack();
    }

    /**
     * Same flow as the host error, with its own message key; it is raised when the bind DN field
     * is empty.
     */
    public void showAccountRequired(LdapAuthenticationCallbacks callbacks) {
        JOptionPane.showMessageDialog(parent, resources
                .getString(encryptedStrings[6]), resources
                .getString(encryptedStrings[1]),
                JOptionPane.ERROR_MESSAGE);
        callbacks.onBack();
    }

    /**
     * Raised by the presenter's SslRequired check, which fails when the proxy is enabled but has
     * an empty host.
     */
    public void showSslRequired(LdapAuthenticationCallbacks callbacks) {
        JOptionPane.showMessageDialog(parent, resources
                .getString(encryptedStrings[0]), resources
                .getString(encryptedStrings[1]),
                JOptionPane.ERROR_MESSAGE);
        callbacks.onBack();
    }

    /**
     * Uses the information icon and its own title; onCancel follows, which does nothing in
     * LdapAuthenticationPresenter.
     */
    public void showPasswordWarning(LdapAuthenticationCallbacks callbacks) {
        JOptionPane.showMessageDialog(parent, resources
                .getString(encryptedStrings[3]), resources
                .getString(encryptedStrings[2]),
                JOptionPane.INFORMATION_MESSAGE);
        callbacks.onCancel();
    }

    /**
     * Input shorter than two characters has its first char flipped with this class's own fixed
     * value; longer input is returned as it is.
     */
    private static char[] toXorChars(String str) {

        char[] chars = str.toCharArray();

        if (chars.length < 2) {
            chars[0] ^= 0x1a;
        }

        return chars;
    }

    // Decodes an entry of the string table with a repeating five-value XOR key.
    private static String decrypt(char[] chars) {

        // The keys chosen by index mod 5 differ from those in the other classes, so each table has
        // to pass through its own class's pair of methods.
        for (int i = 0, j = chars.length; i < j; i++) {

            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;

                case 1:
                    key = 3;
                    break;

                case 2:
                    key = 108;
                    break;

                case 3:
                    key = 93;
                    break;

                default:
                    key = 26;
                    break;
            }

            chars[i] ^= key;
        }

        return new String(chars).intern();
    }
}
