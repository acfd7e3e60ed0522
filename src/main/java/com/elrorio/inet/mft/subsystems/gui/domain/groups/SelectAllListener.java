/*
 * Action listener that calls the selection dialog's deselectAll for any action event; the event is
 * not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAllListener implements ActionListener {

    final GroupSelectionDialog dialog;

    SelectAllListener(GroupSelectionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.deselectAll();
    }
}
