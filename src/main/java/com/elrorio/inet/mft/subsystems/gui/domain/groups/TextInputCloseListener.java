/*
 * Window listener that treats closing the text input window like its cancel button, by calling the
 * editor's onCancelPressed.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.groups;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TextInputCloseListener extends WindowAdapter {

    final PermissionInfoEditor editor;

    TextInputCloseListener(PermissionInfoEditor editor) {
        this.editor = editor;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        editor.onCancelPressed();
    }
}
