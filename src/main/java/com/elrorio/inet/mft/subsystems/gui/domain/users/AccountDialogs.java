/*
 * Shows account error messages and a removal confirmation as JOptionPane dialogs over a parent
 * component. It then reports the result to an AccountDialogsListener, and each method ends by
 * calling exactly one listener method. Every message text and title is looked up in a Resources
 * object opened with an entry of the static string table.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.mft.AccountInfo;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class AccountDialogs {

    /**
     * Filled once at class initialization, before any constructor runs. Its entries are passed to
     * the Resources constructor and used as keys in the getString calls below.
     */
    private static final String[] strings = new String[] {
            decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars(""))};

    private final Component parent;
    private final Resources resources;

    public AccountDialogs(Component parent) {
        this.parent = parent;
        resources = new Resources(strings[5]);
    }

    public void showMessage(AccountDialogsListener listener) {
        // showMessageDialog is modal and blocks, so onCancelled is called only after the user
        // dismisses the error.
        JOptionPane.showMessageDialog(parent, resources.getString(strings[1]), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        listener.onCancelled();
    }

    public void showMessageFor(AccountDialogsListener listener, String text) {
        // text is passed to getString together with the key, so the looked-up message can include
        // it. AccountsController passes the rejected login here.
        JOptionPane.showMessageDialog(parent, resources.getString(strings[2], text), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        listener.onCancelled();
    }

    public void confirmRemoval(AccountDialogsListener listener, AccountInfo account) {
        // Only an explicit Yes leads to deleteAccount. No, or closing the window (CLOSED_OPTION),
        // falls through to onComplete.
        if (JOptionPane.showConfirmDialog(parent, resources.getString(strings[3], account.getLogin()), resources.getString(strings[4]), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            listener.deleteAccount(account);
            return;
        }
        listener.onComplete();
    }

    // Decodes an entry of the string table with a five-character XOR key.
    private static String decodeString(char[] chars) {
        // The key depends on the position modulo 5: position 7 gives 7 % 5 = 2 and uses '5', and
        // only positions with remainder 4 reach the default branch. The array passed in is
        // overwritten, and the interned result is returned.
        for (int i = 0, length = chars.length; i < length; i++) {
            char key = '?';
            switch (i % 5) {
                case 0:
                    key = '=';
                    break;

                case 1:
                    key = 'e';
                    break;

                case 2:
                    key = '5';
                    break;

                case 3:
                    key = 'k';
                    break;

                default:
                    key = 'v';
                    break;
            }
            chars[i] ^= key;
        }

        return new String(chars).intern();
    }

    private static char[] decodeChars(String val) {
        char[] chars = val.toCharArray();

        // A one-character input gets an extra XOR on its only character here, before decodeString
        // applies the position key.
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 118);
        }

        return chars;
    }

}
