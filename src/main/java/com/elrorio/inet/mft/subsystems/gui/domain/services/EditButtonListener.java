/*
 * Forwards an Edit button click to ServiceEditorPanel.onEdit, which passes the panel itself to its
 * presenter.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditButtonListener implements ActionListener {

    /**
     * Panel whose onEdit is called on every click.
     */
    final ServiceEditorPanel owner;

    EditButtonListener(ServiceEditorPanel owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        owner.onEdit();

    }

}
