/*
 * Action listener that calls the new-group dialog's fireOk for any action event; the event is not
 * read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseActionListener implements ActionListener {

    final NewGroupDialog dialog;

    BrowseActionListener(NewGroupDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.fireOk();
    }
}
