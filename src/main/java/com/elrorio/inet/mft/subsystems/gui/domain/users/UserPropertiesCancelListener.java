package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Serves the Cancel buttons of both user properties dialogs.
class UserPropertiesCancelListener implements ActionListener {

    final UserPropertiesDialog userPropertiesDialog;
    final UserPropertiesDialog2 userPropertiesDialog2;

    UserPropertiesCancelListener(UserPropertiesDialog userPropertiesDialog) {
        this.userPropertiesDialog = userPropertiesDialog;
        this.userPropertiesDialog2 = null;
    }

    UserPropertiesCancelListener(UserPropertiesDialog2 userPropertiesDialog2) {
        this.userPropertiesDialog = null;
        this.userPropertiesDialog2 = userPropertiesDialog2;
    }

    public void actionPerformed(ActionEvent e) {
        if (userPropertiesDialog != null) {
            userPropertiesDialog.fireCancel();
        } else {
            userPropertiesDialog2.cancel();
        }
    }
}
