/*
 * Forwards every action event, such as a button press, to the wizard dialog's onFinish handler
 * without reading the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FinishActionListener implements ActionListener {

    final AbstractWizardDialog dialog;

    FinishActionListener(AbstractWizardDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onFinish();
    }
}
