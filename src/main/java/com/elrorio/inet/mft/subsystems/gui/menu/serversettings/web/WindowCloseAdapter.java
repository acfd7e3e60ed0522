/*
 * Turns a window close request on the locale dialog into onCancel, so closing the window acts the
 * same as pressing Cancel.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {

    final LocaleSelectionDialog dialog;

    WindowCloseAdapter(LocaleSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void windowClosing(WindowEvent windowevent) {
        dialog.onCancel();
    }
}
