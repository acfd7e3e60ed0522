/*
 * Action listener that calls the view's onEditClicked for any action event; the event itself is
 * never read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Calls the drop zone view's onEditClicked for any action event; the event is not read.
 */
class NewClickListener implements ActionListener {

    final DropZonesView view;

    NewClickListener(DropZonesView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.onEditClicked();
    }
}
