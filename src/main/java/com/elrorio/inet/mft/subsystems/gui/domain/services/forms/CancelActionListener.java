/*
 * Forwards a button press to the item selection dialog's onCancel. The event itself is ignored,
 * and the dialog is fixed when the listener is built.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelActionListener implements ActionListener {

    final ItemSelectionDialog dialog;

    CancelActionListener(ItemSelectionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel();
    }
}
