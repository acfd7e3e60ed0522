/*
 * Action listener that asks the IP access panel to edit its selected entry each time it fires.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users.ipaccess;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditAction implements ActionListener {

    final IpAccessPanel panel;

    EditAction(IpAccessPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.editSelected();
    }
}
