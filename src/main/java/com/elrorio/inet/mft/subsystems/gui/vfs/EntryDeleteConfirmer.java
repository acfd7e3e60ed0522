/*
 * Asks the user, in a yes/no dialog, whether a data loss prevention rule entry should be deleted,
 * and reports the answer to a DlpEntryListener. The message key, title key and bundle name come
 * from the STRINGS table and are looked up through Resources.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.DataLossPrevention;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class EntryDeleteConfirmer {

    private final Component parent;

    private final Resources resources;

    private static final String[] STRINGS = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))};

    public EntryDeleteConfirmer(Component parent) {
        this.parent = parent;
        // STRINGS is static, so it is filled during class initialization, before any constructor
        // reads it.
        this.resources = new Resources(STRINGS[2]);
    }

    public void confirmDelete(DlpEntryListener listener, DataLossPrevention.Entry entry) {
        // Only an explicit Yes calls onEntrySelected; No, or closing the dialog (CLOSED_OPTION),
        // goes to onCancel, so the listener gets exactly one of the two calls per request.
        if (JOptionPane.showConfirmDialog(parent, resources.getString(
                STRINGS[0], entry.getRuleName()), resources
                .getString(STRINGS[1]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            listener.onEntrySelected(entry);
        } else {
            listener.onCancel();
        }
    }

    // Decodes an embedded string constant.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 73;
        }
        return chars;
    }

    /**
     * Changes the array in place, XORing each char with one of five values picked by index modulo
     * five, so index 7 uses the third value, then interns the result.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            int x;
            switch (i % 5) {
                case 0:
                    x = 51;
                    break;
                case 1:
                    x = 98;
                    break;
                case 2:
                    x = 6;
                    break;
                case 3:
                    x = 65;
                    break;
                default:
                    x = 73;
            }
            chars[i] ^= x;
        }
        return new String(chars).intern();
    }

}
