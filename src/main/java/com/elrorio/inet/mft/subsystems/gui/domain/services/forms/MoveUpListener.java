/*
 * Routes a Move Up button press to one of three views, according to which constructor built the
 * listener. Each constructor keeps one target and nulls the other two fields.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Serves DialogView, FormEditorDialog, FormListView.
class MoveUpListener implements ActionListener {

    final DialogView dialogView;
    final FormEditorDialog formEditorDialog;
    final FormListView formListView;

    MoveUpListener(DialogView dialogView) {
        this.dialogView = dialogView;
        this.formEditorDialog = null;
        this.formListView = null;
    }

    MoveUpListener(FormEditorDialog formEditorDialog) {
        this.dialogView = null;
        this.formEditorDialog = formEditorDialog;
        this.formListView = null;
    }

    MoveUpListener(FormListView formListView) {
        this.dialogView = null;
        this.formEditorDialog = null;
        this.formListView = formListView;
    }

    /**
     * The order of tests makes the list view the default. A listener built from null has no
     * target, so the final call throws NullPointerException.
     */
    public void actionPerformed(ActionEvent e) {
        if (dialogView != null) {
            dialogView.moveUp();
        } else if (formEditorDialog != null) {
            formEditorDialog.moveUp();
        } else {
            formListView.moveUp();
        }
    }
}
