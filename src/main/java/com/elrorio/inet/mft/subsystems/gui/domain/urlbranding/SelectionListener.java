/*
 * Calls ThemeListPanel.onSelectionChanged for every list selection event, including intermediate
 * ones fired while the selection is still adjusting.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener {

    final ThemeListPanel panel;

    SelectionListener(ThemeListPanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        panel.onSelectionChanged();
    }
}
