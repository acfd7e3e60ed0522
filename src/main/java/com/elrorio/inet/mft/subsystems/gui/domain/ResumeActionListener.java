/*
 * Swing ActionListener that forwards each action event to the given DomainDialog's onResume
 * method; the event object itself is unused.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResumeActionListener implements ActionListener {

    final DomainDialog dialog;

    ResumeActionListener(DomainDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent event) {
        dialog.onResume();
    }

}
