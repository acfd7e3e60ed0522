/*
 * Routes a window close request on a form editor dialog to its cancel method, the same one
 * CancelListener calls for that dialog.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class FormEditorWindowListener extends WindowAdapter {

    final FormEditorDialog dialog;

    FormEditorWindowListener(FormEditorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.cancel();
    }
}
