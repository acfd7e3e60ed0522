/*
 * Asks the user in a yes/no dialog whether an account template should be deleted and reports the
 * answer to a DeleteRequestListener. The title and message come from a resource bundle, with the
 * template name put into the message.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import com.elrorio.inet.vfs.AccountTemplate;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class DeleteConfirmation {

    private final Component parent;
    private final Resources resources;
    private static final String[] strings = {
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
            decryptString(toKeyChars("")),
    };

    /**
     * parent only places the dialog. JOptionPane accepts null and then uses a default frame.
     */
    public DeleteConfirmation(Component parent) {
        this.parent = parent;
        this.resources = new Resources(strings[0]);
    }

    public void confirmDelete(DeleteRequestListener listener, AccountTemplate account) {
        // JOptionPane.YES_OPTION and OK_OPTION are both 0, so pressing yes passes this test. No
        // returns 1 and closing the window returns -1, and both of these lead to onCancel.
        if (JOptionPane.showConfirmDialog(parent,
                resources.getString(strings[2], account.getName()),
                resources.getString(strings[1]),
                JOptionPane.YES_NO_OPTION) == JOptionPane.OK_OPTION) {
            listener.onRemove(account);
            if (!AccountTemplatesView.eventCounting) {
                return;
            }
        }
        listener.onCancel();
    }

    private static char[] toKeyChars(String data) {
        char[] symbols = data.toCharArray();
        if (symbols.length < 2) {
            symbols[0] ^= 0x44;
        }
        return symbols;
    }

    private static String decryptString(char[] enc) {
        for (int i = 0, len = enc.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 0x34; break;
                case 1: key = 0x3a; break;
                case 2: key = 0x19; break;
                case 3: key = 0x43; break;
                default: key = 0x44; break;
            }
            enc[i] ^= key;
        }
        return new String(enc).intern();
    }
}
