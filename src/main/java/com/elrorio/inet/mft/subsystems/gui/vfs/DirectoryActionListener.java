/*
 * Action listener that calls its owning DlpAccessDialog's cancel() on every action event, whatever
 * the event's source.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DirectoryActionListener implements ActionListener {

    final DlpAccessDialog owner;

    DirectoryActionListener(DlpAccessDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.cancel();
    }
}
