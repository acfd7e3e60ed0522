/*
 * Swing ActionListener that forwards each action event to the given DomainDialog's onClose method
 * and ignores the event object.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener {

    final DomainDialog dialog;

    CloseActionListener(DomainDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.onClose();
    }

}
