/*
 * Shows modal JOptionPane messages for the access-rules editor, then reports the result to an
 * AccessRulesListener. The two error messages always end with onMessageDismissed. The remove
 * confirmation calls removeRule when the user picks Yes, and onRemoveCancelled for No or a closed
 * dialog. All texts come from the Resources bundle named by resourceKeys[0], and the address is
 * filled in where the text names one.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.manageraccess;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class MessageDialogs {

    private final Component parent;
    private final Resources resources;

    private static final String[] resourceKeys;
    static {
        resourceKeys = new String[] {
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
                decodeString(prepareChars("")),
        };
    }

    /**
     * parent is the owner for every dialog, so the messages stay in front of the settings window.
     */
    public MessageDialogs(Component parent) {
        this.parent = parent;
        resources = new Resources(resourceKeys[0]);
    }

    /**
     * showMessageDialog blocks until the user closes it, so onMessageDismissed runs only after
     * dismissal.
     */
    public void showError(AccessRulesListener listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(resourceKeys[2]), resources.getString(resourceKeys[1]), JOptionPane.ERROR_MESSAGE);
        listener.onMessageDismissed();
    }

    /**
     * The rejected address is passed to getString with the message key, so the text can show it.
     */
    public void showDuplicateError(AccessRulesListener listener, String address) {
        JOptionPane.showMessageDialog(parent, resources.getString(resourceKeys[5], address), resources.getString(resourceKeys[1]), JOptionPane.ERROR_MESSAGE);
        listener.onMessageDismissed();
    }

    /**
     * Only YES_OPTION removes the rule. Choosing No, or closing the window (which returns
     * CLOSED_OPTION), leads to onRemoveCancelled.
     */
    public void confirmRemove(AccessRulesListener listener, IPAccessRule rule) {
        if (JOptionPane.showConfirmDialog(parent, resources.getString(resourceKeys[3], rule.getAddressMask()), resources.getString(resourceKeys[4]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            listener.removeRule(rule);
            if (AccessRulesPanel.loopBreakFlag == 0) {
                return;
            }
        }
        listener.onRemoveCancelled();
    }

    /**
     * A single-character input gets its first character XORed with one more constant before
     * decoding.
     */
    private static char[] prepareChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) chars[0] ^= 4;
        return chars;
    }

    /**
     * XORs each character with one of the key values chosen by its position modulo 5, then interns
     * the result.
     */
    private static String decodeString(char[] characters) {
        char[] chars = characters;
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= i % 5 == 0 ? 67 : i % 5 == 1 ? 27 : i % 5 == 2 ? 71 : i % 5 == 3 ? 67 : 4;
        }
        return new String(chars).intern();
    }
}
