/*
 * Shows modal option-pane messages after a custom authentication check fails or succeeds, then
 * notifies a MessageDialogListener. JOptionPane.showMessageDialog blocks until the user closes the
 * dialog, so each callback runs only after the dialog is dismissed. Titles and texts are read from
 * a Resources bundle whose base name is the last slot of the string table.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.custom;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class CustomAuthenticationDialogs {

    /**
     * The component the dialogs are positioned against; for a null parent JOptionPane uses a
     * default frame.
     */
    private final Component parent;
    private final Resources resources;

    /**
     * Slots 0 and 1 are the success title and text, 2 and 3 the failure title and text, and 4 the
     * bundle base name.
     */
    private static final String[] strings = {decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars("")),
            decodeXor(toXorChars(""))};

    public CustomAuthenticationDialogs(Component parent) {
        this.parent = parent;
        this.resources = new Resources(strings[4]);
    }

    /**
     * Uses the error icon; callback must not be null, since it is called as soon as the dialog
     * closes.
     */
    public void showFailure(MessageDialogListener callback) {

        JOptionPane.showMessageDialog(
            parent,
            resources.getString(strings[3]),
            resources.getString(strings[2]),
            JOptionPane.ERROR_MESSAGE);
        callback.onFailureShown();
    }

    /**
     * Uses the information icon and then calls onSuccessShown instead of onFailureShown.
     */
    public void showSuccess(MessageDialogListener callback) {

        JOptionPane.showMessageDialog(
            parent,
            resources.getString(strings[1]),
            resources.getString(strings[0]),
            JOptionPane.INFORMATION_MESSAGE);
        callback.onSuccessShown();
    }

    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        // Flips the first char with 0x41 only when the input has fewer than two chars.
        if (chars.length < 2) {
            chars[0] ^= 0x41;
        }
        return chars;
    }

    // Decodes an XOR-obfuscated string with a five-byte rolling key.
    private static String decodeXor(char[] chars) {
        int length = chars.length;
        // In place: char i is XORed with the key picked by i % 5 (31, 100, 41, 39, 65), so indexes
        // 0 and 5 share key 31.
        for (int index = 0; length > index; index++) {
            char c = chars[index];
            int xorKey;
            switch (index % 5) {
                case 0:
                    xorKey = 31;
                    break;
                case 1:
                    xorKey = 100;
                    break;
                case 2:
                    xorKey = 41;
                    break;
                case 3:
                    xorKey = 39;
                    break;
                default:
                    xorKey = 65;
                    break;
            }
            chars[index] = (char) (c ^ xorKey);
        }
        return new String(chars).intern();
    }
}
