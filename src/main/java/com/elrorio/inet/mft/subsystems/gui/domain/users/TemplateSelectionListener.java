/*
 * Forwards every selection change of the template table to the panel, adjusting events included,
 * without reading the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TemplateSelectionListener implements ListSelectionListener {

    final AccountTemplatePanel panel;

    TemplateSelectionListener(AccountTemplatePanel panel) {
        this.panel = panel;
    }

    public void valueChanged(ListSelectionEvent e) {
        panel.onSelectionChanged();
    }
}
