/*
 * Action listener that calls fireSave on its DropZoneDialog for every action event, without
 * looking at the source or the command.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DropZoneOkListener implements ActionListener {

    final DropZoneDialog dialog;

    DropZoneOkListener(DropZoneDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.fireSave();
    }
}
