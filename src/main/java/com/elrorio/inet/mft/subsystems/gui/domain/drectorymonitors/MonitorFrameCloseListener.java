/*
 * Makes closing the monitor dialog's window through the window system act like cancel, by calling
 * onCancel from windowClosing.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MonitorFrameCloseListener extends WindowAdapter {

    final DirectoryMonitorDialog dialog;

    MonitorFrameCloseListener(DirectoryMonitorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
