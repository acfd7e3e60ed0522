/*
 * Shows an information message box over the given parent, with the text under "completed" and the
 * title under "title" from the bundle named after this class.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import com.elrorio.util.Resources;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Tells that the test message of the email service was sent.
 */
public class StatusPanel {

    private final Component parent;
    private final Resources resources;

    public StatusPanel(Component parent) {
        this.parent = parent;
        resources = new Resources(StatusPanel.class.getName());
    }

    public void showCompleted() {
        JOptionPane.showMessageDialog(parent, resources.getString("completed"), resources.getString("title"),
            JOptionPane.INFORMATION_MESSAGE);
    }
}
