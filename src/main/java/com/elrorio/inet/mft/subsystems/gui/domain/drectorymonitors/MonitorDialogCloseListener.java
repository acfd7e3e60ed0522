package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MonitorDialogCloseListener extends WindowAdapter {

    final DirectoryMonitorDialog2 dialog;

    MonitorDialogCloseListener(DirectoryMonitorDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent windowEvent) {
        dialog.onCancel();
    }
}
