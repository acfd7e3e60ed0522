/*
 * Action listener that calls onSave on its AftpReverseProxyDialog for every action event, whatever
 * its source.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveActionListener implements ActionListener {

    /**
     * Set once at construction and never reassigned.
     */
    final AftpReverseProxyDialog dialog;

    SaveActionListener(AftpReverseProxyDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onSave();
    }
}
