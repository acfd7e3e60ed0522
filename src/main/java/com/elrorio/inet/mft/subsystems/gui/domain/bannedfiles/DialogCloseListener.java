/*
 * Window adapter that turns closing the add-rule dialog's window into a call to the dialog's
 * onCancel handler.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {

    final AddRuleDialog dialog;

    DialogCloseListener(AddRuleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
