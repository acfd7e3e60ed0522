/*
 * Asks the user, through a modal Swing yes/no dialog, whether a virtual file descriptor should be
 * removed, and reports the answer to a removal listener. The message and title are looked up in a
 * resource bundle, using keys from a static string table that is built when the class loads. Each
 * confirmation produces exactly one callback: removed with the descriptor on Yes, or cancelled
 * otherwise.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import com.elrorio.inet.vfs.VirtualFileDescriptor;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DeleteConfirmer {

    private final Component parent;
    private final Resources resources;
    private static final String[] encodedStrings = {
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))
    };

    public DeleteConfirmer(Component parent) {
        this.parent = parent;
        // The bundle name is the third table entry, and the other two entries are message keys, so
        // the order of the entries must stay fixed.
        resources = new Resources(encodedStrings[2]);
    }

    public void confirmDelete(DescriptorRemovalListener listener, VirtualFileDescriptor descriptor) {
        // showConfirmDialog blocks until the user answers, and the descriptor path is passed as a
        // message argument. Closing the window returns CLOSED_OPTION, which takes the cancelled
        // branch just as No does.
        if (JOptionPane.showConfirmDialog(parent,
                resources.getString(encodedStrings[1], descriptor.getPath()),
                resources.getString(encodedStrings[0]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            listener.removed(descriptor);
        } else {
            listener.cancelled();
        }
    }

    private static char[] toXorChars(String s) {
        char[] r = s.toCharArray();
        if (r.length < 2) {
            r[0] ^= 0x25;
        }
        return r;
    }

    // XOR-decodes a string table entry with a repeating five-value key
    private static String decodeXor(char[] s) {
        for (int m = 0; m < s.length; m++) {
            int key;
            switch (m % 5) {
                case 0:
                    key = 48;
                    break;
                case 1:
                    key = 70;
                    break;
                case 2:
                    key = 27;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 37;
                    break;
            }
            s[m] = (char) (s[m] ^ key);
        }
        // intern returns the pooled instance, so equal keys share one String object.
        return new String(s).intern();
    }
}
