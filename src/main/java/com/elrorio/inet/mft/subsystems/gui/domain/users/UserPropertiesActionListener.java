/*
 * Button action that makes the user properties dialog fire its Apply notification. The event
 * itself is not read.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserPropertiesActionListener implements ActionListener {

    final UserPropertiesDialog dialog;

    UserPropertiesActionListener(UserPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.fireApply();
    }
}
