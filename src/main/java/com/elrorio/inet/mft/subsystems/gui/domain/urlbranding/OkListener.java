/*
 * Calls ThemeEditorDialog.onRemoveImage each time the control it is attached to fires an action;
 * the event is not inspected.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OkListener implements ActionListener {

    final ThemeEditorDialog dialog;

    OkListener(ThemeEditorDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onRemoveImage();
    }
}
