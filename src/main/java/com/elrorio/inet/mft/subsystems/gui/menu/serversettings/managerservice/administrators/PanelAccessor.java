/*
 * Notifies the administrator list panel through onSelectionChanged on every table selection event,
 * including events fired while the selection is still adjusting.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.managerservice.administrators;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PanelAccessor implements ListSelectionListener {

    final AdministratorListPanel administratorListPanel;

    PanelAccessor(AdministratorListPanel administratorListPanel) {
        this.administratorListPanel = administratorListPanel;
    }

    public void valueChanged(ListSelectionEvent e) {
        administratorListPanel.onSelectionChanged();
    }
}
