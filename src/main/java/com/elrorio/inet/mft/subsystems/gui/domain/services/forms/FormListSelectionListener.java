/*
 * Refreshes the form list view's buttons on every list selection change, adjusting events
 * included, since the event is never inspected.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class FormListSelectionListener implements ListSelectionListener {

    final FormListView view;

    FormListSelectionListener(FormListView view) {
        this.view = view;
    }

    public void valueChanged(ListSelectionEvent e) {
        view.updateButtons();
    }
}
