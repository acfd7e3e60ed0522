/*
 * Forwards every action event from its button to the dialog's onBrowse method and ignores the
 * event itself; the dialog reference is fixed when the listener is built.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseListener implements ActionListener {

    final DirectoryMonitorDialog dialog;

    BrowseListener(DirectoryMonitorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        dialog.onBrowse();
    }
}
