/*
 * Makes closing the edit dialog's window through the window system act like cancel, by calling the
 * dialog's onCancel from windowClosing.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MonitorDialogCloseListener extends WindowAdapter {

    final EditDirectoryMonitorDialog dialog;

    MonitorDialogCloseListener(EditDirectoryMonitorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent windowEvent) {
        dialog.onCancel();
    }
}
