package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CancelButtonListener implements ActionListener {

    final ContactDialog2 contactDialog2;

    CancelButtonListener(ContactDialog2 contactDialog2) {
        this.contactDialog2 = contactDialog2;
    }

    public void actionPerformed(ActionEvent e) {
        contactDialog2.onCancel();
    }
}
