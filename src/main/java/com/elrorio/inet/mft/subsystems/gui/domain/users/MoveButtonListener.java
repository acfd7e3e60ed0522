/*
 * Calls AccountTemplatesView.onMove for each action event from the control it is attached to.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveButtonListener implements ActionListener {

    final AccountTemplatesView view;

    MoveButtonListener(AccountTemplatesView view) {
        this.view = view;
    }

    public void actionPerformed(ActionEvent e) {
        view.onMove();
    }
}
