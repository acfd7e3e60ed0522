/*
 * Closing an item selection dialog's window calls its onCancel, the same method
 * CancelActionListener calls for a button press.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FormsTag extends WindowAdapter {

    final ItemSelectionDialog dialog;

    FormsTag(ItemSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onCancel();
    }
}
