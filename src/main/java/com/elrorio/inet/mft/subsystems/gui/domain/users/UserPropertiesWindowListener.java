package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Serves the windows of both user properties dialogs.
class UserPropertiesWindowListener extends WindowAdapter {

    final UserPropertiesDialog userPropertiesDialog;
    final UserPropertiesDialog2 userPropertiesDialog2;

    UserPropertiesWindowListener(UserPropertiesDialog userPropertiesDialog) {
        this.userPropertiesDialog = userPropertiesDialog;
        this.userPropertiesDialog2 = null;
    }

    UserPropertiesWindowListener(UserPropertiesDialog2 userPropertiesDialog2) {
        this.userPropertiesDialog = null;
        this.userPropertiesDialog2 = userPropertiesDialog2;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        if (userPropertiesDialog != null) {
            userPropertiesDialog.fireCancel();
        } else {
            userPropertiesDialog2.cancel();
        }
    }
}
