/*
 * Action listener that calls the editor's onCancelPressed on every action. TextInputCloseListener
 * sends window closing to the same method.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextInputCancelListener implements ActionListener {

    final PermissionInfoEditor editor;

    TextInputCancelListener(PermissionInfoEditor editor) {
        this.editor = editor;
    }

    public void actionPerformed(ActionEvent e) {
        editor.onCancelPressed();
    }
}
