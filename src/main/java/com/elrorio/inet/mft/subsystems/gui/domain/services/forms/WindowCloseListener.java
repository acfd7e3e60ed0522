/*
 * Closing the dialog view's window calls its cancel, the same method CancelListener uses for that
 * view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
    final DialogView dialog;

    WindowCloseListener(DialogView dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancel();
    }
}
