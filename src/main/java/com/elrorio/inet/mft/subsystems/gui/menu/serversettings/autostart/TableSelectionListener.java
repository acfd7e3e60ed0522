/*
 * Notifies the auto-start panel on every table selection change, including events where
 * getValueIsAdjusting is true, because that flag is not checked.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.autostart;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {

    final AutoStartPanel autoStartPanel;

    TableSelectionListener(AutoStartPanel autoStartPanel) {
        this.autoStartPanel = autoStartPanel;
    }

    public void valueChanged(ListSelectionEvent e) {
        autoStartPanel.onSelectionChanged();
    }
}
