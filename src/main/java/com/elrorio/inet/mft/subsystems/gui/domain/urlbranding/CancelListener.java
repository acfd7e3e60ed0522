package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that calls onSelect on the theme editor dialog it holds, the same call closing
 * that dialog's window makes.
 */
class CancelListener implements ActionListener {

    final ThemeEditorDialog dialog;

    CancelListener(ThemeEditorDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onSelect();
    }
}
