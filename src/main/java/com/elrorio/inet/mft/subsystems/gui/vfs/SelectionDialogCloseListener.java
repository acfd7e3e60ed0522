/*
 * Window adapter that treats the user closing the window from its frame or system menu as onOk on
 * the SelectionDialog.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class SelectionDialogCloseListener extends WindowAdapter {

    final SelectionDialog dialog;

    SelectionDialogCloseListener(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        dialog.onOk();
    }
}
