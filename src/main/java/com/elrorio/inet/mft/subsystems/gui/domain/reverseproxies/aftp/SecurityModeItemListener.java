/*
 * Calls the panel's onSecurityModeChanged on every item event, without checking the event's state.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SecurityModeItemListener implements ItemListener {

    /**
     * Set once at construction and never reassigned.
     */
    final AftpReverseProxyPanel panel;

    SecurityModeItemListener(AftpReverseProxyPanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        panel.onSecurityModeChanged();
    }
}
