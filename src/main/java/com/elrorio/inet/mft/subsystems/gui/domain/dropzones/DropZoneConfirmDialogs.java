/*
 * Asks the user, in a modal yes/no dialog, to confirm deleting or enabling a drop zone, and
 * reports the answer through the callback instead of returning it. Each call ends in exactly one
 * callback method: the confirmed method, with the descriptor, on Yes, or the matching cancelled
 * method otherwise. The bundle name, titles and message keys all come from the constant array,
 * decoded at class load.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.inet.mft.DropZoneDescriptor;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DropZoneConfirmDialogs {

    private final Component parent;
    private final Resources resources;

    public DropZoneConfirmDialogs(Component parent) {
        this.parent = parent;
        // Entry 2 names the bundle; entries 0 and 1 serve the delete dialog, and entries 3 and 4
        // the enable dialog.
        resources = new Resources(strings[2]);
    }

    public void confirmDelete(ConfirmCallback confirmCallback, DropZoneDescriptor dropZoneDescriptor) {
        // The zone name is handed to the message lookup along with the key, and the call blocks
        // until the dialog closes.
        int option = JOptionPane.showConfirmDialog(parent, resources.getString(strings[1], dropZoneDescriptor.getZoneName()), resources.getString(strings[0]), JOptionPane.YES_NO_OPTION);
        if (option == JOptionPane.YES_OPTION) {
            confirmCallback.deleteConfirmed(dropZoneDescriptor);
            return;
        }
        // Both No and closing the window (CLOSED_OPTION) end here as a cancel.
        confirmCallback.deleteCancelled();
    }

    public void confirmEnable(ConfirmCallback confirmCallback, DropZoneDescriptor dropZoneDescriptor) {
        int option = JOptionPane.showConfirmDialog(parent, resources.getString(strings[4], dropZoneDescriptor.getZoneName()), resources.getString(strings[3]), JOptionPane.YES_NO_OPTION);
        if (option == JOptionPane.YES_OPTION) {
            confirmCallback.enableConfirmed(dropZoneDescriptor);
            return;
        }
        // As with delete, any answer other than Yes counts as a cancel and carries no descriptor.
        confirmCallback.enableCancelled();
    }

    private static final String[] strings = {
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),

    };

    static private char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 42);
        return chars;
    }

    // Reverses the XOR masking of a string constant.
    static private String decode(char[] s) {
        int value;
        char[] chars = s;
        int length = chars.length;
        // The mask cycles by index mod 5, so index 6 (6 mod 5 = 1) is XORed with 120.
        for (int index = 0; length > index; index++) {
            value = chars[index] ^
                    ((index % 5 == 0) ? 2 : (index % 5 == 1) ? 120 :
                            (index % 5 == 2) ? 7 : (index % 5 == 3) ? 109 : 42);
            chars[index] = (char) value;
        }
        return new String(chars).intern();
    }
}
