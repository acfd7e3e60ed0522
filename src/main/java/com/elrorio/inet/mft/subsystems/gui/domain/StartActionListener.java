/*
 * Swing ActionListener that forwards each action event to the given DomainDialog's onStart method
 * and ignores the event object.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StartActionListener implements ActionListener {

    final DomainDialog dialog;

    StartActionListener(DomainDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.onStart();
    }

}
