/*
 * Routes an OK press to one of two views. Each constructor sets one field and nulls the other, and
 * actionPerformed uses the editor dialog whenever dialogView is null.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Serves DialogView, FormEditorDialog.
class OkListener implements ActionListener {

    final DialogView dialogView;
    final FormEditorDialog formEditorDialog;

    OkListener(DialogView dialogView) {
        this.dialogView = dialogView;
        this.formEditorDialog = null;
    }

    OkListener(FormEditorDialog formEditorDialog) {
        this.dialogView = null;
        this.formEditorDialog = formEditorDialog;
    }

    /**
     * If the constructor argument was null, both fields are null and the editor dialog call throws
     * NullPointerException.
     */
    public void actionPerformed(ActionEvent e) {
        if (dialogView != null) {
            dialogView.ok();
        } else {
            formEditorDialog.ok();
        }
    }
}
