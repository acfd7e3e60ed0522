/*
 * Routes an Edit button press to one of three views, depending on which constructor created the
 * listener. Each constructor stores its target and nulls the other two fields, so exactly one is
 * set when the argument is non-null.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Serves DialogView, FormEditorDialog, FormListView.
class EditListener implements ActionListener {

    final DialogView dialogView;
    final FormEditorDialog formEditorDialog;
    final FormListView formListView;

    EditListener(DialogView dialogView) {
        this.dialogView = dialogView;
        this.formEditorDialog = null;
        this.formListView = null;
    }

    EditListener(FormEditorDialog formEditorDialog) {
        this.dialogView = null;
        this.formEditorDialog = formEditorDialog;
        this.formListView = null;
    }

    EditListener(FormListView formListView) {
        this.dialogView = null;
        this.formEditorDialog = null;
        this.formListView = formListView;
    }

    /**
     * Tests the dialog view first, then the editor dialog, and otherwise uses the list view. A
     * null constructor argument leaves everything null, so this last call throws
     * NullPointerException.
     */
    public void actionPerformed(ActionEvent e) {
        if (dialogView != null) {
            dialogView.edit();
        } else if (formEditorDialog != null) {
            formEditorDialog.edit();
        } else {
            formListView.edit();
        }
    }
}
