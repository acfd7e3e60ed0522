/*
 * Shows two dialogs for the connections page: a modal yes/no confirmation before a delete, and a
 * detailed error dialog after a failed save. The confirmation reports its answer to the listener
 * straight away. The error dialog instead stores the listener and answers only when the dialog
 * calls onClose, so showError must run before onClose. All texts come from a Resources bundle
 * whose name and keys are held in strings.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.connections;

import com.elrorio.inet.mft.subsystems.gui.ManagerErrorDialog;
import com.elrorio.inet.mft.subsystems.management.ManagerConnection;
import com.elrorio.util.Parameters;
import com.elrorio.util.Resources;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;

import java.awt.Component;

import javax.swing.JOptionPane;

public class ConnectionErrorHandler implements DetailedErrorDialog.Listener {

    private final Component owner;
    private final Resources resources;
    private final ManagerErrorDialog errorDialog;

    private DeleteConnectionListener listener;

    private static final String[] strings = {
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
        decodeString(toXorChars("")),
    };

    public ConnectionErrorHandler(Component owner) {
        this.owner = owner;
        this.resources = new Resources(strings[3]);
        this.errorDialog = new ManagerErrorDialog(owner);
    }

    /**
     * showConfirmDialog blocks until answered, and the connection's name is passed into the
     * message text. Yes removes the connection. No, or closing the box (CLOSED_OPTION), falls
     * through to onDeleteCancelled.
     */
    public void confirmDelete(DeleteConnectionListener listener, ManagerConnection connection) {
        int answer =
            JOptionPane.showConfirmDialog(owner,
                    resources.getString(strings[1], connection.getName()),
                    resources.getString(strings[0]), JOptionPane.YES_NO_OPTION);
        if (answer == JOptionPane.YES_OPTION) {
            listener.onConnectionRemoved(connection);
            if (!AddConnectionController.loopBreakFlag) {
                return;
            }
        }
        listener.onDeleteCancelled();
    }

    public void showError(DeleteConnectionListener listener, Exception e) {
        Parameters.assertNotNull(listener);
        this.listener = listener;
        errorDialog.showError(e);
        errorDialog.setMessage(resources.getString(strings[2]));
        errorDialog.show(this);
    }

    /**
     * Called by the detailed error dialog when the user dismisses it; hides the dialog, then tells
     * the listener stored by showError.
     */
    public void onClose(DetailedErrorDialog dialog) {
        errorDialog.hide();
        listener.onClose();
    }
    /**
     * Applies an extra XOR only to input shorter than two chars, using the same constant as
     * decodeString's default key; longer input passes through unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= '`';
        }
        return chars;
    }

    // Reverses the XOR encoding of the string constants.
    private static String decodeString(char[] data) {
        char[] chars = data;
        for (int i = 0, len = chars.length; i < len; i++) {
            // Each char is XORed in place with one of five constants chosen by its index modulo 5,
            // e.g. index 7 uses case 2; the result is interned.
            chars[i] ^= switch (i % 5) {
                case 0 -> '4';
                case 1 -> '{';
                case 2 -> 'o';
                case 3 -> '\021';
                default -> '`';
            };
        }
        return new String(chars).intern();
    }}
