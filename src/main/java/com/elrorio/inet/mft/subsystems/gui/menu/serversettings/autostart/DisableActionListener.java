/*
 * Forwards each action event to the auto-start panel's disableSelected and uses neither the
 * event's source nor its details.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.autostart;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DisableActionListener implements ActionListener {

    final AutoStartPanel autoStartPanel;

    DisableActionListener(AutoStartPanel autoStartPanel) {
        this.autoStartPanel = autoStartPanel;
    }

    public void actionPerformed(ActionEvent e) {
        autoStartPanel.disableSelected();
    }
}
