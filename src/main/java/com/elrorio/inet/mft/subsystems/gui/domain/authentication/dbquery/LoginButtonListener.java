/*
 * Action listener that calls the database query view's onVariableSelect handler for every action
 * event, ignoring the event's contents.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.dbquery;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LoginButtonListener implements ActionListener {

    final DatabaseQueryView view;

    LoginButtonListener(DatabaseQueryView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.onVariableSelect();
    }
}
