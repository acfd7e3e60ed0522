/*
 * Swing ActionListener that forwards each action event to the given DomainStatusDialog's onStop
 * method; the event object itself is unused.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopButtonListener implements ActionListener {

    final DomainStatusDialog dialog;

    StopButtonListener(DomainStatusDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.onStop();
    }

}
