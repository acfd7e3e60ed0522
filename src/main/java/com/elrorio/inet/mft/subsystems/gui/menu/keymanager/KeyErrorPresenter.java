/*
 * Shows modal error boxes over the given parent, both with the same localized title. The duplicate
 * message also receives the offending user id for its resource text.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * The error messages of the PGP key generation: no user id, or one that is taken.
 */
public class KeyErrorPresenter {

    /**
     * May be null; JOptionPane then uses a default frame as the owner.
     */
    private final Component parent;
    private final Resources resources;

    public KeyErrorPresenter(Component parent) {
        this.parent = parent;
        resources = new Resources(KeyErrorPresenter.class.getName());
    }

    public void showEmptyUserIdError(KeyManagerPresenter presenter) {
        JOptionPane.showMessageDialog(parent, resources.getString("emptyUserId"), resources.getString("title"),
            JOptionPane.ERROR_MESSAGE);
    }

    public void showDuplicateUserIdError(KeyManagerPresenter presenter, String userId) {
        // Passes the user id to the resource lookup along with the message key, so the text can
        // name the id.
        JOptionPane.showMessageDialog(parent, resources.getString("duplicateUserId", userId),
            resources.getString("title"), JOptionPane.ERROR_MESSAGE);
    }
}
