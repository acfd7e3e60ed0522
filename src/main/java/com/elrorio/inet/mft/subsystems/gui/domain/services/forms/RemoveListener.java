/*
 * Routes a Remove button press to one of three views, chosen by the constructor used. Each
 * constructor stores its target and nulls the other two fields, so one branch applies.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Serves DialogView, FormEditorDialog, FormListView.
class RemoveListener implements ActionListener {

    final DialogView dialogView;
    final FormEditorDialog formEditorDialog;
    final FormListView formListView;

    RemoveListener(DialogView dialogView) {
        this.dialogView = dialogView;
        this.formEditorDialog = null;
        this.formListView = null;
    }

    RemoveListener(FormEditorDialog formEditorDialog) {
        this.dialogView = null;
        this.formEditorDialog = formEditorDialog;
        this.formListView = null;
    }

    RemoveListener(FormListView formListView) {
        this.dialogView = null;
        this.formEditorDialog = null;
        this.formListView = formListView;
    }

    /**
     * Fields are tested in declaration order, and the list view is the fallback. A null
     * constructor argument leaves every field null, so the final call throws NullPointerException.
     */
    public void actionPerformed(ActionEvent e) {
        if (dialogView != null) {
            dialogView.remove();
        } else if (formEditorDialog != null) {
            formEditorDialog.remove();
        } else {
            formListView.remove();
        }
    }
}
