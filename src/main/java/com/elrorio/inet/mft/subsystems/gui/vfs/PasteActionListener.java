/*
 * Routes a button or menu action to the owning SelectionDialog's onEdit method; the event object
 * itself is ignored.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PasteActionListener implements ActionListener {

    final SelectionDialog owner;

    PasteActionListener(SelectionDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.onEdit();
    }

}
