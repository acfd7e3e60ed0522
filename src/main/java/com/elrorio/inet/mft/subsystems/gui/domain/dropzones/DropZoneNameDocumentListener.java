/*
 * Document listener that calls fireNameChanged on its DropZoneDialog for insertions, removals and
 * attribute changes alike, so any edit to the watched document sends a notification. Replacing the
 * text, as setText does, usually arrives as a removal followed by an insertion, which fires twice.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class DropZoneNameDocumentListener implements DocumentListener {

    final DropZoneDialog dialog;

    DropZoneNameDocumentListener(DropZoneDialog dialog) {
        this.dialog = dialog;
    }

    public void insertUpdate(DocumentEvent e) {
        dialog.fireNameChanged();
    }

    public void removeUpdate(DocumentEvent e) {
        dialog.fireNameChanged();
    }

    public void changedUpdate(DocumentEvent e) {
        dialog.fireNameChanged();
    }
}
