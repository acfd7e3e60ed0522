/*
 * Swing ActionListener that forwards each action event to the given DomainDialog's onPause method
 * and ignores the event object.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PauseActionListener implements ActionListener {

    final DomainDialog dialog;

    PauseActionListener(DomainDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.onPause();
    }

}
