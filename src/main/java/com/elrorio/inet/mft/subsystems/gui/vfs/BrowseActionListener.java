/*
 * Action listener that ignores the event details and calls onBrowse on the SelectionDialog passed
 * to its constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BrowseActionListener implements ActionListener {

    final SelectionDialog dialog;

    BrowseActionListener(SelectionDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.onBrowse();
    }
}
