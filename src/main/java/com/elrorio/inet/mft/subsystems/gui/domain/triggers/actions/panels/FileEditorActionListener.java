/*
 * Forwards every action on the button it is attached to into openPanel of the FileEditor it was
 * built with, ignoring the event's details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions.panels;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class FileEditorActionListener implements ActionListener {

    private final FileEditor host;

    public FileEditorActionListener(final FileEditor host) {
        this.host = host;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        host.openPanel();
    }
}
