/*
 * Forwards a button action event to secondaryAction on the web resources panel it was created
 * with, ignoring the event itself.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SecondaryActionListener implements ActionListener {

    final WebResourcesPanel panel;

    SecondaryActionListener(WebResourcesPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent actionevent) {
        panel.secondaryAction();
    }
}
