/*
 * Action listener that calls fireCancel on its DropZoneDialog for every action event.
 * DropZoneDialogWindowListener makes the same call when the window closes.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DropZoneCancelListener implements ActionListener {

    final DropZoneDialog dialog;

    DropZoneCancelListener(DropZoneDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.fireCancel();
    }
}
