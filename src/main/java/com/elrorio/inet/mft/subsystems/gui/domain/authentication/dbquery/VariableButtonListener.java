/*
 * Action listener that calls the database query view's onLogin handler for every action event,
 * without reading the event.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.dbquery;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VariableButtonListener implements ActionListener {

    final DatabaseQueryView view;

    VariableButtonListener(DatabaseQueryView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.onLogin();
    }
}
