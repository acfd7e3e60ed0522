/*
 * Shows modal error and confirmation dialogs about IP access rules and reports the user's answer
 * back to an IpAccessRuleHandler. All texts come from a Resources bundle named by a table entry
 * and are looked up by keys from the same table. showMessageDialog blocks until the user dismisses
 * it, so errorAcknowledged is called only after the error has been seen. confirmRemoval reports a
 * Yes answer through removalConfirmed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

import com.elrorio.inet.mft.security.IPAccessRule;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class IpAccessDialogHelper {

    private static final String[] strings;

    private final Component parent;
    private final Resources resources;

    static {
        strings = new String[]{decode(toChars("")),
                decode(toChars("")),
                decode(toChars("")), decode(toChars("")),
                decode(toChars("")), decode(toChars(""))};
    }

    public IpAccessDialogHelper(Component parent) {
        this.parent = parent;
        // Each helper opens its own bundle, and the entries in strings are keys into it.
        resources = new Resources(strings[2]);
    }

    public void showMessage(IpAccessRuleHandler handler) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[5]), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        handler.errorAcknowledged();
    }

    public void showMessageFor(IpAccessRuleHandler handler, String message) {
        // This is like showMessage, but the caller's message is passed to the text lookup as an
        // extra argument.
        JOptionPane.showMessageDialog(parent, resources.getString(strings[1], message), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        handler.errorAcknowledged();
    }

    public void confirmRemoval(IpAccessRuleHandler handler, IPAccessRule rule) {
        // The rule's address mask is passed to the prompt lookup. showConfirmDialog returns
        // CLOSED_OPTION when the window is closed, and that is not YES_OPTION, so closing the
        // dialog takes the same path as answering No.
        if (JOptionPane.showConfirmDialog(parent, resources.getString(strings[3], rule.getAddressMask()), resources.getString(strings[4]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            handler.removalConfirmed(rule);
            if (!IPAccessView.enabled) {
                return;
            }
        }
        handler.removalCancelled();
    }

    // Decodes the obfuscated string constants.
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0xb;
        }
        return cs;
    }

    /**
     * Keys cycle every five chars by i % 5. For example, index 6 gives 6 % 5 = 1, so that char is
     * XORed with 86.
     */
    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 86;
                    break;
                case 2:
                    key = 38;
                    break;
                case 3:
                    key = 58;
                    break;
                default:
                    key = 11;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
