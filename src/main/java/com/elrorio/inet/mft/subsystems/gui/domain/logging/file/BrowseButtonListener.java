/*
 * Turns any action event on the control it is attached to into a call to
 * FileLogView.onSaveClicked. The event details are not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.logging.file;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseButtonListener implements ActionListener {

    final FileLogView view;

    BrowseButtonListener(FileLogView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.onSaveClicked();
    }
}
