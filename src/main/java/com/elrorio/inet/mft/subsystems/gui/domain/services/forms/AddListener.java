/*
 * Routes an Add button press to one of three views, chosen by which constructor built the
 * listener. Each constructor sets its own target and nulls the other two fields, so
 * actionPerformed tests them in order and falls through to the list view.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Serves DialogView, FormEditorDialog, FormListView.
class AddListener implements ActionListener {

    final DialogView dialogView;
    final FormEditorDialog formEditorDialog;
    final FormListView formListView;

    AddListener(DialogView dialogView) {
        this.dialogView = dialogView;
        this.formEditorDialog = null;
        this.formListView = null;
    }

    AddListener(FormEditorDialog formEditorDialog) {
        this.dialogView = null;
        this.formEditorDialog = formEditorDialog;
        this.formListView = null;
    }

    AddListener(FormListView formListView) {
        this.dialogView = null;
        this.formEditorDialog = null;
        this.formListView = formListView;
    }

    /**
     * A listener built with a null target has all three fields null, so it reaches the last branch
     * and throws NullPointerException there.
     */
    public void actionPerformed(ActionEvent e) {
        if (dialogView != null) {
            dialogView.add();
        } else if (formEditorDialog != null) {
            formEditorDialog.add();
        } else {
            formListView.add();
        }
    }
}
