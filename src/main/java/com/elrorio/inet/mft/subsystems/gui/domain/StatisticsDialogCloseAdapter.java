package com.elrorio.inet.mft.subsystems.gui.domain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class StatisticsDialogCloseAdapter extends WindowAdapter {

    final DomainDialog2 dialog;

    StatisticsDialogCloseAdapter(DomainDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onClose();
    }
}
