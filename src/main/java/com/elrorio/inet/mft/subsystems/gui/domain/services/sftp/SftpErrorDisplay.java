/*
 * Shows a modal error dialog over the owner component. Its message and title are looked up in a
 * Resources bundle whose name, like both lookup keys, comes from a static string table.
 * SftpServiceController shows it when the host field is empty on save.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.sftp;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class SftpErrorDisplay {
    private final Component owner;
    private final Resources resources;
    private static final String[] strings = {decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars(""))};


    // ~ Constructor ---------------------------------------------------------------------------------------------------

    public SftpErrorDisplay(Component owner) {
        this.owner = owner;
        // Entry 2 names the bundle; entries 0 and 1 are the message and title keys used by
        // showError.
        resources = new Resources(strings[2]);
    }

    // ~ Public methods ------------------------------------------------------------------------------------------------


    public void showError() {
        // showMessageDialog blocks until the user dismisses it and is placed relative to the
        // owner.
        JOptionPane.showMessageDialog(owner, resources.getString(strings[0]), resources.getString(strings[1]), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * A one-character value gets its only character XORed here once before decode runs.
     */
    private static char[] toXorChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 92;
        }
        return chars;
    }

    // XOR-decodes an entry of the string table
    private static String decode(char[] chars) {
        // Changes the array in place; the key repeats every five positions, so positions 0 and 5
        // share one.
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            chars[i] = (char) (chars[i] ^ switch (i % 5) {
                case 0 -> 68;
                case 1 -> 63;
                case 2 -> 53;
                case 3 -> 91;
                default -> 92;
            });
        }
        return new String(chars).intern();
    }
}
