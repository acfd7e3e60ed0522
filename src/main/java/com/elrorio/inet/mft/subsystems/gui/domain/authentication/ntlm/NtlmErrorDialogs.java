/*
 * Shows modal JOptionPane messages for the NTLM tab, with texts and titles taken from a Resources
 * bundle via keys from a static string table. Each method tells the NtlmDialogListener after its
 * dialog closes: the host and domain errors call onErrorDismissed and share one title key, and the
 * account warning calls acknowledge.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ntlm;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class NtlmErrorDialogs {

    private static final String[] strings = new String[] {
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode("")),
        decode(decode(""))
    };

    private final Component parent;
    private final Resources resources;

    public NtlmErrorDialogs(final Component parent) {
        this.parent = parent;
        this.resources = new Resources(strings[4]);
    }

    /**
     * showMessageDialog blocks until the user closes the dialog, so the listener is only notified
     * afterwards.
     */
    public void showHostError(final NtlmDialogListener listener) {
        JOptionPane.showMessageDialog(this.parent, this.resources.getString(strings[5]), this.resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        listener.onErrorDismissed();
    }

    public void showDomainError(final NtlmDialogListener listener) {
        JOptionPane.showMessageDialog(this.parent, this.resources.getString(strings[1]), this.resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        listener.onErrorDismissed();
    }

    /**
     * Uses the information message type and its own title key, unlike the two error dialogs.
     */
    public void showAccountWarning(final NtlmDialogListener listener) {
        JOptionPane.showMessageDialog(this.parent, this.resources.getString(strings[3]), this.resources.getString(strings[2]), JOptionPane.INFORMATION_MESSAGE);
        listener.acknowledge();
    }

    /**
     * Builds a char array from the string and XORs the first element with a fixed character when
     * the array is shorter than two.
     */
    private static char[] decode(final String s) {
        final char[] charArray;
        final int length = (charArray = s.toCharArray()).length;
        if (length < 2) {
            final char[] array = charArray;
            array[0] ^= 'B';
        }
        return charArray;
    }

    // XOR-decodes the characters in place with a five-character key
    private static String decode(final char[] array) {
        final int length = array.length;
        char[] decodeBuffer = array;
        for (int i = 0; i < length; ++i) {
            final char[] array2 = decodeBuffer;
            final int n = i;
            char[] array3 = array2;
            final int n2 = n;
            // The XOR key cycles with period five, so index 6 gives 6 % 5 = 1 and uses the second
            // case.
            array3[n] = (char)(array3[n2] ^ switch (i % 5) {
                case 0 -> '>';
                case 1 -> 'L';
                case 2 -> 'b';
                case 3 -> 'a';
                default -> 'B';
            });
        }
        return new String(decodeBuffer).intern();
    }
}
