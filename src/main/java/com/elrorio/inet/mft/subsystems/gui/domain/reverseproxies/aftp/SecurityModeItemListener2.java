package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.aftp;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class SecurityModeItemListener2 implements ItemListener {

    final AftpReverseProxyDialog dialog;

    SecurityModeItemListener2(AftpReverseProxyDialog dialog) {
        this.dialog = dialog;
    }

    public void itemStateChanged(ItemEvent e) {
        dialog.onSecurityModeChanged();
    }
}
