/*
 * Turns a window-closing request into DlpRuleDialog.onCancel, matching TriggerInputDialog's button
 * path; other window events do nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

    final DlpRuleDialog dialog;

    WindowCloseListener(DlpRuleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
