/*
 * Action listener that calls the edit dialog's onOk for any action event; the event itself is not
 * read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {

    final EditDropZoneDialog dialog;

    OkActionListener(EditDropZoneDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onOk();
    }
}
