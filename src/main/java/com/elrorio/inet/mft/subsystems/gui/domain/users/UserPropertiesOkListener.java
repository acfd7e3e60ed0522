package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Serves the OK buttons of both user properties dialogs.
class UserPropertiesOkListener implements ActionListener {

    final UserPropertiesDialog userPropertiesDialog;
    final UserPropertiesDialog2 userPropertiesDialog2;

    UserPropertiesOkListener(UserPropertiesDialog userPropertiesDialog) {
        this.userPropertiesDialog = userPropertiesDialog;
        this.userPropertiesDialog2 = null;
    }

    UserPropertiesOkListener(UserPropertiesDialog2 userPropertiesDialog2) {
        this.userPropertiesDialog = null;
        this.userPropertiesDialog2 = userPropertiesDialog2;
    }

    public void actionPerformed(ActionEvent e) {
        if (userPropertiesDialog != null) {
            userPropertiesDialog.fireOk();
        } else {
            userPropertiesDialog2.ok();
        }
    }
}
