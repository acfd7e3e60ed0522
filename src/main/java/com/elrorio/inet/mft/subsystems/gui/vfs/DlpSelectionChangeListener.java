/*
 * Calls the DlpEntriesDialog's updateButtons() on every list selection change, including events
 * fired while getValueIsAdjusting() is still true.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class DlpSelectionChangeListener implements ListSelectionListener {

    final DlpEntriesDialog owner;

    DlpSelectionChangeListener(DlpEntriesDialog owner) {
        this.owner = owner;
    }

    public void valueChanged(ListSelectionEvent e) {
        owner.updateButtons();
    }

}
