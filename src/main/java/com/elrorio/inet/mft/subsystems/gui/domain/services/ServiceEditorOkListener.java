/*
 * Forwards any button action to the editor panel's onOk; the event is ignored and the panel is
 * fixed at construction.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ServiceEditorOkListener implements ActionListener {
    final ServiceEditorPanel panel;

    ServiceEditorOkListener(ServiceEditorPanel panel1) {
        panel = panel1;
    }

    public void actionPerformed(ActionEvent actionevent) {
        panel.onOk();
    }
}
