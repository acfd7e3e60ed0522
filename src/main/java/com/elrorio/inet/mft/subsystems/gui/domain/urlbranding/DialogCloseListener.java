package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener that calls confirm on the logo preview dialog it holds when that dialog's window
 * is closing.
 */
class DialogCloseListener extends WindowAdapter {

    final LogoPreviewDialog dialog;

    DialogCloseListener(LogoPreviewDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.confirm();
    }
}
