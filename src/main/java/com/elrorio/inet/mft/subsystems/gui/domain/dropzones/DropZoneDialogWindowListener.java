/*
 * Window adapter that forwards a window-closing request on its DropZoneDialog to fireCancel. This
 * is the same call DropZoneCancelListener makes for its action events.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DropZoneDialogWindowListener extends WindowAdapter {

    final DropZoneDialog dialog;

    DropZoneDialogWindowListener(DropZoneDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.fireCancel();
    }
}
