/*
 * Window listener that calls notifyListener when the info dialog's window is asked to close,
 * matching the button listener's behaviour.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class InfoDialogWindowListener extends WindowAdapter {

    final AbstractInfoDialog dialog;

    InfoDialogWindowListener(AbstractInfoDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.notifyListener();
    }
}
