/*
 * Routes a window-closing event for a DomainStatusDialog to its onClose method, which decides what
 * closing does.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class StatisticsDialogCloseAdapter extends WindowAdapter {

    final DomainStatusDialog dialog;

    StatisticsDialogCloseAdapter(DomainStatusDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onClose();
    }
}
