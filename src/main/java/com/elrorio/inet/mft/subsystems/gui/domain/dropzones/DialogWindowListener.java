/*
 * Window adapter that turns a close request on an EditDropZoneDialog into onCancel. The dialog's
 * own close operation does nothing, so this is the only effect of closing the window.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter {

    final EditDropZoneDialog dialog;

    DialogWindowListener(EditDropZoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
