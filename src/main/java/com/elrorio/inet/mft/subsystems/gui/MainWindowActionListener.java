/*
 * Routes every action event to the window's onUsers handler, ignoring the event's source and
 * command.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainWindowActionListener implements ActionListener {

    final MainWindow mainWindow;

    MainWindowActionListener(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    public void actionPerformed(ActionEvent event) {
        mainWindow.onUsers();
    }

}
