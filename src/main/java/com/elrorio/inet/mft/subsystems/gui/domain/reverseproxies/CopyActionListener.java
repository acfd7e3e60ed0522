/*
 * Forwards each action event from its button to ReverseProxyPanel.copySelected, which does
 * something only when a table row is selected.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CopyActionListener implements ActionListener {

    private final ReverseProxyPanel panel;

    CopyActionListener(ReverseProxyPanel panel) {
        this.panel = panel;
    }

    public void actionPerformed(ActionEvent e) {
        panel.copySelected();
    }
}
