/*
 * Turns the window-close button of an AddRuleDialog into a call to onCancel, so closing the window
 * acts like cancelling.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AddRuleWindowListener extends WindowAdapter {

    final AddRuleDialog dialog;

    AddRuleWindowListener(AddRuleDialog dialog) {
        
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        dialog.onCancel();
    }
}
