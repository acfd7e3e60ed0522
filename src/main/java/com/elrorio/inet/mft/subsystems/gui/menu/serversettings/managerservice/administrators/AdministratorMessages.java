/*
 * Shows the JOptionPane prompts for the administrators step, parented to the given component. Each
 * of the four error methods shows a modal error dialog with one shared title key and then calls
 * the listener's onActivated. The duplicate-username text is formatted with the username.
 * confirmRemove asks a yes/no question and calls removeAdministrator on Yes or onDeactivated
 * otherwise, so callers never remove an entry themselves.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import com.elrorio.inet.mft.Administrator;
import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

public class AdministratorMessages {

    private final Component parent;
    private final Resources resources;

    public AdministratorMessages(Component parent) {
        this.parent = parent;
        this.resources = new Resources(strings[4]);
    }

    public void showEmptyUsernameError(ConfirmationListener listener) {
        // showMessageDialog blocks until dismissed, so onActivated runs only after the user closes
        // the message.
        JOptionPane.showMessageDialog(parent, resources.getString(strings[5]), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        listener.onActivated();
    }

    public void showEmptyPasswordError(ConfirmationListener listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[2]), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        listener.onActivated();
    }

    public void showPasswordMismatchError(ConfirmationListener listener) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[1]), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        listener.onActivated();
    }

    public void showDuplicateUsernameError(ConfirmationListener listener, String username) {
        JOptionPane.showMessageDialog(parent, resources.getString(strings[3], username), resources.getString(strings[0]), JOptionPane.ERROR_MESSAGE);
        listener.onActivated();
    }

    public void confirmRemove(ConfirmationListener listener, Administrator administrator) {
        // Any answer other than YES, including closing the prompt, counts as declining.
        if (JOptionPane.showConfirmDialog(parent,
                resources.getString(strings[7], administrator.getUsername()),
                resources.getString(strings[6]),
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {

            listener.removeAdministrator(administrator);
        } else {
            listener.onDeactivated();
        }
    }

    private static final String[] strings = new String[8];
    static {
        strings[5] = "";
        strings[0] = "";
        strings[2] = "";
        strings[6] = "";
        strings[1] = "";
        strings[7] = "";
        strings[3] = "";
        strings[4] = "";
    }
}
