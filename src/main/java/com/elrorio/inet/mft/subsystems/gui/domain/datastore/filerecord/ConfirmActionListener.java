/*
 * Forwards every action event from its source to FileRecordView.fireConfirm on the view given at
 * construction, ignoring the event's details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.datastore.filerecord;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConfirmActionListener implements ActionListener {

    final FileRecordView view;

    ConfirmActionListener(FileRecordView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.fireConfirm();
    }
}
