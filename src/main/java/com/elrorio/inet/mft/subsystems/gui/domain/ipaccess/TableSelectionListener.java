/*
 * Has IPAccessView refresh its buttons on every selection change. This includes the events fired
 * while the selection is still adjusting, because the event is never checked.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.ipaccess;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {

    final IPAccessView view;

    TableSelectionListener(IPAccessView view) {
        this.view = view;
    }

    public void valueChanged(ListSelectionEvent e) {
        view.updateButtons();
    }
}
