/*
 * Button action that tells the edit user properties dialog to save. Unlike the OK listener, it
 * serves only that one dialog type.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserPropertiesSaveListener implements ActionListener {

    final EditUserPropertiesDialog dialog;

    UserPropertiesSaveListener(EditUserPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.save();
    }
}
