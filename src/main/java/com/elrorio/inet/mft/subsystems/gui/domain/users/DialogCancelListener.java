/*
 * Calls TemplateEditDialog.onCancel for each action event from the control it is attached to.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogCancelListener implements ActionListener {

    final TemplateEditDialog dialog;

    DialogCancelListener(TemplateEditDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onCancel();
    }
}
