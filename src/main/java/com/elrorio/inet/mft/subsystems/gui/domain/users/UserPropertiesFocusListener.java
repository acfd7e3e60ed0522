/*
 * Focus listener that hands each focus-gained event to the dialog's onFocusLost. Focus-lost events
 * fall to the adapter's empty default.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.users;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class UserPropertiesFocusListener extends FocusAdapter {

    final UserPropertiesDialog dialog;

    UserPropertiesFocusListener(UserPropertiesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void focusGained(FocusEvent e) {
        dialog.onFocusLost(e);
    }
}
