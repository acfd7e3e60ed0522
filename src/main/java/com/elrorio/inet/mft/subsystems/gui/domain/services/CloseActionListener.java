/*
 * Routes every action event it receives to onCancel of the given TabbedListDialog, ignoring the
 * event itself.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseActionListener implements ActionListener {

    final TabbedListDialog th;

    CloseActionListener(TabbedListDialog th_) {
        th = th_;
    }

    public void actionPerformed(ActionEvent ae) {
        th.onCancel();
    }
}
