package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter {

    final DropZoneDialog2 dropZoneDialog2;

    DialogWindowListener(DropZoneDialog2 dropZoneDialog2) {
        this.dropZoneDialog2 = dropZoneDialog2;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dropZoneDialog2.onCancel();
    }
}
