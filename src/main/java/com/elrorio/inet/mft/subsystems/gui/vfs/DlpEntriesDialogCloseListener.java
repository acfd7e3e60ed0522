/*
 * Window adapter that treats the user closing the window from its frame or system menu as a cancel
 * on the DlpEntriesDialog.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DlpEntriesDialogCloseListener extends WindowAdapter {

    final DlpEntriesDialog dialog;

    DlpEntriesDialogCloseListener(DlpEntriesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        dialog.cancel();
    }
}
