/*
 * Forwards every action event it receives to the main window's onLog, ignoring the event.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainWindowLogActionListener implements ActionListener {

    final MainWindow mainWindow;


    MainWindowLogActionListener(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    public void actionPerformed(ActionEvent e) {
        mainWindow.onLog();
    }
}
