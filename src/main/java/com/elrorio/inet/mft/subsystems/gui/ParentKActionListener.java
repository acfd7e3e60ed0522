/*
 * Routes an action event from a MainWindow control to MainWindow.onConnectAction; the event object
 * itself is not examined.
 */
package com.elrorio.inet.mft.subsystems.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ParentKActionListener implements ActionListener {

    final MainWindow mainWindow;

    ParentKActionListener(MainWindow mainWindow) {
        this.mainWindow = mainWindow;
    }

    public void actionPerformed(ActionEvent e) {
        mainWindow.onConnectAction();
    }
}
