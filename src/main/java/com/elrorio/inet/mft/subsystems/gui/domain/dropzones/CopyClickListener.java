/*
 * Action listener that calls onNewClicked on its DropZonesView for every action event, without
 * inspecting the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyClickListener implements ActionListener {

    final DropZonesView view;

    CopyClickListener(DropZonesView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.onNewClicked();
    }
}
