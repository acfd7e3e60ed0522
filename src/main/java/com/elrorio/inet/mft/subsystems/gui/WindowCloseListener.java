/*
 * Treats closing the selection dialog's window like cancelling it, routing the windowClosing event
 * to the dialog's cancel method.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {

    final SelectionDialog2 selectionDialog2;

    WindowCloseListener(SelectionDialog2 selectionDialog2) {
        this.selectionDialog2 = selectionDialog2;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        selectionDialog2.cancel();
    }
}
