/*
 * Window listener that turns a close request on the trigger input dialog's window into onCancel,
 * so closing behaves the same as TriggerCancelListener.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TriggerInputDialogWindowListener extends WindowAdapter {

    final TriggerInputDialog dialog;

    TriggerInputDialogWindowListener(TriggerInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
