package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the memory the client uses in the progress bar of the main window's status bar.
 */
class RefreshTimerListener implements ActionListener {

    final MainWindow mainWindow;

    RefreshTimerListener(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    public void actionPerformed(ActionEvent e) {
        Runtime runtime = Runtime.getRuntime();
        mainWindow.setProgress(runtime.totalMemory() - runtime.freeMemory(), runtime.totalMemory());
    }
}
