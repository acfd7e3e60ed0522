/*
 * Forwards any button action to the timeout panel's onOk; the event is ignored and the panel is
 * fixed at construction.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TimeoutOkListener implements ActionListener {
    final TimeoutPanel timeoutPanel;

    TimeoutOkListener(TimeoutPanel timeoutPanel1) {
        timeoutPanel = timeoutPanel1;
    }

    public void actionPerformed(ActionEvent actionevent) {
        timeoutPanel.onOk();
    }
}
