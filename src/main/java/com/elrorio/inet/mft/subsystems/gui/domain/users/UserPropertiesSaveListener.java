package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UserPropertiesSaveListener implements ActionListener {

    final UserPropertiesDialog2 userPropertiesDialog2;

    UserPropertiesSaveListener(UserPropertiesDialog2 userPropertiesDialog2) {
        this.userPropertiesDialog2 = userPropertiesDialog2;
    }

    public void actionPerformed(ActionEvent e) {
        userPropertiesDialog2.save();
    }
}
