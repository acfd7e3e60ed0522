/*
 * Forwards each action event from its button to ReverseProxyPanel.editSelected, which does
 * something only when a table row is selected.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionListener implements ActionListener {

    private final ReverseProxyPanel panel;

    EditActionListener(ReverseProxyPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.editSelected();
    }
}
