/*
 * Passes every action event, without reading it, to fireApply on the EmailSettingsPanel given at
 * construction, so one instance serves one panel.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener implements ActionListener {

    // presenter

    private final EmailSettingsPanel presenter;

    // instance construction

    ApplyActionListener(EmailSettingsPanel presenter) {
        this.presenter = presenter;
    }

    // ActionListener implementation

    public void actionPerformed(ActionEvent event) {
        presenter.fireApply();
    }

}
