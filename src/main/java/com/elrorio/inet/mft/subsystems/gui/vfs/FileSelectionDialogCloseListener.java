/*
 * Window adapter that treats the user closing the window from its frame or system menu as onCancel
 * on the FileSelectionDialog.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FileSelectionDialogCloseListener extends WindowAdapter {

    final FileSelectionDialog dialog;

    FileSelectionDialogCloseListener(FileSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent windowevent) {
        dialog.onCancel();
    }
}
