/*
 * Forwards every action event it receives to the main window's onConfig, ignoring the event.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainWindowConfigActionListener implements ActionListener {

    final MainWindow mainWindow;


    MainWindowConfigActionListener(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    public void actionPerformed(ActionEvent e) {
        mainWindow.onConfig();
    }
}
