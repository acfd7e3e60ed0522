/*
 * Action listener that ignores the event details and calls onReadOnly on the VfsItemDialog given
 * to its constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReadOnlyActionListener implements ActionListener {

    final VfsItemDialog dialog;

    ReadOnlyActionListener(VfsItemDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.onReadOnly();
    }
}
