/*
 * Routes a Cancel button press to one of three views, picked by the constructor used. Each
 * constructor keeps its own target and nulls the other two fields, so only one field is ever set.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Serves DialogView, FormEditorDialog, FormListView.
class CancelListener implements ActionListener {

    final DialogView dialogView;
    final FormEditorDialog formEditorDialog;
    final FormListView formListView;

    CancelListener(DialogView dialogView) {
        this.dialogView = dialogView;
        this.formEditorDialog = null;
        this.formListView = null;
    }

    CancelListener(FormEditorDialog formEditorDialog) {
        this.dialogView = null;
        this.formEditorDialog = formEditorDialog;
        this.formListView = null;
    }

    CancelListener(FormListView formListView) {
        this.dialogView = null;
        this.formEditorDialog = null;
        this.formListView = formListView;
    }

    /**
     * Fields are checked in declaration order, and the list view is the fallback. With a null
     * constructor argument every field is null, and the last call throws NullPointerException.
     */
    public void actionPerformed(ActionEvent e) {
        if (dialogView != null) {
            dialogView.cancel();
        } else if (formEditorDialog != null) {
            formEditorDialog.cancel();
        } else {
            formListView.cancel();
        }
    }
}
