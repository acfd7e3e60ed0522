/*
 * Forwards each action event from the control it is attached to into the ContactDialog it was
 * built with, by calling that dialog's notifyCancel method.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.contacts;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkActionListener implements ActionListener {
    // members
	
	final ContactDialog dialog;
    // construction

    OkActionListener(ContactDialog dialog) {
        this.dialog = dialog;
    }

    // event handling

    public void actionPerformed(ActionEvent event) {
        dialog.notifyCancel();
    }
}
