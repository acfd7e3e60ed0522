/*
 * Forwards every action event to the dialog's onFilterOptions method, ignoring the event, so any
 * source wired to it triggers the same call.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener {

    final VfsItemDialog dialog;

    CloseActionListener(VfsItemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        dialog.onFilterOptions();
    }
}
