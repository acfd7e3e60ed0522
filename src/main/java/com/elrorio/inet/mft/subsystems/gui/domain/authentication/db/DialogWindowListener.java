/*
 * Action listener that forwards every action event to the database authentication view's
 * onTestClicked handler, ignoring the event's details.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.db;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DialogWindowListener implements ActionListener {

    final DBAccessAuthenticationView view;

    DialogWindowListener(DBAccessAuthenticationView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.onTestClicked();
    }
}
