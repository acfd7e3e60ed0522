/*
 * Turns a window-closing event on the KeyNameDialog's window into a call to the dialog's onCancel
 * method.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowClosingAdapter extends WindowAdapter {
    final KeyNameDialog dialog;

    WindowClosingAdapter(KeyNameDialog keyNameDialog2) {
        this.dialog = keyNameDialog2;
    }

    @Override
    public void windowClosing(WindowEvent windowEvent) {
        this.dialog.onCancel();
    }
}
