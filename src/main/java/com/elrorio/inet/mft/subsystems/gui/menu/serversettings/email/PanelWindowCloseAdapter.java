/*
 * Treats closing the ServiceTestPanel window like pressing cancel by calling its fireCancel; other
 * window events keep WindowAdapter's empty defaults.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class PanelWindowCloseAdapter extends WindowAdapter {

    final ServiceTestPanel panel;

    PanelWindowCloseAdapter(ServiceTestPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        panel.fireCancel();
    }

}
