/*
 * Forwards every action event to the main window's help handler; the event object itself is never
 * read.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HelpActionListener implements ActionListener {

    final MainWindow mainWindow;

    HelpActionListener(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        mainWindow.onHelp();
    }
}
