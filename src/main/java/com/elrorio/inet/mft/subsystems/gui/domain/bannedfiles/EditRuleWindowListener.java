/*
 * Turns the EditRuleDialog's window-close button into onCancel, which the dialog needs because its
 * default close operation does nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EditRuleWindowListener extends WindowAdapter {

    final EditRuleDialog dialog;

    EditRuleWindowListener(EditRuleDialog dialog) {
        
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent event) {
        dialog.onCancel();
    }
}
