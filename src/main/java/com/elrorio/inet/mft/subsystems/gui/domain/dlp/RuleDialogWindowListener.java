/*
 * Turns a window-closing request into RuleDialog.onCancel, matching RuleDialogCancelListener;
 * other window events do nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class RuleDialogWindowListener extends WindowAdapter {

    final RuleDialog dialog;

    RuleDialogWindowListener(RuleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
