/*
 * Forwards every selection change to the view's onSelectionChanged, including the intermediate
 * events sent while the selection is still adjusting.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {

    final DropZonesView view;

    TableSelectionListener(DropZonesView view) {
        this.view = view;
    }

    public void valueChanged(ListSelectionEvent e) {
        view.onSelectionChanged();
    }
}
