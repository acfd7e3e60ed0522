/*
 * Item listener calling the view's onKeyTypeChanged for each item event, deselection events
 * included, without reading the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.ftp;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class KeyTypeItemListener implements ItemListener {

    final FtpReverseProxyView view;

    KeyTypeItemListener(FtpReverseProxyView view) {
        this.view = view;
    }

    public void itemStateChanged(ItemEvent e) {
        view.onKeyTypeChanged();
    }
}
