/*
 * Forwards any action event to the edit dialog's browse handler, ignoring the event itself; the
 * dialog is fixed at construction.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.drectorymonitors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseActionListener implements ActionListener {

    final EditDirectoryMonitorDialog dialog;

    BrowseActionListener(EditDirectoryMonitorDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.onBrowse();
    }

}
