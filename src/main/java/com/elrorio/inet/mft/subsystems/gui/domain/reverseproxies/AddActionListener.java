/*
 * Forwards each press of the button it is attached to into ReverseProxyPanel.addResource, using
 * the panel given at construction.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddActionListener implements ActionListener {

    private final ReverseProxyPanel panel;

    AddActionListener(ReverseProxyPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.addResource();
    }
}
