/*
 * Forwards any action event to the owning SelectionDialog's onCancel method, ignoring the event's
 * details entirely.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadActionListener implements ActionListener {

    final SelectionDialog owner;

    ReloadActionListener(SelectionDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onCancel();
    }

}
