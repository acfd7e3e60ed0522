/*
 * Item listener that calls onTypeChanged on its FtpReverseProxyView2 for every item event, so both
 * the deselection and the selection that a combo box change produces trigger it.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ProtocolChangeListener implements ItemListener {

    final FtpReverseProxyView2 ftpReverseProxyView2;

    ProtocolChangeListener(FtpReverseProxyView2 ftpReverseProxyView2) {
        this.ftpReverseProxyView2 = ftpReverseProxyView2;
    }

    public void itemStateChanged(ItemEvent e) {
        ftpReverseProxyView2.onTypeChanged();
    }
}
