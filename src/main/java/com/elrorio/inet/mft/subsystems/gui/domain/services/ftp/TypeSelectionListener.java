/*
 * Refreshes the FTP service panel on every item state change, whether an entry was selected or
 * deselected.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.services.ftp;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class TypeSelectionListener implements ItemListener {

    final FtpServicePanel panel;

    TypeSelectionListener(FtpServicePanel panel) {
        this.panel = panel;
    }

    public void itemStateChanged(ItemEvent e) {
        panel.refresh();
    }
}
