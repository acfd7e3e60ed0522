/*
 * Action listener that ignores the event's source and details and always asks the dialog it was
 * built with to close.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ForwardingActionListener implements ActionListener {
    final DomainStatusDialog dialog;

    ForwardingActionListener(DomainStatusDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.onClose();
    }
}
