/*
 * Action listener that calls onTest on its WebDavProxyDialog for every action event, without
 * reading the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.reverseproxies.webdav;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TestActionListener implements ActionListener {

    final WebDavProxyDialog dialog;

    TestActionListener(WebDavProxyDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.onTest();
    }
}
