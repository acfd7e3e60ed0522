/*
 * Treats closing the option dialog's window, for example with the title-bar close button, the same
 * as a cancel by calling onCancel.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class OptionDialogWindowAdapter extends WindowAdapter {

    final OptionDialog optionDialog;

    OptionDialogWindowAdapter(OptionDialog optionDialog) {
        this.optionDialog = optionDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        optionDialog.onCancel();
    }
}
