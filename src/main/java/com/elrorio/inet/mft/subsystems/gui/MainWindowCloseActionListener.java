/*
 * Forwards every action event it receives to the main window's onClose, ignoring the event.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainWindowCloseActionListener implements ActionListener {

    final MainWindow mainWindow;


    MainWindowCloseActionListener(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    public void actionPerformed(ActionEvent e) {
        mainWindow.onClose();
    }
}
