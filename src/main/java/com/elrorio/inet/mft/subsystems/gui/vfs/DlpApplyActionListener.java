/*
 * Forwards every action event to the DlpEntriesDialog's apply(), without reading the event.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DlpApplyActionListener implements ActionListener {

    final DlpEntriesDialog owner;

    DlpApplyActionListener(DlpEntriesDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.apply();
    }

}
