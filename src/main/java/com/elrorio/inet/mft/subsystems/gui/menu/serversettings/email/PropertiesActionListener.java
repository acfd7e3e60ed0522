/*
 * Passes every action event from the test button to PropertiesPanel.onButtonClicked, ignoring the
 * event itself; that method forwards the click to the panel's listener.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PropertiesActionListener implements ActionListener {

    final PropertiesPanel panel;

    PropertiesActionListener(PropertiesPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.onButtonClicked();
    }
}
