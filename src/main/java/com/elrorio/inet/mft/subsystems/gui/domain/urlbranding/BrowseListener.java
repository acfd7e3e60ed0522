package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener that calls onBrowse on the theme editor dialog it holds each time its control
 * fires an action event.
 */
class BrowseListener implements ActionListener {

    final ThemeEditorDialog dialog;

    BrowseListener(ThemeEditorDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onBrowse();
    }
}
