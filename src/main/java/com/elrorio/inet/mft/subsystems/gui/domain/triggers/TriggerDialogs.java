/*
 * Shows modal option-pane dialogs for trigger list failures and for confirming a removal, then
 * reports the result to the given callback. Both failure dialogs use the same title key and end by
 * calling callback.onError. Message texts come from a resource bundle whose name and keys are held
 * in keyStrings.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class TriggerDialogs {

    private final Component parent;
    private final Resources strings;

    public TriggerDialogs(Component parent) {
        this.parent = parent;
        // keyStrings[3] is the bundle name; the other five entries are keys inside that bundle.
        strings = new Resources(keyStrings[3]);
    }

    public void showFailure(TriggerListCallback callback) {
        JOptionPane.showMessageDialog(parent,
                strings.getString(keyStrings[2]),
                strings.getString(keyStrings[1]),
                JOptionPane.ERROR_MESSAGE);
        // Runs only after the user dismisses the dialog, because showMessageDialog blocks until
        // then.
        callback.onError();
    }

    public void showNamedFailure(TriggerListCallback callback, String name) {
        // The rejected name is passed as a format argument to the message key.
        JOptionPane.showMessageDialog(parent,
                strings.getString(keyStrings[0], name),
                strings.getString(keyStrings[1]),
                JOptionPane.ERROR_MESSAGE);
        callback.onError();
    }

    public void confirmRemove(TriggerListCallback callback, TriggerEntry item) {
        int i = JOptionPane.showConfirmDialog(parent,
                strings.getString(keyStrings[5], item.name),
                strings.getString(keyStrings[4]),
                JOptionPane.YES_NO_OPTION);
        // Only Yes removes the item; No, or closing the window, returns another code and leads to
        // onCancel.
        if (i == JOptionPane.YES_OPTION) {
            callback.removeItem(item);
        } else {
            callback.onCancel();
        }
    }

    private static final String[] keyStrings = {
    decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")),

    decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars(""))
    };

    static private char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) {
          c[0] ^= 0xB;
        }
        return c;
    }
    
    // XOR-decodes an obfuscated string
    static private String decryptString(char[] data) {
        for (int i = 0, len = data.length; i < len; ++i)
            data[i] = (char) ((int) data[i] ^ (i % 5 != 0 ? (i % 5 != 1 ? (i % 5 != 2 ? (i % 5 != 3 ? 0x0B : 0x16) : 0x4C) : 0x2C) : 0x12));
        return new String(data).intern();
    }
}
