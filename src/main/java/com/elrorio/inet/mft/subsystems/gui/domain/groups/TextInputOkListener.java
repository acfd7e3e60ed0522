/*
 * Action listener that calls the editor's onOkPressed for any action event; the event itself is
 * not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextInputOkListener implements ActionListener {

    final PermissionInfoEditor editor;

    TextInputOkListener(PermissionInfoEditor editor) {
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        editor.onOkPressed();
    }
}
