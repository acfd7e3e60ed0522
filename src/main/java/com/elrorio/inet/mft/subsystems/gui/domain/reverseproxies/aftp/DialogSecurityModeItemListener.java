/*
 * Calls the dialog's onSecurityModeChanged on every item event, so it runs for both deselection
 * and selection.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class DialogSecurityModeItemListener implements ItemListener {

    /**
     * Set once at construction and never reassigned.
     */
    final AftpReverseProxyDialog dialog;

    DialogSecurityModeItemListener(AftpReverseProxyDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent e) {
        dialog.onSecurityModeChanged();
    }
}
