package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Messages of ServiceSelectionController when a second HTTP or WebDAV service is added to a domain.
 * The commit holds no texts for them; these are plain English ones.
 */
public class DuplicateServiceMessages {

    private final Component owner;

    public DuplicateServiceMessages(Component owner) {
        this.owner = owner;
    }

    /** a domain holds one HTTP service only */
    public void showDuplicateHttpService() {
        JOptionPane.showMessageDialog(owner, "The domain already has an HTTP service.", "Add service", JOptionPane.WARNING_MESSAGE);
    }

    /** a domain holds one WebDAV service only */
    public void showDuplicateWebDavService() {
        JOptionPane.showMessageDialog(owner, "The domain already has a WebDAV service.", "Add service", JOptionPane.ERROR_MESSAGE);
    }
}
