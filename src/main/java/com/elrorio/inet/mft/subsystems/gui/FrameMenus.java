package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.util.Resources;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * The message boxes of the main window: the question before a domain is deleted, and the notice
 * that the connection to the server was lost.
 */
public class FrameMenus {

    private final JFrame frame;
    private final Resources resources;

    public FrameMenus(JFrame frame) {
        this.frame = frame;
        resources = new Resources(FrameMenus.class.getName());
    }

    /** Asks whether the domain is to be deleted; true if the user says yes. */
    public boolean confirmDelete(String domainName) {
        return JOptionPane.showConfirmDialog(frame, resources.getString("deleteDomain", domainName),
            resources.getString("deleteDomainTitle"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
    }

    /** Tells that the connection to the server was lost, and why. */
    public void showConnectionLost(Exception error) {
        JOptionPane.showMessageDialog(frame, resources.getString("connectionLost", String.valueOf(error.getMessage())),
            resources.getString("connectionLostTitle"), JOptionPane.ERROR_MESSAGE);
    }
}
