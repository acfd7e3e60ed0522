/*
 * Forwards a window-closing event on the main window to its onClose, so closing runs that handler.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MainWindowCloseListener extends WindowAdapter {

    final MainWindow mainWindow;

    MainWindowCloseListener(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        mainWindow.onClose();
    }
}
