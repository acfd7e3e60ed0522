/*
 * Action listener that calls the selection dialog's onCancelPressed on every action.
 * DialogCloseListener routes closing the window to the same method.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {

    final GroupSelectionDialog dialog;

    CancelButtonListener(GroupSelectionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancelPressed();
    }
}
