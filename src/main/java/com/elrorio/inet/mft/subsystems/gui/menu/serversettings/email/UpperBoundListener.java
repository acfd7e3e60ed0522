/*
 * Calls LinkExpiresPanel.adjustSpinners on every change of the spinner it is attached to, the same
 * as LowerBoundListener.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class UpperBoundListener implements ChangeListener {

    final LinkExpiresPanel linkExpiresPanel;

    UpperBoundListener(LinkExpiresPanel linkExpiresPanel) {
        this.linkExpiresPanel = linkExpiresPanel;
    }

    public void stateChanged(ChangeEvent e) {
        linkExpiresPanel.adjustSpinners();
    }
}
