/*
 * Window adapter that treats the user closing the window from its frame or system menu as a cancel
 * on the DlpAccessDialog.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DlpAccessDialogCloseListener extends WindowAdapter {

    final DlpAccessDialog dialog;

    DlpAccessDialogCloseListener(DlpAccessDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        dialog.cancel();
    }
}
