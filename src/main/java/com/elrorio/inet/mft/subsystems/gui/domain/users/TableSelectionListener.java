/*
 * Forwards every selection change of the templates table to the view, adjusting events included,
 * because the event itself is never read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TableSelectionListener implements ListSelectionListener {

    final AccountTemplatesView view;

    TableSelectionListener(AccountTemplatesView view) {
        this.view = view;
    }

    public void valueChanged(ListSelectionEvent e) {
        view.onSelectionChanged();
    }
}
