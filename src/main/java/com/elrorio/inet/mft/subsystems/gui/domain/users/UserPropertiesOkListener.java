/*
 * OK action for either dialog type. Each constructor sets one target and leaves the other null.
 * actionPerformed picks the call by which field is set.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// Serves the OK buttons of both user properties dialogs.
class UserPropertiesOkListener implements ActionListener {

    final UserPropertiesDialog userPropertiesDialog;
    final EditUserPropertiesDialog editUserPropertiesDialog;

    UserPropertiesOkListener(UserPropertiesDialog userPropertiesDialog) {
        this.userPropertiesDialog = userPropertiesDialog;
        this.editUserPropertiesDialog = null;
    }

    UserPropertiesOkListener(EditUserPropertiesDialog editUserPropertiesDialog) {
        this.userPropertiesDialog = null;
        this.editUserPropertiesDialog = editUserPropertiesDialog;
    }

    public void actionPerformed(ActionEvent e) {
        // The properties dialog gets fireOk and the edit dialog gets ok. A null argument to the
        // first constructor falls through to the else branch.
        if (userPropertiesDialog != null) {
            userPropertiesDialog.fireOk();
        } else {
            editUserPropertiesDialog.ok();
        }
    }
}
