/*
 * Forwards every action event to the dialog's onFilter method; the event object itself is never
 * read.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener implements ActionListener {

    final VfsItemDialog dialog;

    ApplyActionListener(VfsItemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        dialog.onFilter();
    }
}
