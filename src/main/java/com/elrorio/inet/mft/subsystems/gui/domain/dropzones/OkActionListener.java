package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {

    final DropZoneDialog2 dropZoneDialog2;

    OkActionListener(DropZoneDialog2 dropZoneDialog2) {
        this.dropZoneDialog2 = dropZoneDialog2;
    }

    public void actionPerformed(ActionEvent e) {
        dropZoneDialog2.onOk();
    }
}
