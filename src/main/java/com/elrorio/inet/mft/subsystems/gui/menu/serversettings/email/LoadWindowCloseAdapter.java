/*
 * Treats closing the EmailAddressDialog window like pressing cancel by calling its fireCancel;
 * other window events keep WindowAdapter's empty defaults.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.email;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LoadWindowCloseAdapter extends WindowAdapter {

    final EmailAddressDialog dialog;

    LoadWindowCloseAdapter(EmailAddressDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        dialog.fireCancel();
    }

}
