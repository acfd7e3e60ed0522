package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ContactDialogWindowListener extends WindowAdapter {

    final ContactDialog2 contactDialog2;

    ContactDialogWindowListener(ContactDialog2 contactDialog2) {
        this.contactDialog2 = contactDialog2;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        contactDialog2.onCancel();
    }
}
