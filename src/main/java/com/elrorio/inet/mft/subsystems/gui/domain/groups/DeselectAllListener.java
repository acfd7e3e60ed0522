/*
 * Action listener that calls the selection dialog's onOkPressed for any action event; the event is
 * not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DeselectAllListener implements ActionListener {

    final GroupSelectionDialog dialog;

    DeselectAllListener(GroupSelectionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onOkPressed();
    }
}
