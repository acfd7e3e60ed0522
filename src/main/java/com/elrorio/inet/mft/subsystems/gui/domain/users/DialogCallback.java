/*
 * Calls TemplateEditDialog.onOk for each action event from the control it is attached to.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCallback implements ActionListener {

    final TemplateEditDialog dialog;

    DialogCallback(TemplateEditDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onOk();
    }
}
