/*
 * List selection listener that calls updateButtons on the VirtualFileListPanel on every selection
 * change, including intermediate adjusting events.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionChangeListener implements ListSelectionListener {

    final VirtualFileListPanel panel;

    SelectionChangeListener(VirtualFileListPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent event) {
        panel.updateButtons();
    }
}
