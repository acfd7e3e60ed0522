/*
 * Re-runs the button update of one of two views whenever the list selection changes. Because the
 * event is never inspected, this includes intermediate adjusting events. Each constructor sets one
 * field and nulls the other.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

// Serves DialogView, FormEditorDialog.
class ElementSelectionListener implements ListSelectionListener {

    final DialogView dialogView;
    final FormEditorDialog formEditorDialog;

    ElementSelectionListener(DialogView dialogView) {
        this.dialogView = dialogView;
        this.formEditorDialog = null;
    }

    ElementSelectionListener(FormEditorDialog formEditorDialog) {
        this.dialogView = null;
        this.formEditorDialog = formEditorDialog;
    }

    /**
     * A null dialogView sends the call to the editor dialog, so a listener built with a null
     * argument throws NullPointerException here.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (dialogView != null) {
            dialogView.updateButtons();
        } else {
            formEditorDialog.updateButtons();
        }
    }
}
