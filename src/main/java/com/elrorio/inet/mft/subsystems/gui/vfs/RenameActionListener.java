/*
 * Action listener that ignores the event details and calls onInsert on the SelectionDialog given
 * to its constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RenameActionListener implements ActionListener {

    final SelectionDialog dialog;

    RenameActionListener(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.onInsert();
    }
}
