/*
 * Routes a Move Down button press to one of three views, according to the constructor used. Each
 * constructor stores one target and nulls the other two fields, so the branches below never
 * compete.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Serves DialogView, FormEditorDialog, FormListView.
class MoveDownListener implements ActionListener {

    final DialogView dialogView;
    final FormEditorDialog formEditorDialog;
    final FormListView formListView;

    MoveDownListener(DialogView dialogView) {
        this.dialogView = dialogView;
        this.formEditorDialog = null;
        this.formListView = null;
    }

    MoveDownListener(FormEditorDialog formEditorDialog) {
        this.dialogView = null;
        this.formEditorDialog = formEditorDialog;
        this.formListView = null;
    }

    MoveDownListener(FormListView formListView) {
        this.dialogView = null;
        this.formEditorDialog = null;
        this.formListView = formListView;
    }

    /**
     * The dialog view is checked first, then the editor dialog, and the list view is the fallback.
     * If the constructor received null, all fields are null and this call throws
     * NullPointerException.
     */
    public void actionPerformed(ActionEvent e) {
        if (dialogView != null) {
            dialogView.moveDown();
        } else if (formEditorDialog != null) {
            formEditorDialog.moveDown();
        } else {
            formListView.moveDown();
        }
    }
}
