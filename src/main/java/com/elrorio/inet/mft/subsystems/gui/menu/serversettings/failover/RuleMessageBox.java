/*
 * Shows the rule editor's error and confirmation boxes through JOptionPane and reports the user's
 * answer to a RuleMessageListener. Each method blocks until the box is closed and then calls
 * exactly one listener callback.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.failover;

import com.elrorio.inet.mft.IPRuleSubstitutor;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class RuleMessageBox
{

    private final Component owner;
    private final Resources resources;

    public RuleMessageBox(Component owner) {
        this.owner = owner;
        // Texts come from a resource bundle named by the first entry of the static table.
        resources = new Resources(strings[0]);
    }

    public void showMissingIpError(RuleMessageListener listener) {
        JOptionPane.showMessageDialog(owner, resources.getString(strings[5]),
                resources.getString(strings[3]), JOptionPane.ERROR_MESSAGE);
        // Called only after the user closes the error box.
        listener.onErrorAcknowledged(this);
    }

    public void showMissingSubstitutionError(RuleMessageListener listener) {
        JOptionPane.showMessageDialog(owner, resources.getString(strings[4]),
                resources.getString(strings[3]), JOptionPane.ERROR_MESSAGE);
        // This error box reports through the warning callback, not the error one.
        listener.onWarningAcknowledged(this);
    }

    public void confirmRuleRemoval(RuleMessageListener listener, IPRuleSubstitutor.SubstitutionRule rule) {
        // For an exact rule its IP is inserted into the message. For any other rule type the box
        // shows an empty message.
        String message = rule instanceof IPRuleSubstitutor.ExactSubstitutionRule
                ? resources.getString(strings[1], ((IPRuleSubstitutor.ExactSubstitutionRule)rule).getIp())
                : "";
        int answer = JOptionPane.showConfirmDialog(owner, message, resources.getString(strings[2]),
                JOptionPane.YES_NO_OPTION);
        // Only YES confirms the removal. NO, or closing the box, counts as a decline.
        if (answer == JOptionPane.YES_OPTION) {
            listener.onRemoveConfirmed(this);
        } else {
            listener.onRemoveDeclined(this);
        }
    }

    /**
     * Bundle key and message keys, each decoded once when the class initializes.
     */
    private static final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))
    };

    // Reverses the XOR encoding of the string constants above.
    private static char[] decodeChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x26;
        }
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
            // Each character is XORed with one of five values by position modulo 5. For example,
            // index 3 is XORed with 14. The result is interned.
            chars[i] ^= i % 5 == 0 ? 23
                    : i % 5 == 1 ? 39
                    : i % 5 == 2 ? 105
                    : i % 5 == 3 ? 14
                    : 38;
        }
        return new String(chars).intern();
    }
}
