/*
 * Window listener for either dialog type. Each constructor sets one target and leaves the other
 * null, and closing the window is handled as Cancel.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// Serves the windows of both user properties dialogs.
class UserPropertiesWindowListener extends WindowAdapter {

    final UserPropertiesDialog userPropertiesDialog;
    final EditUserPropertiesDialog editUserPropertiesDialog;

    UserPropertiesWindowListener(UserPropertiesDialog userPropertiesDialog) {
        this.userPropertiesDialog = userPropertiesDialog;
        this.editUserPropertiesDialog = null;
    }

    UserPropertiesWindowListener(EditUserPropertiesDialog editUserPropertiesDialog) {
        this.userPropertiesDialog = null;
        this.editUserPropertiesDialog = editUserPropertiesDialog;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        // The properties dialog gets fireCancel and the edit dialog gets cancel, the same calls
        // the Cancel listener makes. A null first argument falls through to the else branch.
        if (userPropertiesDialog != null) {
            userPropertiesDialog.fireCancel();
        } else {
            editUserPropertiesDialog.cancel();
        }
    }
}
