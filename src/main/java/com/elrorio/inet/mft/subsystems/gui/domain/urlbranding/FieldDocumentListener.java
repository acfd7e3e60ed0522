/*
 * Calls ThemeEditorDialog.onOk on every document insert, removal or attribute change, so each edit
 * of a field this is registered on triggers it once.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class FieldDocumentListener implements DocumentListener {

    final ThemeEditorDialog dialog;

    FieldDocumentListener(ThemeEditorDialog dialog) {
        this.dialog = dialog;
    }

    public void insertUpdate(DocumentEvent e) {
        dialog.onOk();
    }

    public void removeUpdate(DocumentEvent e) {
        dialog.onOk();
    }

    public void changedUpdate(DocumentEvent e) {
        dialog.onOk();
    }
}
