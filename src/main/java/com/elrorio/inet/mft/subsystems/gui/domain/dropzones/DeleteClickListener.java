/*
 * Action listener that calls onCopyClicked on the DropZonesView given at construction whenever it
 * receives any action event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeleteClickListener implements ActionListener {

    final DropZonesView view;

    DeleteClickListener(DropZonesView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.onCopyClicked();
    }
}
