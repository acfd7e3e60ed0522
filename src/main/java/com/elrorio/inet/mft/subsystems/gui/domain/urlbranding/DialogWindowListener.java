package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Window listener that calls onSelect on the theme editor dialog it holds when its window is
 * closing, as CancelListener does.
 */
class DialogWindowListener extends WindowAdapter {

    final ThemeEditorDialog dialog;

    DialogWindowListener(ThemeEditorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.onSelect();
    }
}
