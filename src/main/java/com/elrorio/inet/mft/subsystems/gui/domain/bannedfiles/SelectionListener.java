/*
 * Forwards every table selection change to the view's onSelectionChanged, which enables edit and
 * remove once a row is selected but never disables them.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class SelectionListener implements ListSelectionListener
{
    final BannedFilesView view;

    SelectionListener(BannedFilesView view) {
        this.view = view;
    }

    public void valueChanged(ListSelectionEvent event)
    {
        view.onSelectionChanged();
    }
}
